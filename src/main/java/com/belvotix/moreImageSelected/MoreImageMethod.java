/*
 * Drives a multi-image picker from an activity: a tap on the trailing slot opens a bottom sheet
 * offering camera or album, and any other tap opens the preview screen. The camera path is guarded
 * by a permission check and uses request code 1001. The album uses IMAGE_PICKER and the preview
 * 1004. The caller's onActivityResult must forward to this class's onActivityResult. That method
 * rebuilds the caller's list from the returned items or the new photo. The images field and
 * isOrigin1 keep the last result between calls, and isOrigin1 is sent back out on the next album
 * or preview launch.
 */
package com.belvotix.moreImageSelected;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.belvotix.bottomDialog.BottomDialog;
import com.belvotix.moreImageSelected.bean.ImageItem;
import com.belvotix.moreImageSelected.ui.ImageGridActivity;
import com.belvotix.moreImageSelected.ui.ImagePreviewActivity;
import com.belvotix.provincecity.alltool.R;
import com.belvotix.utils.PictureDegree;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MoreImageMethod {
    /**
     * Request code for the grid screen; 1001 is the camera and 1004 the preview.
     */
    private final int IMAGE_PICKER = 100;
    /**
     * Last returned selection; onActivityResult re-adds it to the caller's list even when no new
     * selection arrived.
     */
    public List<ImageItem> images = new ArrayList<ImageItem>();
    public boolean isOrigin = false;
    /**
     * Set from the grid result's "isOrigin" extra and passed back out under the same key, so the
     * choice survives the round trip.
     */
    private boolean isOrigin1 = false;

    /**
     * 图片item的点击事件
     *
     * @param position   点击item的位置
     * @param mList      跳转时传入的数据
     * @param imagePicker imagePicker类
     */
    public void itemClick(final Activity activity, int position, final List<ImageItem> mList, final ImagePicker imagePicker) {
        // A position equal to the list size is the slot after the last image, e.g. position 3 with
        // three images, used to add more.
        if (position == mList.size()) {
            new BottomDialog(activity).addItemSheet(R.string.photograph, new BottomDialog.SheetListener() {
                @Override
                public void setOnSheet(int index) {
                    // Checks whether the app already holds CAMERA; without it only a toast is
                    // shown and nothing is requested.
                    boolean mPermission = activity.getPackageManager().checkPermission(
                            android.Manifest.permission.CAMERA, activity.getPackageName()) == PackageManager.PERMISSION_GRANTED;
                    if (!mPermission) {
                        Toast.makeText(activity, "权限被禁止，无法打开相机",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        imagePicker.takePicture(activity, 1001);
                    }
                }
            }).addItemSheet(R.string.select_in_photo_album, new BottomDialog.SheetListener() {
                @Override
                public void setOnSheet(int index) {
                    Intent intent = new Intent(activity, ImageGridActivity.class);
                    intent.putExtra("isOrigin", isOrigin1);
                    intent.putExtra("extra_image_items", (Serializable) mList);
                    activity.startActivityForResult(intent, IMAGE_PICKER);
                }
            })
                    .show();
        } else {
            // Any existing image opens the preview at that position, with the whole list and its
            // own request code.
            Intent intent = new Intent(activity, ImagePreviewActivity.class);
            intent.putExtra("extra_image_items", (Serializable) mList);
            intent.putExtra("isOrigin", isOrigin1);
            intent.putExtra("selected_image_position", position);
            activity.startActivityForResult(intent, 1004);
        }
    }

    /**
     * 访问图库
     */
    public void setGallery(Activity activity, List<ImageItem> mList) {
        // Same launch as the album entry of the bottom sheet, without the dialog.
        Intent intent = new Intent(activity, ImageGridActivity.class);
        intent.putExtra("isOrigin", isOrigin1);
        intent.putExtra("extra_image_items", (Serializable) mList);
        activity.startActivityForResult(intent, IMAGE_PICKER);
    }

    /**
     * 访问相机
     */
    public void setPhoto(final Activity activity, ImagePicker imagePicker) {
        boolean mPermission = activity.getPackageManager().checkPermission(
                android.Manifest.permission.CAMERA, activity.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (!mPermission) {
            Toast.makeText(activity, "权限被禁止，无法打开相机",
                    Toast.LENGTH_SHORT).show();
        } else {
            imagePicker.takePicture(activity, 1001);
        }
    }

    /**
     * 在Activity的onActivityResult中调用
     *
     * @param data 返回的数据
     * @param mList 要填充的图片列表
     */
    public List<ImageItem> onActivityResult(int requestCode, int resultCode, Intent data, ImagePicker imagePicker, List<ImageItem> mList, Activity activity) {
        // The grid screen answers with its own result code; its items replace images and its
        // origin flag is stored.
        if (resultCode == ImageGridActivity.RESULT_CODE_ITEMS && data != null) {
            isOrigin1 = data.getBooleanExtra("isOrigin", false);
            images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
        }

        //相机请求
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            ImageItem photo = new ImageItem();
            photo.path = imagePicker.getTakeImageFile().getAbsolutePath();
            // Sibling file named by the current millis, e.g. <dir>/<millis>.png next to the
            // captured file.
            String photoPath = new File(photo.path).getParent() + File.separator + System.currentTimeMillis() + ".png";
            // Decodes the photo, rotates it by its EXIF degree, saves it as a new PNG and deletes
            // the original. photo.path then points at the rotated copy.
            com.belvotix.utils.BitmapUtils.setBitmapSave(PictureDegree.rotaingImageView(PictureDegree.readPictureDegree(photo.path), BitmapFactory.decodeFile(photo.path)), photoPath);
            com.belvotix.utils.BitmapUtils.setFileDelete(photo.path);
            photo.path = photoPath;
            File file = new File(photo.path);
            //添加至相册
            ImagePicker.galleryAddPic(activity, file);
            if (file.exists()) {
                photo.name = file.getName();
                // lastModified is in milliseconds; dividing by 1000 stores seconds.
                photo.addTime = file.lastModified() / 1000;
                photo.size = file.length();
            }

            // Clears the picker's selection first, so the new photo becomes its only selected
            // item.
            imagePicker.clearSelectedImages();
            imagePicker.addSelectedImageItem(0, photo, true);
            images = imagePicker.getSelectedImages();
        } else {
            // Any result other than a camera shot clears the caller's list, so the loop below
            // refills it from images alone; after a camera shot the photo is appended to the
            // existing entries.
            mList.clear();
        }
        for (ImageItem imageItem : images) {
            // Copies each item's path through setPaths before the item enters the caller's list.
            imageItem.setPaths(imageItem.path);
            mList.add(imageItem);
        }
        return mList;
    }
}
