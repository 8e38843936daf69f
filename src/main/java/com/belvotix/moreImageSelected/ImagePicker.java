/*
 * Keeps one shared picker instance that every picture screen reads: the loader that draws
 * thumbnails, the selection limit, the running list of chosen images and the file the camera last
 * wrote to. Settings stay until changed, and clear resets only the selection and the camera file.
 * For the camera, takePicture sets the file before the camera opens, so getTakeImageFile is read
 * afterwards, in onActivityResult.
 */
package com.belvotix.moreImageSelected;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.belvotix.moreImageSelected.bean.ImageItem;
import com.belvotix.moreImageSelected.loader.ImageLoader;
import com.belvotix.moreImageSelected.view.CropImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * 选图的全局设置和状态（单例）：图片加载器、最多选几张、当前选中的图片、拍照的文件。
 * 裁剪相关的设置只保存，这一版的多选流程不裁剪。
 */
public class ImagePicker {
    /**
     * Created lazily by getInstance and never replaced, so all the state below is shared for the
     * life of the process.
     */
    private static ImagePicker instance;

    private ImageLoader imageLoader;
    private boolean showCamera;
    private boolean crop;
    private boolean saveRectangle;
    /**
     * The default of nine applies until setSelectLimit is called; the grid screen compares its
     * selection count against this value.
     */
    private int selectLimit = 9;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private int focusWidth;
    private int focusHeight;
    private int outPutX;
    private int outPutY;
    private File takeImageFile;
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();

    private ImagePicker() {
    }

    /**
     * synchronized keeps two threads from both seeing null and each building an instance.
     */
    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    /**
     * 打开相机，照片写到 DCIM/camera 下的新文件（getTakeImageFile），结果回到 activity 的 onActivityResult。
     * 文件以 file:// 交给相机：应用启动时已放开 StrictMode 的文件 Uri 检查。
     */
    public void takePicture(Activity activity, int requestCode) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "camera");
        // Creates the folder if it is absent, so the camera has somewhere to write.
        dir.mkdirs();
        // The field is assigned before the camera starts, so it holds this path even when the
        // catch below runs and no photo is taken.
        takeImageFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(takeImageFile));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有找到相机", Toast.LENGTH_SHORT).show();
        }
    }

    public File getTakeImageFile() {
        return takeImageFile;
    }

    /** 通知媒体库扫描这个文件，让它出现在相册里 */
    public static void galleryAddPic(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    /** isAdd 为 true 时加入选中，否则移出；position 只是调用方的位置，不影响结果 */
    public void addSelectedImageItem(int position, ImageItem item, boolean isAdd) {
        if (isAdd) {
            // Duplicates are not checked, so adding the same item twice keeps two entries.
            selectedImages.add(item);
        } else {
            // ImageItem does not override equals, so this removes the exact object passed in, not
            // another item with the same path.
            selectedImages.remove(item);
        }
    }

    /**
     * Empties the same list in place, so lists already obtained from getSelectedImages become
     * empty too.
     */
    public void clearSelectedImages() {
        selectedImages.clear();
    }

    /** 清空选中和拍照文件，设置保留 */
    public void clear() {
        // Unlike clearSelectedImages, this assigns a new list, so a list fetched earlier keeps its
        // old contents.
        selectedImages = new ArrayList<>();
        takeImageFile = null;
    }
}
