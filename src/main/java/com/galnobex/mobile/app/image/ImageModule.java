/*
 * Subclasses Glide's AppGlideModule without overriding any of its settings.
 */
package com.galnobex.mobile.app.image;

import com.bumptech.glide.module.AppGlideModule;

public final class ImageModule extends AppGlideModule {}
