package com.galnobex.mobile.app.image;

import android.graphics.Bitmap;

import com.b.a.c.m;
import com.b.a.i_2;

/**
 * Request options whose chained calls return this type.
 */
public final class ImageOptions extends com.b.a.g.e implements Cloneable{

    /**
     * Each with-method calls the superclass method and casts the result back, so chains keep this
     * type; the cast throws ClassCastException if the superclass returns any other type.
     */
    public final ImageOptions cloneOptions() {
        return ((ImageOptions) super.a());
    }

    public final ImageOptions withTransform() {
        return ((ImageOptions) super.d());
    }

    public final ImageOptions withCache() {
        return ((ImageOptions) super.e());
    }

    public final ImageOptions withDecode() {
        return ((ImageOptions) super.f());
    }

    public final ImageOptions withAnimation() {
        return ((ImageOptions) super.g());
    }

    public final ImageOptions withPlaceholder() {
        return ((ImageOptions) super.h());
    }

    public final ImageOptions withPriority() {
        return ((ImageOptions) super.i());
    }

    public final ImageOptions withSizing() {
        return ((ImageOptions) super.j());
    }

    public final ImageOptions withRetain() {
        return ((ImageOptions) super.k());
    }

    public final ImageOptions withAlpha(float f) {
        return ((ImageOptions) super.a(f));
    }

    public final ImageOptions withOverrideSize(int width, int height) {
        return ((ImageOptions) super.a(width, height));
    }

    public final ImageOptions withDownsample(com.b.a.c.d.a.j downsampleStrategy) {
        return ((ImageOptions) super.a(downsampleStrategy));
    }

    public final <T> ImageOptions withOption(com.b.a.c.i<T> option, T value) {
        return ((ImageOptions) super.a(option, value));
    }

    public final ImageOptions withTransformation(m<Bitmap> transformation) {
        return ((ImageOptions) super.a(transformation));
    }

    public final ImageOptions withRequestOptions(com.b.a.g.e requestOptions) {
        return ((ImageOptions) super.a(requestOptions));
    }

    public final ImageOptions withPriorityLevel(i_2 priorityLevel) {
        return ((ImageOptions) super.a(priorityLevel));
    }

    public final ImageOptions withPlaceholderRes(int i) {
        return ((ImageOptions) super.a(i));
    }

    public final ImageOptions withDiskStrategy(com.b.a.c.b.i strategy) {
        return ((ImageOptions) super.b(strategy));
    }

    public final ImageOptions withDecodeOption(com.b.a.c.h option) {
        return ((ImageOptions) super.b(option));
    }

    public final ImageOptions withResourceClass(Class<?> resourceClass) {
        return ((ImageOptions) super.b(resourceClass));
    }

    public final ImageOptions withCaching(boolean isCacheable) {
        return ((ImageOptions) super.a(isCacheable));
    }

    /**
     * Routes through cloneOptions, so clone never throws CloneNotSupportedException and the result
     * is already an ImageOptions.
     */
    @Override
    public Object clone() {
        return cloneOptions();
    }

    public final ImageOptions withTimeout(int timeout) {
        return ((ImageOptions) super.b(timeout));
    }

    public final ImageOptions withFallback(boolean fallback) {
        return ((ImageOptions) super.b(fallback));
    }

    /**
     * The overrides below send the superclass's short-named methods to the typed with-methods, so
     * callers holding the superclass type still get an ImageOptions back. Each with-method calls
     * super explicitly, so an override and its with-method never recurse into each other.
     */
    @Override
    public com.b.a.g.e a() {
        return cloneOptions();
    }

    @Override
    public com.b.a.g.e a(float f) {
        return withAlpha(f);
    }

    @Override
    public com.b.a.g.e a(int i) {
        return withPlaceholderRes(i);
    }

    @Override
    public com.b.a.g.e a(int width, int height) {
        return withOverrideSize(width, height);
    }

    @Override
    public com.b.a.g.e a(com.b.a.c.d.a.j downsampleStrategy) {
        return withDownsample(downsampleStrategy);
    }

    /**
     * The raw parameter types match the superclass signature; value is forwarded unchecked, with
     * no check that its type fits the option.
     */
    @Override
    public com.b.a.g.e a(com.b.a.c.i option, Object value) {
        return withOption(option, value);
    }

    @Override
    public com.b.a.g.e a(m transformation) {
        return withTransformation(transformation);
    }

    @Override
    public com.b.a.g.e a(com.b.a.g.e requestOptions) {
        return withRequestOptions(requestOptions);
    }

    @Override
    public com.b.a.g.e a(i_2 priorityLevel) {
        return withPriorityLevel(priorityLevel);
    }

    @Override
    public com.b.a.g.e a(boolean isCacheable) {
        return withCaching(isCacheable);
    }

    @Override
    public com.b.a.g.e b(int timeout) {
        return withTimeout(timeout);
    }

    @Override
    public com.b.a.g.e b(com.b.a.c.b.i strategy) {
        return withDiskStrategy(strategy);
    }

    @Override
    public com.b.a.g.e b(com.b.a.c.h option) {
        return withDecodeOption(option);
    }

    /**
     * The raw Class matches the superclass signature and is passed straight through to
     * withResourceClass.
     */
    @Override
    public com.b.a.g.e b(Class resourceClass) {
        return withResourceClass(resourceClass);
    }

    @Override
    public com.b.a.g.e b(boolean fallback) {
        return withFallback(fallback);
    }

    @Override
    public com.b.a.g.e d() {
        return withTransform();
    }

    @Override
    public com.b.a.g.e e() {
        return withCache();
    }

    @Override
    public com.b.a.g.e f() {
        return withDecode();
    }

    @Override
    public com.b.a.g.e g() {
        return withAnimation();
    }

    @Override
    public com.b.a.g.e h() {
        return withPlaceholder();
    }

    @Override
    public com.b.a.g.e i() {
        return withPriority();
    }

    @Override
    public com.b.a.g.e j() {
        return withSizing();
    }

    @Override
    public com.b.a.g.e k() {
        return withRetain();
    }

}
