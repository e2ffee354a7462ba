/*
 * Shows a list of MenuItem2 entries as rows of a title and an icon in a RecyclerView.
 * onCreateViewHolder and onBindViewHolder forward to the public create and bind methods, which
 * inflate the item layout and fill the row from the entry at that position. The adapter keeps a
 * reference to the list it was given rather than a copy, so rows show whatever that list holds
 * when they are bound.
 */
package com.galnobex.mobile.app.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.model.MenuItem2;

import java.util.ArrayList;

public class SportsAdapter extends RecyclerView.Adapter {
    private FragmentActivity fragment;
    private ArrayList<MenuItem2> sports;

    public SportsAdapter(ArrayList<MenuItem2> sports, FragmentActivity fragment) {
        this.sports = sports;
        this.fragment = fragment;
    }

    /**
     * Inflates with attachToRoot false so the RecyclerView adds the row itself; viewType is not
     * read because there is a single layout.
     */
    public SportsViewHolder createSportsViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.wtp_sports_adapter_item, viewGroup, false);
        return new SportsViewHolder(itemView);
    }

    public void bindSportsViewHolder(SportsViewHolder viewHolder, int i) {
        final MenuItem2 menuItem = sports.get(i);

        viewHolder.title.setText(menuItem.getLabel());

        // Any label containing the phrase is shortened to exactly that phrase, so "Sitting Area 2"
        // is shown as "Sitting Area".
        if (menuItem.getLabel().contains("Sitting Area")) {
            viewHolder.title.setText("Sitting Area");
        }

            // dontAnimate stops Glide from fading the icon in, so a recycled row switches straight
            // to the new image.
            Glide.with(fragment).load(menuItem.getIconUrl()).apply(new RequestOptions().dontAnimate()).into(viewHolder.image);

        // The row itself stays in the list and keeps its space; only the title and image become
        // GONE. Enabled items show them again on a recycled row.
        if (!menuItem.isEnabled()) {
            viewHolder.title.setVisibility(View.GONE);
            viewHolder.image.setVisibility(View.GONE);
        } else {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.image.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return sports.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row uses the one SportsViewHolder layout and the cast
        // in onBindViewHolder always holds.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindSportsViewHolder((SportsViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createSportsViewHolder(viewGroup, viewType);
    }

    class SportsViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;

        SportsViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.textview);
            image = (ImageView) view.findViewById(R.id.imageview);
        }
    }
}
