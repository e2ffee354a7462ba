/*
 * Lists Article entries as review cards showing a rating, an author name, a posting date and
 * feedback text. bindReview reads the rating from the article's url field and colours the rating
 * badge from it. It formats the article's date field as a day/month/year string and cuts long
 * feedback to two lines behind a read-more toggle. The toggle's state lives in each view holder.
 * onCreateViewHolder inflates card_reviews and onBindViewHolder delegates to bindReview.
 */
package com.galnobex.mobile.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.model.Article;

import java.sql.Date;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ReviewAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private ArrayList<Article> reviews;

    public ReviewAdapter( Activity activity,ArrayList<Article> reviews) {
        this.reviews = reviews;
        this.activity = activity;
    }
    /**
     * Caches the views of one review card, together with the row's read-more state.
     */
    class ReviewViewHolder extends RecyclerView.ViewHolder {
        TextView rateView;
        TextView nameView;
        TextView timeView;
        TextView feedbackView;
        TextView readMoreView;
        View divider;
        LinearLayout rateLayout;
        /**
         * One flag per row, so a read-more tap toggles only its own review.
         */
        boolean expanded;

        ReviewViewHolder(View itemView) {
            super(itemView);
            rateView = itemView.findViewById(R.id.rate);
            nameView = itemView.findViewById(R.id.firstname);
            timeView = itemView.findViewById(R.id.time);
            feedbackView = itemView.findViewById(R.id.feedback);
            readMoreView=itemView.findViewById(R.id.readmore);
            rateLayout=itemView.findViewById(R.id.ll_rate);
            divider=itemView.findViewById(R.id.view1);

        }

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public ReviewViewHolder createReviewViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_reviews, parent, false);


        return new ReviewViewHolder(view);
    }
    public String formatDate(long date)
    {
        // The value is in seconds and is scaled to milliseconds, so 1500000000 becomes
        // 1500000000000. It is then formatted as dd/MM/yyyy in the device's default time zone.
        Date dateObj=new Date(date*1000);
        Format formatter = new SimpleDateFormat("dd/MM/yyyy");
      return formatter.format(dateObj);
    }


    public void bindReview(final ReviewViewHolder holder, final int position) {


        reviews.size();
        holder.divider.setVisibility(View.GONE);
        final Article review = reviews.get(position);
        // The rating string is shown as it is, then mapped to a case value one lower, so "4"
        // becomes 3.
        holder.rateView.setText(review.getUrl());
        int ratingCaseValue;
        switch (review.getUrl()) {
            case "1":
                ratingCaseValue=0;
                break;
            case "2":
                ratingCaseValue=1;
                break;
            case "3":
                ratingCaseValue=2;
                break;
            case "4":
                ratingCaseValue=3;
                break;
            case "5":
                ratingCaseValue=4;
                break;
            default:
                ratingCaseValue=-1;
                break;
        }

        // "1" and "2" give a red badge, "3" gives yellow, and "4" and "5" give green. Any other
        // string maps to -1 and sets no background.
        switch (ratingCaseValue) {
            case 0:
            case 1:
                holder.rateLayout.setBackground(activity.getResources().getDrawable(R.drawable.star_shape_red));
                break;
            case 2:holder.rateLayout.setBackground(activity.getResources().getDrawable(R.drawable.star_shape_yellow));
                break;
            case 3:
            case 4:holder.rateLayout.setBackground(activity.getResources().getDrawable(R.drawable.star_shap_green));
                break;
            default:
                break;
        }

        // The date field must be a whole-number string of seconds. Long.parseLong throws on
        // anything else, and nothing here catches it.
        holder.timeView.setText("Posted on "+formatDate(Long.parseLong(review.getDate())));
        holder.nameView.setText(review.getName());
        holder.feedbackView.setText(review.getDescription());

        // Descriptions under 200 characters show in full with no read-more link. Longer ones start
        // cut to two lines, also on a recycled row.
        if(review.getDescription().length()<200){
            // Integer.MAX_VALUE lifts a two-line cap left on a recycled row.
            holder.feedbackView.setMaxLines(Integer.MAX_VALUE);
            holder.readMoreView.setVisibility(View.GONE);
        }
        else
        {
            holder.feedbackView.setMaxLines(2);
            holder.readMoreView.setText(R.string.read_more);
            // Resets the holder's flag so a recycled row that was expanded for another review
            // starts collapsed, matching its two-line cap.
            holder.expanded=false;
            holder.readMoreView.setVisibility(View.VISIBLE);
        }
        // The listener is set on every row, even when the link is hidden. It flips the holder's
        // expanded flag, showing up to 500 lines when open and two when closed.
        holder.readMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if(!holder.expanded)
              {
                  holder.feedbackView.setMaxLines(500);
                  holder.readMoreView.setText("Readless");
                  holder.expanded=true;
              }else
              {
                  holder.feedbackView.setMaxLines(2);
                  holder.readMoreView.setText("Readmore...");
                  holder.expanded=false;
              }
            }
        });



    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindReview((ReviewAdapter.ReviewViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createReviewViewHolder(parent, viewType);
    }


}
