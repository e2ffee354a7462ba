package com.galnobex.mobile.app.GalleryView.loader;

import com.galnobex.mobile.app.GalleryView.imageloader.ImageLoader;

/**
 * The gallery's image loader under the name its implementations use; it adds nothing.
 */
public interface MediaLoader extends ImageLoader {
}
