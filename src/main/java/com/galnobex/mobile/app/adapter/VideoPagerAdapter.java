/*
 * Builds pager pages from a list of video page addresses. Each page shows a thumbnail from the
 * YouTube image service, using the video id taken from that page's address. Tapping either the
 * play button or the play area opens YoutubePlaying with the full address. The page layout itself
 * is the key object that instantiateItem returns, that isViewFromObject compares against and that
 * destroyItem removes.
 */
package com.galnobex.mobile.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.galnobex.mobile.app.R;
import com.galnobex.mobile.app.ativities.YoutubePlaying;

import java.util.List;

public class VideoPagerAdapter extends PagerAdapter {
    private List<String> videoUrls;
    private Context context;

    public VideoPagerAdapter(Context context, List<String> videoUrls){
        this.context = context;
        this.videoUrls = videoUrls;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return videoUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.how_to_play_crousal, container, false);
        ImageView imageView = layout.findViewById(R.id.image_view);
        ImageView playButton = layout.findViewById(R.id.play_button);
        RelativeLayout playRelative = layout.findViewById(R.id.play_relative);
        String videoId = null;
        String url = videoUrls.get(position);

        // The video id is the value after "=", cut at the next "&"
        try{
            // Example: "page?v=abc&t=5" splits into "page?v", "abc&t" and "5"; element 1 is
            // "abc&t", which is cut at "&" to "abc". An address with no "=" throws here, the error
            // is logged, and videoId stays null.
            String[] urlSplit = url.split("=");
            Log.i("url",urlSplit[1]);
            videoId = urlSplit[1];
            if(videoId.contains("&"))
                videoId = videoId.substring(0,videoId.indexOf("&"));
        }catch (Exception e){
            Log.e("Youtube_Error",e.toString());
        }

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The loading drawable shows while fetching and again on failure. fit and centerCrop scale
        // the image to fill the view.
        Picasso.with(context)
                .load("https://img.youtube.com/vi/"+videoId+"/mqdefault.jpg")
                .fit()
                .centerCrop()
                .error(R.drawable.loading)
                .placeholder(R.drawable.loading)
                .fit()
                .into(imageView);


        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,YoutubePlaying.class);
                // The "video" extra carries the full address, not the extracted id. position is
                // the one captured when this page was built.
                intent.putExtra("video",videoUrls.get(position));
                context.startActivity(intent);
            }
        });

        playRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the same activity as the play button, for a tap on the surrounding area.
                Intent intent = new Intent(context,YoutubePlaying.class);
                intent.putExtra("video",videoUrls.get(position));
                context.startActivity(intent);
            }
        });

        // The layout is added here because it was inflated with attachToRoot set to false.
        container.addView(layout);
        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the layout view itself as the key.
        return view == object;
    }
}
