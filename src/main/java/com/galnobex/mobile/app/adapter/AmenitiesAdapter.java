/*
 * Shows a list of MenuItem2 entries as amenity cards in a RecyclerView, each with a text label and
 * an icon that Picasso loads from the item's URL. onCreateViewHolder inflates card_amenities
 * through createAmenityViewHolder. onBindViewHolder casts the holder and passes it to bindAmenity,
 * which reads the item at that position from the list given to the constructor.
 */
package com.galnobex.mobile.app.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.model.MenuItem2;

import java.util.ArrayList;

public class AmenitiesAdapter extends RecyclerView.Adapter {
    /**
     * Backing list, held by reference. getItemCount and bindAmenity both read it directly, so
     * changes the caller makes show up once the adapter is notified.
     */
    private ArrayList<MenuItem2> items;
/**
 * Activity used as the Picasso context for icon loads.
 */
private FragmentActivity fragment;
    public AmenitiesAdapter(ArrayList<MenuItem2> items, FragmentActivity fragment) {
        this.items = items;
        this.fragment=fragment;
    }



    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public AmenityViewHolder createAmenityViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_amenities, parent, false);

        return new AmenityViewHolder(view);
    }

    public void bindAmenity(AmenityViewHolder holder, final int position) {

            final MenuItem2 menuItem2 = items.get(position);
        holder.titleView.setText(menuItem2.getLabel());
        // Any label that contains "Sitting Area" is cut down to exactly that text, so "Sitting
        // Area for Parents" shows as "Sitting Area". The check is case-sensitive.
        if(menuItem2.getLabel().contains("Sitting Area"))
        {
            holder.titleView.setText("Sitting Area");
        }
        Picasso.with(fragment).load(menuItem2.getIconUrl()).into(holder.iconView);

        // Disabled items hide both title and icon, but the card stays in the list and is still
        // counted by getItemCount. Enabled items show them again on a recycled card.
        if (!menuItem2.isEnabled()) {
            holder.titleView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAmenity((AmenitiesAdapter.AmenityViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAmenityViewHolder(parent, viewType);
    }




    /**
     * Holds the label and icon views, found once per inflated card, so binding never searches the
     * view tree again.
     */
    class AmenityViewHolder extends RecyclerView.ViewHolder {
       TextView titleView;
            ImageView iconView;
        AmenityViewHolder(View itemView) {
            super(itemView);
titleView=itemView.findViewById(R.id.textview);
    iconView=itemView.findViewById(R.id.imageview);
        }

    }
}
