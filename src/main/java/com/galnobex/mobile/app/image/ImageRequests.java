package com.galnobex.mobile.app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.b.a.d.m;
import com.b.a.e_2;

/**
 * Request manager that hands out ImageRequest instances instead of the superclass's own type.
 */
public class ImageRequests extends com.b.a.l{
    public ImageRequests(e_2 glide, com.b.a.d.h lifecycle, m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public com.b.a.k a(Class resourceClass) {
        return asType(resourceClass);
    }

    @Override
    public com.b.a.k a(String s) {
        return loadString(s);
    }

    /**
     * Options that are not ImageOptions are wrapped before reaching the superclass, so stored
     * options can later be treated as ImageOptions.
     */
    @Override
    protected void a(final com.b.a.g.e requestOptions) {
        super.a((!(requestOptions instanceof ImageOptions)
                ? new ImageOptions().withRequestOptions(requestOptions)
                : requestOptions));
    }
    /**
     * Builds the request directly from fields a and b, with this manager as the owner.
     */
    public <ResourceType> ImageRequest<ResourceType> asType(Class<ResourceType> resourceClass) {
        return new ImageRequest<>(a, this, resourceClass, b);
    }

    @Override
    public com.b.a.k f() {
        return asBitmap();
    }

    @Override
    public com.b.a.k g() {
        return asDrawable();
    }

    public ImageRequest<Bitmap> asBitmap() {
        // The cast relies on the superclass building requests through the overridden a(Class).
        return (ImageRequest<Bitmap>) super.f();
    }
    public ImageRequest<Drawable> asDrawable() {
        return (ImageRequest<Drawable>) super.g();
    }

    public ImageRequest<Drawable> loadString(String s) {
        return (ImageRequest<Drawable>) super.a(s);
    }
}
