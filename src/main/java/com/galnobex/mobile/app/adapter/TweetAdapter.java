/*
 * Shows a list of tweets with an endless-scroll trigger. Null entries in the list become loading
 * rows with a spinner, and other entries become tweet cards. The constructor attaches a scroll
 * listener to the given RecyclerView. That listener calls the load-more ActionCallback once the
 * last visible row comes within visibleThreshold of the end. It then blocks further calls until
 * resetLoading() is called, so the caller has to call resetLoading() after each load or no later
 * load is requested.
 */
package com.galnobex.mobile.app.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.callback.ActionCallback;
import com.galnobex.mobile.app.model.Tweet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TweetAdapter extends RecyclerView.Adapter {
    /**
     * View type constants: getItemViewType picks one by whether the entry is null, and
     * onCreateViewHolder inflates the matching layout.
     */
    private final int itemTypeTweet = 0;
    private final int itemTypeLoading = 1;
    private ArrayList<Tweet> tweets;
    private Context context;
    /**
     * How many rows before the end the next load is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * Set when a load is requested and cleared only by resetLoading(), so repeated scroll events
     * ask for one load until the flag is cleared.
     */
    private boolean loading = false;
    private ActionCallback loadMoreListener;

    public TweetAdapter(RecyclerView rv, ArrayList<Tweet> tweets, Context context) {
        this.tweets = tweets;
        this.context = context;

        // The cast requires the RecyclerView to have a LinearLayoutManager set before this adapter
        // is built.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Both counts are read fresh from the layout manager on every scroll event.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                Log.e("is Loading", "" + loading);
                Log.e("total item", "" + totalItemCount);
                Log.e("Last visible item", "" + lastVisibleItem);

                // With 20 items and the last visible position at 15, 20 <= 15 + 5 holds and a load
                // is requested; at position 14 it does not. loading becomes true even when no
                // listener is set, so a listener set later still waits for resetLoading().
                if (!loading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    Log.e("comes in is more case", "load more case called");
                    if (loadMoreListener != null) {
                        loadMoreListener.onAction();
                    }
                    loading = true;
                }

            }
        });
    }

    public void resetLoading() {
        loading = false;
    }

    public void setLoadMoreListener(ActionCallback action) {
        this.loadMoreListener = action;
    }

    @Override
    public int getItemCount() {
        return tweets.size();
    }


    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading row; getItemCount counts it like any tweet.
        if (tweets.get(position) != null)
            return itemTypeTweet;
        else
            return itemTypeLoading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Any holder that is not a TweetViewHolder is treated as a LoadingViewHolder, and its bar
        // is set to spin indefinitely.
        if (holder instanceof TweetViewHolder) {
            Tweet tweet = tweets.get(position);
            final TweetViewHolder tweetHolder = (TweetViewHolder) holder;
            tweetHolder.title.setText(tweet.getTitle());
            tweetHolder.description.setText(tweet.getDescription());
            // Parses with English day and month names, then formats with the device's default
            // locale as weekday, month, day and year behind the "sportsfeed. " prefix. If parsing
            // fails, the subtitle keeps whatever text the recycled row already had.
            SimpleDateFormat format = new SimpleDateFormat("EE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
            try {
                Date date = format.parse(tweet.getCreatedAt());

                SimpleDateFormat formatter = new SimpleDateFormat("EE. MMM dd, yyyy");
                String convertedDate = "sportsfeed. " + formatter.format(date);
                tweetHolder.subTitle.setText(convertedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String imagePath = tweet.getImageUrl();
            // Every "normal" in the URL is replaced, so a URL ending in "_normal.jpg" becomes one
            // ending in "_400x400.jpg". URLs without that text load unchanged.
            if (imagePath.contains("normal")) {
                imagePath = imagePath.replace("normal", "400x400");
            }
            Picasso.with(context).
                    load(imagePath)
                    .fit()
                    .centerCrop()
                    .fit()
                    .into(tweetHolder.thumbnail);
            // If any of these reads throws NullPointerException, the remaining fields are left
            // unset and the count texts and icons are hidden.
            try {
                tweetHolder.accountName.setText(tweet.getAccountName());
                tweetHolder.accountHandle.setText("@" + tweet.getScreenName());
                tweetHolder.retweetCount.setText(tweet.getRetweetCount() + "");
                tweetHolder.favoriteCount.setText(tweet.getFavoriteCount() + "");
            } catch (NullPointerException e) {
                e.printStackTrace();
                tweetHolder.favoriteIcon.setVisibility(View.INVISIBLE);
                tweetHolder.favoriteCount.setVisibility(View.INVISIBLE);
                tweetHolder.retweetCount.setVisibility(View.INVISIBLE);
                tweetHolder.retweetIcon.setVisibility(View.INVISIBLE);
            }

        } else {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // A view type other than itemTypeTweet or itemTypeLoading returns null.
        if (viewType == itemTypeTweet) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.twitter_item_layout, viewGroup, false);
            return new TweetViewHolder(itemView);
        } else if (viewType == itemTypeLoading) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.loading_more_tweets_process_layout, viewGroup, false);
            return new TweetAdapter.LoadingViewHolder(itemView);
        }
        return null;
    }

    class TweetViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView thumbnail;
        TextView description;
        ImageView retweetIcon;
        ImageView favoriteIcon;
        TextView retweetCount;
        TextView favoriteCount;
        TextView subTitle;
        TextView accountName;
        TextView accountHandle;

        TweetViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            description = (TextView) view.findViewById(R.id.desc);
            retweetCount = (TextView) view.findViewById(R.id.retweet_text);
            favoriteCount = (TextView) view.findViewById(R.id.fav_text);
            retweetIcon = (ImageView) view.findViewById(R.id.retweet_icon);
            favoriteIcon = (ImageView) view.findViewById(R.id.fav_icon);
            subTitle = (TextView) view.findViewById(R.id.sub_title);
            accountName = (TextView) view.findViewById(R.id.name_twitter_account);
            accountHandle = (TextView) view.findViewById(R.id.twitter_account);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

}
