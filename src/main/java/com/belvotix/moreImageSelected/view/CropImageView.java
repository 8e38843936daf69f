/*
 * Declares the crop-frame shape enum, whose only value is RECTANGLE.
 */
package com.belvotix.moreImageSelected.view;

/**
 * 裁剪框的设置。这一版的选图流程是多选、不裁剪（ImagePicker.setCrop(false)），
 * 这里只有 ImagePicker.setStyle 用到的裁剪框形状。
 */
public class CropImageView {
    public enum Style {
        RECTANGLE
    }
}
