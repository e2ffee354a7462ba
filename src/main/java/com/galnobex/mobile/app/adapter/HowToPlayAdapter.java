/*
 * Shows a list of sports as tiles, each with an upper-cased name and a thumbnail. A known sport
 * name picks a drawable bundled with the app, so those tiles need no network. Any other name falls
 * back to loading the sport's image URL with Picasso. onCreateViewHolder inflates howtoplayui and
 * onBindViewHolder delegates to bindSport.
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
import com.galnobex.mobile.app.model.Sport;
import com.galnobex.mobile.app.image.PreferenceStore;

import java.util.ArrayList;

public class HowToPlayAdapter extends RecyclerView.Adapter {
    private ArrayList<Sport> sports;
      private   FragmentActivity fragment;
    private PreferenceStore preferenceStore;

    public HowToPlayAdapter(ArrayList<Sport> sports, FragmentActivity fragment) {
        this.sports = sports;
        this.fragment=fragment;
        preferenceStore=new PreferenceStore(fragment);
    }



    /**
     * Caches the title and thumbnail views of one tile.
     */
    class HowToPlayViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView thumbnailView;
        HowToPlayViewHolder(View itemView) {
            super(itemView);
            titleView=itemView.findViewById(R.id.title);
            thumbnailView=itemView.findViewById(R.id.thumbnail) ;
        }

    }

    public HowToPlayViewHolder createHowToPlayViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.howtoplayui, parent, false);

        return new HowToPlayViewHolder(view);
    }

    public void bindSport(HowToPlayViewHolder holder, int position) {
        // Any exception while binding is printed and the tile keeps whatever was set before it, so
        // one bad entry does not stop the list from showing.
        try {
            final Sport sport = sports.get(position);
            // For example, "Table Tennis" shows as "TABLE TENNIS".
            holder.titleView.setText(sport.getName().toUpperCase());
            // A recycled holder's pending URL load would land over a bundled drawable set below.
            Picasso.with(fragment).cancelRequest(holder.thumbnailView);
            // sport names are matched in English and Hindi
            switch (sport.getName().toLowerCase()) {
                // The name is lower-cased before matching, so "Table Tennis" and "TABLE TENNIS"
                // both reach the same case. Each pair of labels sets the same drawable.
                case "badminton":
                case "\u092c\u0948\u0921\u092e\u093f\u0902\u091f\u0928":
                    // Each match uses setImageResource, which replaces any image the recycled view
                    // showed before, so a row never keeps a previous sport's thumbnail.
                    holder.thumbnailView.setImageResource(R.drawable.badminton);
                    break;
                case "swimming":
                case "\u0924\u0948\u0930\u093e\u0915\u0940":

                    holder.thumbnailView.setImageResource(R.drawable.swimming);

                    break;
                // Multi-word names must match exactly, with a single space. "table-tennis" or a
                // name with extra spaces falls through to the default URL load.
                case "table tennis":
                case "\u091f\u0947\u092c\u0932 \u091f\u0947\u0928\u093f\u0938":
                    holder.thumbnailView.setImageResource(R.drawable.table_tennis);
                    break;
                case "boxing":
                case "\u092e\u0941\u0915\u094d\u0915\u0947\u092c\u093e\u091c\u0940":
                    holder.thumbnailView.setImageResource(R.drawable.boxing);
                    break;
                case "shooting":
                case "\u0928\u093f\u0936\u093e\u0928\u0947\u092c\u093e\u091c\u0940":
                    holder.thumbnailView.setImageResource(R.drawable.shooting);

                    break;
                case "archery":
                case "\u0924\u0940\u0930\u0902\u0926\u093e\u091c\u0940":
                    holder.thumbnailView.setImageResource(R.drawable.archery);

                    break;
                case "football":
                case "\u092b\u093c\u0941\u091f\u092c\u0949\u0932":
                    holder.thumbnailView.setImageResource(R.drawable.football);

                    break;
                // Here the English label uses a space while the other label in the pair uses a
                // hyphen, and each must match exactly as written.
                case "kho kho":
                case "\u0916\u094b-\u0916\u094b":
                    holder.thumbnailView.setImageResource(R.drawable.kho_kho);

                    break;
                case "kabaddi":
                case "\u0915\u092c\u0921\u094d\u0921\u0940":
                    holder.thumbnailView.setImageResource(R.drawable.kabaddi);

                    break;
                case "lawn tennis":
                case "\u0932\u0949\u0928 \u091f\u0947\u0928\u093f\u0938":
                    holder.thumbnailView.setImageResource(R.drawable.lawn_tennis);

                    break;
                case "athletics":
                case "\u090f\u0925\u0932\u0947\u091f\u093f\u0915\u094d\u0938":
                    holder.thumbnailView.setImageResource(R.drawable.athletics);

                    break;
                case "basketball":
                case "\u092c\u093e\u0938\u094d\u0915\u0947\u091f\u092c\u0949\u0932":
                    holder.thumbnailView.setImageResource(R.drawable.basketball);

                    break;
                case "hockey":
                case "\u0939\u0949\u0915\u0940":
                    holder.thumbnailView.setImageResource(R.drawable.hockey);

                    break;
                case "volleyball":
                case "\u0935\u093e\u0932\u0940\u092c\u0949\u0932":

                    holder.thumbnailView.setImageResource(R.drawable.volleyball);

                    break;
                case "wrestling":
                case "\u0915\u0941\u0936\u094d\u0924\u0940":
                    holder.thumbnailView.setImageResource(R.drawable.wrestling);

                    break;
                case "weightlifting":
                case "\u0935\u0947\u091f\u0932\u093f\u092b\u094d\u091f\u093f\u0902\u0917":
                    holder.thumbnailView.setImageResource(R.drawable.weightlifting);

                    break;
                case "judo":
                case "\u091c\u0942\u0921\u094b":
                    holder.thumbnailView.setImageResource(R.drawable.judo);

                    break;
                case "gymnastics":
                case "\u091c\u093f\u092e\u094d\u0928\u093e\u0938\u094d\u091f\u093f\u0915":
                    holder.thumbnailView.setImageResource(R.drawable.gymnastic);

                    break;
                // Any name with no case, including other spellings, loads the sport's image URL,
                // scaled to fill the thumbnail and cropped.
                default:
                    Picasso.with(fragment).load(sport.getImageUrl()).fit().centerCrop().fit().into(holder.thumbnailView);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public int getItemCount() {
        // Size of the list passed in. The list is held by reference, so the caller's later changes
        // apply once the adapter is notified.
        return sports.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Casts without a check, relying on onCreateViewHolder always producing a
        // HowToPlayViewHolder.
        bindSport((HowToPlayViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHowToPlayViewHolder(parent, viewType);
    }




}
