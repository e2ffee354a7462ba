/*
 * Shows a list of image addresses as cards, one image per row, loaded with Glide. RecyclerView's
 * onCreateViewHolder and onBindViewHolder only forward to createGalleryViewHolder and bindGallery.
 * The holder keeps the card's image view, so binding just starts a load into it. The list given to
 * the constructor is read directly by getItemCount and bindGallery.
 */
package com.galnobex.mobile.app.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galnobex.mobile.app.R;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter {

    private ArrayList<String> urls;
    private FragmentActivity fragment;

    public GalleryAdapter(ArrayList<String> urls, FragmentActivity fragment) {
        this.urls = urls;
        this.fragment = fragment;
    }

    public GalleryAdapter.GalleryViewHolder createGalleryViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_card, parent, false);
        return new GalleryViewHolder(view);
    }

    public void bindGallery(GalleryAdapter.GalleryViewHolder holder, int position) {
        String url = urls.get(position);
        try {
            // The loader drawable shows while loading and again if the load fails, and dontAnimate
            // skips the fade between them. Anything thrown while setting up the load,
            // OutOfMemoryError included, is printed and not rethrown, so binding returns normally.
            Glide.with(fragment).load(url).apply(new RequestOptions().placeholder(R.drawable.loader).error(R.drawable.loader).dontAnimate()).into(holder.image);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getItemCount() {
        return urls.size();
    }

    public int getItemViewType(int position) {
        // Returns the base class value, so every row shares one view type and one card layout.
        return super.getItemViewType(position);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindGallery((GalleryViewHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createGalleryViewHolder(parent, viewType);
    }

    class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        GalleryViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.gallarycard);
        }
    }
}
