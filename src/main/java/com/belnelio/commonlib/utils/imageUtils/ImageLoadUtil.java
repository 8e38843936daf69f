/*
 * Builds Universal-Image-Loader display options that set only memory and disk caching, and starts
 * an asynchronous load through the shared ImageLoader instance.
 */
package com.belnelio.commonlib.utils.imageUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Universal-Image-Loader 的简单封装
 */
public class ImageLoadUtil {

    public static DisplayImageOptions getOptions(boolean cacheInMemory, boolean cacheOnDisk) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .build();
    }

    public static void loadImageAsync(String url, DisplayImageOptions options, ImageLoadingListener listener) {
        // ImageLoader must already be initialised with a configuration, or the library throws when
        // asked to load.
        ImageLoader.getInstance().loadImage(url, options, listener);
    }
}
