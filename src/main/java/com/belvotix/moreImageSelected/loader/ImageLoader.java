/*
 * Abstracts how a local image file is drawn into an ImageView at a requested size.
 */
package com.belvotix.moreImageSelected.loader;

import android.app.Activity;
import android.widget.ImageView;

/**
 * 选图界面用来显示本地图片的加载器，由 ImagePicker.setImageLoader 设置。
 */
public interface ImageLoader {
    /**
     * width and height are target pixels; for grid cells that is a third of the screen width on
     * each side.
     */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
