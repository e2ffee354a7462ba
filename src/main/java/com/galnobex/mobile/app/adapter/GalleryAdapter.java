package com.galnobex.mobile.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.b.a.e_2;
import com.galnobex.mobile.app.R;

import java.util.ArrayList;

/**
 * Shows one image per URL. The list is held by reference, so callers must notify after changing
 * it.
 */
public class GalleryAdapter extends RecyclerView.Adapter {

    private ArrayList<String> urls;
    private android.support.v4.app.h fragment;

    public GalleryAdapter(ArrayList<String> urls, android.support.v4.app.h fragment) {
        this.urls = urls;
        this.fragment = fragment;
    }

    public GalleryAdapter.GalleryViewHolder createGalleryViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_card, parent, false);
        return new GalleryViewHolder(view);
    }

    public void bindViewHolder(GalleryAdapter.GalleryViewHolder holder, int position) {
        String url = urls.get(position);
        try {
            // Load failures, including OutOfMemoryError, are printed and not rethrown, so binding
            // carries on.
            e_2.a(fragment).a(url).a(new com.b.a.g.e().a(R.drawable.loader).b(R.drawable.loader).i()).a(holder.image);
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
        return super.getItemViewType(position);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates GalleryViewHolder.
        this.bindViewHolder((GalleryViewHolder) holder, position);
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
