/*
 * Binds a list of MatchDetails to news cards: the sport as an upper-case title, the title field as
 * an HTML description, and the name field as the thumbnail image address. A tap on a card passes
 * that row's MatchDetails to the ItemCallback given to the constructor. onCreateViewHolder and
 * onBindViewHolder only forward to createNewsViewHolder and bindNews.
 */
package com.galnobex.mobile.app.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.callback.ItemCallback;
import com.galnobex.mobile.app.model.MatchDetails;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter {
    List<MatchDetails> items ;
    ItemCallback listener ;
    FragmentActivity fragment ;
    public NewsAdapter(List<MatchDetails> items, ItemCallback listener, FragmentActivity fragment) {
        // Reading the size here means a null list throws at construction rather than on first
        // layout.
        Log.d("size",""+items.size());
        this.items = items;
        this.listener = listener;
        this.fragment = fragment ;
    }

    public NewsAdapter.NewsViewHolder createNewsViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_card_layout_file,parent, false);
        return new NewsAdapter.NewsViewHolder(view);
    }

    public void bindNews(NewsAdapter.NewsViewHolder holder, final int position) {
        final MatchDetails data = this.items.get(position);
        holder.title.setText(data.getSport());
        holder.title.setText(data.getSport().toUpperCase());
        // The time text and its icon are hidden on every card.
        holder.time.setVisibility(View.GONE);
        holder.timeIcon.setVisibility(View.GONE);
        holder.description.setText(Html.fromHtml(data.getTitle()));
        // An empty name skips the Picasso call. fit and centerCrop scale the image to fill the
        // thumbnail's bounds and crop the overflow.
        if(!"".equals(data.getName())){
           Picasso.with(fragment).load(data.getName()).fit().centerCrop().fit().into(holder.thumbnail);
        }

        // A click listener is set on every bind and replaces any listener left from the holder's
        // earlier row.
        holder.setClickListener(items.get(position),listener);
    }

    @Override
    public int getItemCount() {
        Log.i("count",""+items.size());
        return items.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        this.bindNews((NewsAdapter.NewsViewHolder)holder, pos);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createNewsViewHolder(parent, viewType);
    }

    class NewsViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView thumbnail;
        TextView description;
        TextView time;
        ImageView timeIcon;

        NewsViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.title);
            this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            this.description = (TextView) view.findViewById(R.id.desc);
            this.time = (TextView) view.findViewById(R.id.time);
            this.timeIcon = (ImageView) view.findViewById(R.id.time_icon);
        }

        public void setClickListener(final MatchDetails match, final ItemCallback listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // match is the item captured when setClickListener ran for this bind.
                    listener.onItem(match);
                }
            });
        }
    }
}
