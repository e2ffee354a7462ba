/*
 * Shows ContactDetails entries as cards with a title, location, rating, photo and detail text.
 * Each bind fills the card from the entry at that position and loads the photo with Picasso. It
 * also wires two click listeners. A tap on the whole card passes its entry to the DataCallback
 * given to the constructor. A tap on the location icon starts a maps URL that runs from the
 * coordinates held in WhereToPlayListActivity to the entry's address and city.
 */
package com.galnobex.mobile.app.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.ativities.WhereToPlayListActivity;
import com.galnobex.mobile.app.callback.DataCallback;
import com.galnobex.mobile.app.model.ContactDetails;

import java.util.ArrayList;

public class StadiumAdapter extends RecyclerView.Adapter {
    FragmentActivity fragment;
    ArrayList<ContactDetails> stadiums;
    /**
     * Rewritten on every bind, so it only holds the most recently bound entry; click listeners
     * must capture their own copy instead of reading this field when clicked.
     */
    ContactDetails selectedStadium;
    DataCallback clickListener;

    public StadiumAdapter(ArrayList<ContactDetails> stadiums, FragmentActivity fragment, DataCallback clickListener) {
        this.stadiums = stadiums;
        this.fragment = fragment;
        this.clickListener = clickListener;
    }

    public StadiumViewHolder createStadiumViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.card_where_to_play, viewGroup, false);
        return new StadiumViewHolder(itemView);
    }

    public void bindStadiumViewHolder(final StadiumViewHolder viewHolder, int i) {
         selectedStadium = stadiums.get(i);

        viewHolder.name.setText(selectedStadium.getState());
        viewHolder.location.setText(selectedStadium.getCountry());
        // The fields are shown as they are named: state in the title, country in the location
        // line, and the mobile text parsed as a float for the rating, so "4.5" sets a rating of
        // 4.5. Text that is not a number makes parseFloat throw NumberFormatException.
        viewHolder.ratingBar.setRating(Float.parseFloat(selectedStadium.getMobile()));


        // Without an image URL, the placeholder text and image are shown and a recycled card's
        // pending load is cancelled.
        if (selectedStadium.getPhone() == null) {
            viewHolder.noImageText.setVisibility(View.VISIBLE);
            // The card may be recycled from a row whose image is still loading; cancelling stops
            // that load from finishing later and replacing the no_image drawable.
            Picasso.with(fragment).cancelRequest(viewHolder.locationImage);
            viewHolder.locationImage.setImageResource(R.drawable.no_image);
        } else {
            // The two callbacks below toggle the placeholder text: onSuccess() hides it and onError() shows it.
            Picasso.with(fragment).load(selectedStadium.getPhone()).fit().centerCrop().placeholder(R.drawable.no_image).error(R.drawable.no_image).fit().into(viewHolder.locationImage, new Callback() {
                @Override
                public void onSuccess() {
                    viewHolder.noImageText.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onError() {
                    viewHolder.noImageText.setVisibility(View.VISIBLE);
                }
            });
        }


        // Removes every occurrence of the text "null" from the name, so "null Hall null" becomes "
        // Hall ".
        viewHolder.detail.setText(selectedStadium.getName().replace("null", ""));
        viewHolder.detail.setGravity(Gravity.CENTER_VERTICAL);


        // Rebinding replaces the card's earlier listener, so a recycled card reports the entry it
        // now shows.
        viewHolder.setOnItemClick(selectedStadium, clickListener);

        // Keep the stadium of this row for the directions click
        final ContactDetails stadium = selectedStadium;
        viewHolder.showLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start point is read from the static latitude and longitude when the icon is
                // clicked, not when the card is bound. The destination is the address and city
                // joined by a comma. ACTION_VIEW leaves the choice of app to the system.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?saddr=" + WhereToPlayListActivity.latitude + "," + WhereToPlayListActivity.longitude + "&daddr=" + stadium.getAddress()+","+stadium.getCity()));
                fragment.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return stadiums.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so only StadiumViewHolder is ever created and the cast in
        // onBindViewHolder holds.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindStadiumViewHolder((StadiumViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createStadiumViewHolder(viewGroup, viewType);
    }

    class StadiumViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView location;
        TextView detail;
        ImageView locationImage;
        ImageView showLocationButton;
        RatingBar ratingBar;
        TextView noImageText;

        StadiumViewHolder(View view) {
            super(view);

            name = (TextView) view.findViewById(R.id.tv_stadium_name);
            location = (TextView) view.findViewById(R.id.tv_location);
            detail = (TextView) view.findViewById(R.id.detail);
            ratingBar = (RatingBar) view.findViewById(R.id.rating);
            locationImage = (ImageView) view.findViewById(R.id.iv_location);
            showLocationButton = (ImageView) view.findViewById(R.id.showlocation);
            noImageText = (TextView) view.findViewById(R.id.no_image_text);
        }

        /**
         * Captures the stadium and callback for this bind only; the callback must be non-null, or
         * a tap throws.
         */
        public void setOnItemClick(final ContactDetails stadium, final DataCallback callback) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onData(stadium);
                }
            });
        }
    }
}
