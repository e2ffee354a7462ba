/*
 * Narrows Glide's RequestOptions so that every chained option call returns an ImageOptions. This
 * holds whether the call goes through a typed with-method or through the superclass method of the
 * same purpose. Each with-method calls the superclass implementation and casts the result, and
 * each overridden superclass method forwards to its with-method. ImageRequest and ImageRequests
 * convert plain options into this class, so their builder methods keep working on an ImageOptions.
 */
package com.galnobex.mobile.app.image;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose chained calls return this type.
 */
public final class ImageOptions extends RequestOptions implements Cloneable{

    /**
     * The cast relies on the superclass clone producing an object of this runtime class, as
     * Object.clone does.
     */
    public final ImageOptions cloneOptions() {
        return ((ImageOptions) super.clone());
    }

    public final ImageOptions withOptionalCenterCrop() {
        // Each cast in the with-methods relies on the superclass returning either this object or a
        // copy of it. Because clone is overridden and copies keep this class, both cases come back
        // as ImageOptions.
        return ((ImageOptions) super.optionalCenterCrop());
    }

    public final ImageOptions withCenterCrop() {
        return ((ImageOptions) super.centerCrop());
    }

    public final ImageOptions withOptionalFitCenter() {
        return ((ImageOptions) super.optionalFitCenter());
    }

    public final ImageOptions withOptionalCenterInside() {
        return ((ImageOptions) super.optionalCenterInside());
    }

    public final ImageOptions withCenterInside() {
        return ((ImageOptions) super.centerInside());
    }

    public final ImageOptions withDontAnimate() {
        return ((ImageOptions) super.dontAnimate());
    }

    public final ImageOptions withLock() {
        return ((ImageOptions) super.lock());
    }

    /**
     * With autoClone on, Glide applies later changes to a fresh copy instead of this locked
     * instance. The returned object can therefore differ from this one, and callers must keep the
     * returned value.
     */
    public final ImageOptions withAutoClone() {
        return ((ImageOptions) super.autoClone());
    }

    public final ImageOptions withSizeMultiplier(float sizeMultiplier) {
        return ((ImageOptions) super.sizeMultiplier(sizeMultiplier));
    }

    /**
     * Sets the decode size in pixels. GalleryImageBinder's thumbnails reach this with 200 by 150
     * through ImageRequest.overrideSize.
     */
    public final ImageOptions withOverrideSize(int width, int height) {
        return ((ImageOptions) super.override(width, height));
    }

    public final ImageOptions withDownsample(DownsampleStrategy downsampleStrategy) {
        return ((ImageOptions) super.downsample(downsampleStrategy));
    }

    /**
     * The generic signature ties the value's type to the option. The raw-typed set override below
     * passes values through unchecked.
     */
    public final <T> ImageOptions withOption(Option<T> option, T value) {
        return ((ImageOptions) super.set(option, value));
    }

    public final ImageOptions withTransformation(Transformation<Bitmap> transformation) {
        return ((ImageOptions) super.transform(transformation));
    }

    /**
     * Merges the given options into these. ImageRequest and ImageRequests call it on a new
     * ImageOptions to convert plain RequestOptions.
     */
    public final ImageOptions withRequestOptions(RequestOptions requestOptions) {
        return ((ImageOptions) super.apply(requestOptions));
    }

    public final ImageOptions withPriorityLevel(Priority priorityLevel) {
        return ((ImageOptions) super.priority(priorityLevel));
    }

    /**
     * Takes a drawable resource id. ImageRequest.placeholderRes reaches it after the same
     * conversion.
     */
    public final ImageOptions withPlaceholderRes(int resourceId) {
        return ((ImageOptions) super.placeholder(resourceId));
    }

    public final ImageOptions withDiskStrategy(DiskCacheStrategy strategy) {
        return ((ImageOptions) super.diskCacheStrategy(strategy));
    }

    public final ImageOptions withSignature(Key signature) {
        return ((ImageOptions) super.signature(signature));
    }

    public final ImageOptions withResourceClass(Class<?> resourceClass) {
        return ((ImageOptions) super.decode(resourceClass));
    }

    public final ImageOptions withAnimationPool(boolean useAnimationPool) {
        return ((ImageOptions) super.useAnimationPool(useAnimationPool));
    }

    /**
     * clone goes to cloneOptions, which calls super.clone directly, so the two never call each
     * other in a loop. The covariant return spares callers a cast.
     */
    @Override
    public ImageOptions clone() {
        return cloneOptions();
    }

    public final ImageOptions withError(int resourceId) {
        return ((ImageOptions) super.error(resourceId));
    }

    public final ImageOptions withSkipMemoryCache(boolean skip) {
        return ((ImageOptions) super.skipMemoryCache(skip));
    }

    /**
     * The overrides below send the superclass's own methods to the typed with-methods, so
     * callers holding the superclass type still get an ImageOptions back. Each with-method calls
     * super explicitly, so an override and its with-method never recurse into each other.
     */
    @Override
    public RequestOptions sizeMultiplier(float sizeMultiplier) {
        return withSizeMultiplier(sizeMultiplier);
    }

    @Override
    public RequestOptions placeholder(int resourceId) {
        return withPlaceholderRes(resourceId);
    }

    @Override
    public RequestOptions override(int width, int height) {
        return withOverrideSize(width, height);
    }

    @Override
    public RequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return withDownsample(downsampleStrategy);
    }

    /**
     * Raw types accept any option and value pair, so here the compiler does not check that a value
     * matches its option's type.
     */
    @Override
    public RequestOptions set(Option option, Object value) {
        return withOption(option, value);
    }

    @Override
    public RequestOptions transform(Transformation transformation) {
        return withTransformation(transformation);
    }

    @Override
    public RequestOptions apply(RequestOptions requestOptions) {
        return withRequestOptions(requestOptions);
    }

    @Override
    public RequestOptions priority(Priority priorityLevel) {
        return withPriorityLevel(priorityLevel);
    }

    @Override
    public RequestOptions useAnimationPool(boolean useAnimationPool) {
        return withAnimationPool(useAnimationPool);
    }

    @Override
    public RequestOptions error(int resourceId) {
        return withError(resourceId);
    }

    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return withDiskStrategy(strategy);
    }

    @Override
    public RequestOptions signature(Key signature) {
        return withSignature(signature);
    }

    @Override
    public RequestOptions decode(Class resourceClass) {
        return withResourceClass(resourceClass);
    }

    @Override
    public RequestOptions skipMemoryCache(boolean skip) {
        return withSkipMemoryCache(skip);
    }

    @Override
    public RequestOptions optionalCenterCrop() {
        return withOptionalCenterCrop();
    }

    @Override
    public RequestOptions centerCrop() {
        return withCenterCrop();
    }

    @Override
    public RequestOptions optionalFitCenter() {
        return withOptionalFitCenter();
    }

    @Override
    public RequestOptions optionalCenterInside() {
        return withOptionalCenterInside();
    }

    @Override
    public RequestOptions centerInside() {
        return withCenterInside();
    }

    @Override
    public RequestOptions dontAnimate() {
        return withDontAnimate();
    }

    @Override
    public RequestOptions lock() {
        return withLock();
    }

    @Override
    public RequestOptions autoClone() {
        return withAutoClone();
    }

}
