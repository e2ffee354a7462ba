package com.galnobex.mobile.app.image;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Entry point for image loading.
 */
public final class ImageLoader {

    /**
     * Return the {@link ImageRequests} for the given {@link Context}.
     *
     * @param context The context
     *
     * @return A {@link ImageRequests} for the given context
     */
    public static ImageRequests getRequests(final Context context) {
        // The cast assumes the object returned for this context is an ImageRequests; any other
        // type throws ClassCastException here.
        return ((ImageRequests) Glide.with(context));

    }

}
