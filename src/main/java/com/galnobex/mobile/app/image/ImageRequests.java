/*
 * A Glide RequestManager whose request builders are ImageRequest instances and whose stored
 * options are ImageOptions. Overriding as(Class) makes the superclass's own builder methods create
 * ImageRequest, and the typed methods below cast those results back.
 */
package com.galnobex.mobile.app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequests extends RequestManager {
    public ImageRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public RequestBuilder as(Class resourceClass) {
        return asType(resourceClass);
    }

    @Override
    public RequestBuilder load(String s) {
        return loadString(s);
    }

    @Override
    protected void setRequestOptions(final RequestOptions requestOptions) {
        // Options that are not already ImageOptions are copied into a new one through apply. As a
        // result, each value set through here is stored as an ImageOptions.
        super.setRequestOptions((!(requestOptions instanceof ImageOptions)
                ? new ImageOptions().withRequestOptions(requestOptions)
                : requestOptions));
    }
    /**
     * Builds the request directly from fields glide and context, with this manager as the owner.
     */
    public <ResourceType> ImageRequest<ResourceType> asType(Class<ResourceType> resourceClass) {
        // The overridden as(Class) forwards here, so untyped superclass calls also produce an
        // ImageRequest.
        return new ImageRequest<>(glide, this, resourceClass, context);
    }

    public ImageRequest<Bitmap> asBitmap() {
        // The cast relies on the superclass building requests through the overridden as(Class).
        return (ImageRequest<Bitmap>) super.asBitmap();
    }
    public ImageRequest<Drawable> asDrawable() {
        return (ImageRequest<Drawable>) super.asDrawable();
    }

    /**
     * The superclass loads strings as drawables, hence the Drawable type. The cast depends on the
     * same as(Class) routing.
     */
    public ImageRequest<Drawable> loadString(String s) {
        return (ImageRequest<Drawable>) super.load(s);
    }
}
