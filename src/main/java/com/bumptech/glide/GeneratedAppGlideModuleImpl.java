/*
 * Forwards Glide's configuration hooks (options, component registration, manifest parsing) to a
 * single ImageModule instance. It also hands Glide a factory, so every request manager Glide
 * creates is an ImageRequests. No module classes are excluded.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.galnobex.mobile.app.image.ImageModule;
import com.galnobex.mobile.app.image.ImageRequests;

import java.util.Collections;
import java.util.Set;

/**
 * Stands in for the code Glide's annotation processor generates for an app module
 * (GeneratedAppGlideModuleImpl and GeneratedRequestManagerFactory). Glide 4.8 looks this class up
 * by name; it wraps the app's ImageModule and has every request manager built as ImageRequests.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * One instance, created with this object, receives every forwarded call, so any state
     * ImageModule keeps between applyOptions and registerComponents is shared.
     */
    private final ImageModule appGlideModule = new ImageModule();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // A new factory is returned on each call; it holds no state and passes Glide's four
        // arguments straight to the ImageRequests constructor.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
                return new ImageRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
