package com.galnobex.mobile.app.image;

/**
 * Declares no members; all behaviour is inherited.
 */
public final class ImageModule extends com.bumptech.glide.module.AppGlideModule {}
