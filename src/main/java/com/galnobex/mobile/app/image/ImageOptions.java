package com.galnobex.mobile.app.image;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Transformation;

/**
 * Request options whose chained calls return this type.
 */
public final class ImageOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable{

    /**
     * Each with-method calls the superclass method and casts the result back, so chains keep this
     * type; the cast throws ClassCastException if the superclass returns any other type.
     */
    public final ImageOptions cloneOptions() {
        return ((ImageOptions) super.clone());
    }

    public final ImageOptions withTransform() {
        return ((ImageOptions) super.optionalCenterCrop());
    }

    public final ImageOptions withCache() {
        return ((ImageOptions) super.centerCrop());
    }

    public final ImageOptions withDecode() {
        return ((ImageOptions) super.optionalFitCenter());
    }

    public final ImageOptions withAnimation() {
        return ((ImageOptions) super.optionalCenterInside());
    }

    public final ImageOptions withPlaceholder() {
        return ((ImageOptions) super.centerInside());
    }

    public final ImageOptions withPriority() {
        return ((ImageOptions) super.dontAnimate());
    }

    public final ImageOptions withSizing() {
        return ((ImageOptions) super.lock());
    }

    public final ImageOptions withRetain() {
        return ((ImageOptions) super.autoClone());
    }

    public final ImageOptions withAlpha(float f) {
        return ((ImageOptions) super.sizeMultiplier(f));
    }

    public final ImageOptions withOverrideSize(int width, int height) {
        return ((ImageOptions) super.override(width, height));
    }

    public final ImageOptions withDownsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
        return ((ImageOptions) super.downsample(downsampleStrategy));
    }

    public final <T> ImageOptions withOption(com.bumptech.glide.load.Option<T> option, T value) {
        return ((ImageOptions) super.set(option, value));
    }

    public final ImageOptions withTransformation(Transformation<Bitmap> transformation) {
        return ((ImageOptions) super.transform(transformation));
    }

    public final ImageOptions withRequestOptions(com.bumptech.glide.request.RequestOptions requestOptions) {
        return ((ImageOptions) super.apply(requestOptions));
    }

    public final ImageOptions withPriorityLevel(Priority priorityLevel) {
        return ((ImageOptions) super.priority(priorityLevel));
    }

    public final ImageOptions withPlaceholderRes(int i) {
        return ((ImageOptions) super.placeholder(i));
    }

    public final ImageOptions withDiskStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return ((ImageOptions) super.diskCacheStrategy(strategy));
    }

    public final ImageOptions withDecodeOption(com.bumptech.glide.load.Key option) {
        return ((ImageOptions) super.signature(option));
    }

    public final ImageOptions withResourceClass(Class<?> resourceClass) {
        return ((ImageOptions) super.decode(resourceClass));
    }

    public final ImageOptions withCaching(boolean isCacheable) {
        return ((ImageOptions) super.useAnimationPool(isCacheable));
    }

    /**
     * Routes through cloneOptions, so clone never throws CloneNotSupportedException and the result
     * is already an ImageOptions.
     */
    @Override
    public ImageOptions clone() {
        return cloneOptions();
    }

    public final ImageOptions withTimeout(int timeout) {
        return ((ImageOptions) super.error(timeout));
    }

    public final ImageOptions withFallback(boolean fallback) {
        return ((ImageOptions) super.skipMemoryCache(fallback));
    }

    /**
     * The overrides below send the superclass's own methods to the typed with-methods, so
     * callers holding the superclass type still get an ImageOptions back. Each with-method calls
     * super explicitly, so an override and its with-method never recurse into each other.
     */
    @Override
    public com.bumptech.glide.request.RequestOptions sizeMultiplier(float f) {
        return withAlpha(f);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions placeholder(int i) {
        return withPlaceholderRes(i);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions override(int width, int height) {
        return withOverrideSize(width, height);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
        return withDownsample(downsampleStrategy);
    }

    /**
     * The raw parameter types match the superclass signature; value is forwarded unchecked, with
     * no check that its type fits the option.
     */
    @Override
    public com.bumptech.glide.request.RequestOptions set(com.bumptech.glide.load.Option option, Object value) {
        return withOption(option, value);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions transform(Transformation transformation) {
        return withTransformation(transformation);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions apply(com.bumptech.glide.request.RequestOptions requestOptions) {
        return withRequestOptions(requestOptions);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions priority(Priority priorityLevel) {
        return withPriorityLevel(priorityLevel);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions useAnimationPool(boolean isCacheable) {
        return withCaching(isCacheable);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions error(int timeout) {
        return withTimeout(timeout);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return withDiskStrategy(strategy);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions signature(com.bumptech.glide.load.Key option) {
        return withDecodeOption(option);
    }

    /**
     * The raw Class matches the superclass signature and is passed straight through to
     * withResourceClass.
     */
    @Override
    public com.bumptech.glide.request.RequestOptions decode(Class resourceClass) {
        return withResourceClass(resourceClass);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions skipMemoryCache(boolean fallback) {
        return withFallback(fallback);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions optionalCenterCrop() {
        return withTransform();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions centerCrop() {
        return withCache();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions optionalFitCenter() {
        return withDecode();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions optionalCenterInside() {
        return withAnimation();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions centerInside() {
        return withPlaceholder();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions dontAnimate() {
        return withPriority();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions lock() {
        return withSizing();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions autoClone() {
        return withRetain();
    }

}
