/*
 * Shows videos as rows of a title and a thumbnail, building each thumbnail URL from the video id
 * found in the item's URL. Binding takes the text after the first "=" up to any "&" as the id. It
 * then loads that id's mqdefault image with Picasso, showing the loading drawable while it loads
 * and if the load fails.
 */
package com.galnobex.mobile.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.model.Video;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter{
    private ArrayList<Video> videos;
    private Context context;


    public VideoAdapter(ArrayList<Video> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.tut_vid_itemview, viewGroup, false);
        return (new VideoViewHolder(itemView));
    }

    public void bindVideoViewHolder(VideoViewHolder viewHolder, int i) {
        final Video video = videos.get(i);

        viewHolder.title.setText(video.getTitle());
        String url = video.getUrl();

        Log.e("url is : ", url);
        // Extract the video id from the URL's query string
        String videoId = null;
        try {
            // For "watch?v=abc123&t=10" the split gives "abc123&t" at index 1, which is cut at "&"
            // to "abc123". A URL without "=" makes index 1 throw; the catch logs the error and
            // videoId stays null.
            String[] urlSplit = url.split("=");
            Log.i("url",urlSplit[1]);
            videoId = urlSplit[1];
            if(videoId.contains("&")){
                videoId = videoId.substring(0,videoId.indexOf("&"));
            }
        }catch(Exception e){
            Log.e("Youtube_Error",e.toString());
        }
        viewHolder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        // With a null id the path reads "/vi/null/", so the load fails and the error drawable
        // stays.
        Log.e("image", "https://img.youtube.com/vi/"+videoId+"/mqdefault.jpg");

        Picasso.with(context)
                .load("https://img.youtube.com/vi/" + videoId + "/mqdefault.jpg")
                .fit()
                .centerCrop()
                .error(R.drawable.loading)
                .placeholder(R.drawable.loading)
                .fit()
                .into(viewHolder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the default, so items have no stable ids.
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so only VideoViewHolder is created and the cast in
        // onBindViewHolder holds.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindVideoViewHolder((VideoViewHolder)viewHolder,i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createVideoViewHolder(viewGroup, viewType);
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title;

        VideoViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.vid_img);
            title = (TextView) view.findViewById(R.id.video_title);
        }
    }
}
