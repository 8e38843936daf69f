/*
 * Runs a one-shot flow: onCreate launches the gallery pick or the camera, and onActivityResult
 * turns the outcome into a file path. It then either returns that path at once or loads the image
 * into the crop view. A cancel, missing data or a failed decode ends in finish() without
 * setResult, which gives the caller RESULT_CANCELED. A successful result always uses
 * PhotoSelect.RESULT_CODE with the path under EXTRA_PATH.
 */
package com.belvotix.photo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.belvotix.moreImageSelected.BitmapUtils;
import com.belvotix.moreImageSelected.ImagePicker;
import com.belvotix.provincecity.alltool.R;
import com.belvotix.utils.PictureDegree;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * PhotoSelect 的界面：一打开就去相册（extra album 为 true）或相机取图；
 * 不裁剪时直接把文件路径交回，裁剪时在 CCropImageView 里拖动、缩放，点“确定”后交回裁好的 500×500 图片。
 */
public class PhotoSelectActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Extra keys read here and written by PhotoSelect; both sides must use these same constants.
     */
    static final String EXTRA_ALBUM = "album";
    static final String EXTRA_CROP = "crop";
    private static final int REQUEST_ALBUM = 1;
    private static final int REQUEST_CAMERA = 2;
    /**
     * Side length in pixels handed to the crop view as both the output width and the output
     * height.
     */
    private static final int CROP_SIZE = 500;

    private CCropImageView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select);
        cropView = (CCropImageView) findViewById(R.id.crop_view);
        findViewById(R.id.btn_crop_cancel).setOnClickListener(this);
        findViewById(R.id.btn_crop_ok).setOnClickListener(this);
        // On recreation the gallery or camera request has already been sent, so it is not launched
        // again; its result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        // A missing album extra defaults to the gallery.
        if (getIntent().getBooleanExtra(EXTRA_ALBUM, true)) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
            } catch (ActivityNotFoundException e) {
                // No app handles ACTION_PICK for images, so the activity closes and the caller
                // sees RESULT_CANCELED.
                finish();
            }
        } else {
            // The camera request goes through ImagePicker, and the path of the taken picture is
            // later read from its getTakeImageFile().
            ImagePicker.getInstance().takePicture(this, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        // Camera results use the file from ImagePicker rather than the returned intent, so data
        // may be null on this branch.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {
            path = ImagePicker.getInstance().getTakeImageFile().getAbsolutePath();
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            path = copyToCache(data.getData());
        }
        if (path == null) {
            finish();
            return;
        }
        // Without the crop flag (default false) the raw file path is returned and no bitmap is
        // decoded.
        if (!getIntent().getBooleanExtra(EXTRA_CROP, false)) {
            deliver(path);
            return;
        }
        // Decodes the image with 1000×1000 passed to BitmapUtils.getBitmap as the size, then
        // applies the degree read from the file through rotaingImageView before cropping.
        Bitmap bitmap = PictureDegree.rotaingImageView(PictureDegree.readPictureDegree(path),
                BitmapUtils.getBitmap(path, 1000, 1000));
        if (bitmap == null) {
            finish();
            return;
        }
        // Shows the bitmap in the crop view with a 500×500 output size; nothing is returned until
        // the user taps OK.
        cropView.setDrawable(new BitmapDrawable(getResources(), bitmap), CROP_SIZE, CROP_SIZE);
    }

    /** 相册给的是 content Uri，先把图片复制成缓存文件，EXIF 方向随之保留 */
    private String copyToCache(Uri uri) {
        // The timestamp in the name keeps repeated picks from overwriting each other's cached
        // copies.
        File file = new File(getCacheDir(), "album_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream may yield null, in which case no path is returned;
            // try-with-resources closes both streams on every exit.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void deliver(String path) {
        // The result code is 21, not RESULT_OK, so callers must compare against
        // PhotoSelect.RESULT_CODE.
        setResult(PhotoSelect.RESULT_CODE, new Intent().putExtra(PhotoSelect.EXTRA_PATH, path));
        finish();
    }

    @Override
    public void onClick(View v) {
        // OK saves only when an image has been loaded into the crop view; OK with no image, Cancel
        // and any other click fall through to finish() with RESULT_CANCELED.
        if (v.getId() == R.id.btn_crop_ok && cropView.mDrawable != null) {
            String path = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
            // Writes the cropped bitmap to the cache path through com.belvotix.utils.BitmapUtils,
            // not through the moreImageSelected BitmapUtils imported above.
            com.belvotix.utils.BitmapUtils.setBitmapSave(cropView.getCropImage(), path);
            deliver(path);
            return;
        }
        finish();
    }
}
