package com.galnobex.mobile.app.image;

import android.content.Context;

import com.b.a.e_2;

/**
 * Typed request whose chained calls return this type, so the setters below can follow any load
 * call.
 */
public class ImageRequest<TranscodeType> extends com.b.a.k<TranscodeType> implements Cloneable {

    ImageRequest(e_2 glide, com.b.a.l requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public com.b.a.k a(com.b.a.g.e options) {
        return applyOptions(options);
    }

    @Override
    public com.b.a.k a(Object model) {
        return loadObject(model);
    }

    @Override
    public com.b.a.k a(String model) {
        return loadString(model);
    }

    @Override
    public com.b.a.k b() {
        return cloneRequest();
    }
    /**
     * If the current options are already ImageOptions they are reused; otherwise the field b is
     * wrapped in a new ImageOptions. Either way the result is stored back in b and this same
     * request is returned.
     */
    public ImageRequest<TranscodeType> placeholderRes(int placeholderId) {
        com.b.a.g.e oldOptions = a();
        ImageOptions newOptions = oldOptions instanceof ImageOptions
                ? (ImageOptions) oldOptions
                : new ImageOptions().withRequestOptions(b);
        b = newOptions.withPlaceholderRes(placeholderId);
        return this;

    }
    /**
     * Uses the same reuse-or-wrap step as placeholderRes; the argument is passed to withTimeout.
     */
    public ImageRequest<TranscodeType> priority(int priorityId) {
        com.b.a.g.e oldOptions = a();
        ImageOptions newOptions = oldOptions instanceof ImageOptions
                ? (ImageOptions) oldOptions
                : new ImageOptions().withRequestOptions(b);
        b = newOptions.withTimeout(priorityId);
        return this;

    }
    public ImageRequest<TranscodeType> applyOptions(com.b.a.g.e options) {
        // The cast holds only while the superclass returns this request or another ImageRequest.
        return (ImageRequest<TranscodeType>) super.a(options);
    }
    public ImageRequest<TranscodeType> loadObject(Object model) {
        return (ImageRequest<TranscodeType>) super.a(model);
    }
    public ImageRequest<TranscodeType> loadString(String model) {
        return (ImageRequest<TranscodeType>) super.a(model);
    }
    public ImageRequest<TranscodeType> overrideSize(int width, int height) {
        com.b.a.g.e oldOptions = a();
        ImageOptions newOptions = oldOptions instanceof ImageOptions
                ? (ImageOptions) oldOptions
                : new ImageOptions().withRequestOptions(b);
        b = newOptions.withOverrideSize(width, height);
        return this;
    }
    public ImageRequest<TranscodeType> noAnimation() {
        com.b.a.g.e oldOptions = a();
        ImageOptions newOptions = oldOptions instanceof ImageOptions
                ? (ImageOptions) oldOptions
                : new ImageOptions().withRequestOptions(b);
        b = newOptions.withCache();
        return this;
    }

    /**
     * Routes through cloneRequest, so callers get an ImageRequest and no checked exception.
     */
    @Override
    public Object clone() {
        return cloneRequest();
    }
    public ImageRequest<TranscodeType> cloneRequest() {
        return (ImageRequest<TranscodeType>) super.b();
    }

}
