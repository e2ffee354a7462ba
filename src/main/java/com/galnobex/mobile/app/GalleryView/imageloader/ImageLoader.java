package com.galnobex.mobile.app.GalleryView.imageloader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Abstraction for loading images into views.
 */
public interface ImageLoader {

    /**
     * Declares no methods, so implementations can only pass it along and cannot report a result
     * through it.
     */
    static interface ImageLoadCallback {

    }

    /**
     * Loads an image into the given view.
     */
    void load(Context context, ImageView imageView, ImageLoadCallback callback);

    /**
     * Loads a thumbnail image into the given view.
     */
    void loadThumbnail(Context context, ImageView imageView, ImageLoadCallback callback);
}
