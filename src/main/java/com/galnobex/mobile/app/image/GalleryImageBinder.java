/*
 * Adapts one stored image URL to the MediaLoader interface. Both methods build a chained request
 * through ImageLoader and ImageRequest and put the result into the given ImageView. The same
 * placeholder drawable is shown while loading and on error.
 */
package com.galnobex.mobile.app.image;

import android.content.Context;
import android.widget.ImageView;

import com.galnobex.mobile.app.GalleryView.loader.MediaLoader;
import com.galnobex.mobile.app.R;

public class GalleryImageBinder implements MediaLoader {

    private String imageUrl;

    public GalleryImageBinder(String image_url)
    {
        this.imageUrl = image_url;
    }

    @Override
    public void load(Context context, ImageView iv, ImageLoadCallback callback)
    {
        // Each chained call returns the same request and only changes its options; the final into(iv)
        // hands the request the target view.
        ImageLoader.getRequests(context)
            .loadString(imageUrl)
            .placeholderRes(R.drawable.placeholder_image)
            .error(R.drawable.placeholder_image)
            .into(iv);

    }

    @Override
    public void loadThumbnail(Context context, ImageView iv, ImageLoadCallback callback)
    {
        // Thumbnails are decoded at 200 by 150 pixels and then center-cropped to fill the view.
        // The full load above sets no size.
        ImageLoader.getRequests(context)
            .loadString(imageUrl)
            .overrideSize(200, 150)
            .centerCrop()
            .placeholderRes(R.drawable.placeholder_image)
                .error(R.drawable.placeholder_image)
            .into(iv);

    }
}
