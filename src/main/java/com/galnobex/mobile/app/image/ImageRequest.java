/*
 * Extends Glide's RequestBuilder so that load and option calls return ImageRequest and can be
 * chained, as GalleryImageBinder does. Superclass load and apply are routed to typed methods that
 * call super. The option helpers keep the builder's options as an ImageOptions, converting plain
 * options on first use. Instances are created by ImageRequests.asType with the manager as owner,
 * which is why the constructor is package-private.
 */
package com.galnobex.mobile.app.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    ImageRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Forwards to applyOptions, which calls super.apply, so the two do not recurse. Code that
     * calls apply through the superclass type still gets this typed builder back.
     */
    @Override
    public RequestBuilder apply(RequestOptions options) {
        return applyOptions(options);
    }

    @Override
    public RequestBuilder load(Object model) {
        return loadObject(model);
    }

    /**
     * The superclass has separate Object and String overloads, so both are overridden.
     * GalleryImageBinder's chain starts from loadString.
     */
    @Override
    public RequestBuilder load(String model) {
        return loadString(model);
    }

    /**
     * If the current options are already ImageOptions they are reused; otherwise the field requestOptions is
     * wrapped in a new ImageOptions. Either way the result is stored back in requestOptions and this same
     * request is returned.
     */
    public ImageRequest<TranscodeType> placeholderRes(int placeholderId) {
        RequestOptions oldOptions = getMutableOptions();
        ImageOptions newOptions = oldOptions instanceof ImageOptions
                ? (ImageOptions) oldOptions
                : new ImageOptions().withRequestOptions(requestOptions);
        requestOptions = newOptions.withPlaceholderRes(placeholderId);
        return this;

    }
    /**
     * Uses the same reuse-or-wrap step as placeholderRes; the argument is passed to withError.
     */
    public ImageRequest<TranscodeType> error(int errorId) {
        RequestOptions oldOptions = getMutableOptions();
        ImageOptions newOptions = oldOptions instanceof ImageOptions
                ? (ImageOptions) oldOptions
                : new ImageOptions().withRequestOptions(requestOptions);
        requestOptions = newOptions.withError(errorId);
        return this;

    }
    public ImageRequest<TranscodeType> applyOptions(RequestOptions options) {
        return (ImageRequest<TranscodeType>) super.apply(options);
    }
    public ImageRequest<TranscodeType> loadObject(Object model) {
        return (ImageRequest<TranscodeType>) super.load(model);
    }
    public ImageRequest<TranscodeType> loadString(String model) {
        return (ImageRequest<TranscodeType>) super.load(model);
    }
    /**
     * Width and height are in pixels. The options pass through the same reuse-or-wrap step as
     * placeholderRes before the size is set.
     */
    public ImageRequest<TranscodeType> overrideSize(int width, int height) {
        RequestOptions oldOptions = getMutableOptions();
        ImageOptions newOptions = oldOptions instanceof ImageOptions
                ? (ImageOptions) oldOptions
                : new ImageOptions().withRequestOptions(requestOptions);
        requestOptions = newOptions.withOverrideSize(width, height);
        return this;
    }
    /**
     * Uses the same step as overrideSize, so the two can be called in either order on one builder,
     * as GalleryImageBinder's thumbnail chain does.
     */
    public ImageRequest<TranscodeType> centerCrop() {
        RequestOptions oldOptions = getMutableOptions();
        ImageOptions newOptions = oldOptions instanceof ImageOptions
                ? (ImageOptions) oldOptions
                : new ImageOptions().withRequestOptions(requestOptions);
        requestOptions = newOptions.withCenterCrop();
        return this;
    }

    @Override
    public ImageRequest<TranscodeType> clone() {
        return cloneRequest();
    }
    /**
     * The cast relies on super.clone producing an object of this class. clone above forwards here,
     * so both names share one path.
     */
    public ImageRequest<TranscodeType> cloneRequest() {
        return (ImageRequest<TranscodeType>) super.clone();
    }

}
