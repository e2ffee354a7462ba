/*
 * Lists CardText entries as booking cards, each showing an image loaded from the item's subtitle
 * and its title wrapped in parentheses. onCreateViewHolder inflates card_booking and
 * onBindViewHolder delegates to bindBooking. bindBooking also attaches a click listener that opens
 * the item's footer as a link, through an ACTION_VIEW intent started from the hosting activity.
 * Each bind overwrites the shared position and currentItem fields with the row being bound.
 */
package com.galnobex.mobile.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.model.CardText;

import java.util.ArrayList;

public class BookingAdapter extends RecyclerView.Adapter {
    private ArrayList<CardText> items;
    FragmentActivity fragment;
    Context context;
    int position;
    CardText currentItem;
    public BookingAdapter(ArrayList<CardText> items, FragmentActivity fragment) {
        this.items = items;
        this.fragment=fragment;
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public BookingViewHolder createBookingViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_booking, parent, false);
        // Replaced on every holder creation, so the context from the most recently created holder
        // is the one kept.
        context=parent.getContext();
        return new BookingViewHolder(view);
    }

    public void bindBooking(BookingViewHolder holder, final int position) {

            this.position=position;
            currentItem = items.get(position);
        Log.e("url is : ",currentItem.getSubtitle());
        // The subtitle is used as the image URL. The loader drawable shows while the image loads
        // and stays if the load fails. A loaded image is scaled to fill the view and cropped to
        // its bounds.
        Picasso.with(fragment).load(currentItem.getSubtitle()).fit().centerCrop().error(R.drawable.loader).placeholder(R.drawable.loader).fit().into(holder.imageView);
            // For example, a title of Court A shows as "( Court A )".
            holder.nameView.setText("( "+currentItem.getTitle()+" )");

            holder.bookingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // At click time the listener reads the list again through the captured
                        // position, instead of using currentItem, which later binds overwrite.
                        String bookingUrl = items.get(position).getFooter();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.putExtra("key", "main");
                        // lower-case only the scheme prefix of web links
                        intent.setData(Uri.parse(items.get(position).getFooter().toLowerCase().startsWith("http") ? items.get(position).getFooter().substring(0, 5).toLowerCase() + bookingUrl.substring(5, bookingUrl.length()) : bookingUrl));
                        fragment.startActivity(intent);
                    } catch (Exception e) {
                        // Any failure, such as no app being able to handle the link, is printed
                        // and the tap is otherwise ignored.
                        e.printStackTrace();
                    }
                }
            });

        }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBooking((BookingViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBookingViewHolder(parent, viewType);
    }




    class BookingViewHolder extends RecyclerView.ViewHolder {
       ImageView imageView;
       RelativeLayout bookingLayout;
       TextView nameView;

        BookingViewHolder(View itemView) {
            super(itemView);

            imageView=itemView.findViewById(R.id.imageView2);
            bookingLayout=itemView.findViewById(R.id.booking);
            nameView=itemView.findViewById(R.id.name_text);
        }

    }
}
