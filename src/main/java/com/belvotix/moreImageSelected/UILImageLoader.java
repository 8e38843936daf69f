/*
 * Draws a local file into an ImageView through Universal-Image-Loader's shared instance, at a
 * requested size.
 */
package com.belvotix.moreImageSelected;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.belvotix.moreImageSelected.loader.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

/**
 * 用 Universal-Image-Loader 显示本地图片（需要应用先 init 它）。
 */
public class UILImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
                Uri.fromFile(new File(path)).toString(), imageView, new ImageSize(width, height));
    }
}
