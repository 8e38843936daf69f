/*
 * Shows an image full screen and closes on any tap on its root layout. Glide loads the image named
 * by the filename extra as a bitmap and caches it on disk. Two helpers sit beside this. A static
 * one turns a file path into a content or file Uri depending on the platform level. A private one
 * decodes a file down-sampled to the screen and rotated by its EXIF orientation.
 */
package com.belnelio.hesproject.home.ask_the_experts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belnelio.hesproject.R;

import java.io.File;
import java.io.IOException;

public class ImageViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_view);
        RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageViewActivity.this.finish();
            }
        });

        String path = getIntent().getStringExtra("filename");

        ImageView imageView = (ImageView) findViewById(R.id.image);
        // DiskCacheStrategy.ALL keeps both the source data and the resized result on disk, so
        // reopening the same image skips a reload.
        Glide.with(this).load(path).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

    }

    public static Uri getUriFromPath(Context context, String path) {
        try {
            Uri imgUri;
            if (Build.VERSION.SDK_INT >= 24) {
                imgUri = FileProvider.getUriForFile(context,
                        "com.myFileProvider", new File(path));
            } else {
                imgUri = Uri.fromFile(new File(path));
            }
            return imgUri;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building the Uri threw, for example for a path outside the provider's
        // configured paths.
        return null;
    }

    /**
     * Uses the same box and sampling rule as the preview screen but without the scale step, so the
     * result is only reduced by a power of two. For example, a 4000x3000 file on a 1080-wide
     * screen decodes at 2000x1500.
     */
    private Bitmap getImage(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int imageWidth = opts.outWidth;
        int imageHeight = opts.outHeight;

        int screenWidth;
        int screenHeight;

        if (imageWidth > imageHeight) {
            screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = (imageHeight * screenWidth) / (imageWidth == 0 ? 1 : imageWidth);
        } else {
            screenHeight = getWindowManager().getDefaultDisplay().getHeight();
            screenWidth = (imageWidth * screenHeight) / (imageHeight == 0 ? 1 : imageHeight);
        }

        int ration;
        if ((imageHeight <= screenHeight) && (imageWidth <= screenWidth)) {
            ration = 1;
        } else {
            int halfHeight = imageHeight / 2;
            int halfWidth = imageWidth / 2;
            // double the sample size while both halved sides still exceed the target size
            for (ration = 1; (halfHeight / ration > screenHeight) && (halfWidth / ration > screenWidth); ration *= 2) {
            }
        }

        try {
            opts.inSampleSize = ration;
            opts.inJustDecodeBounds = false;

            Matrix matrix = new Matrix();

            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
            // A file that cannot be decoded shows a not-found message and yields null.
            if (bitmap == null) {
                Toast.makeText(ImageViewActivity.this, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                return null;
            }

            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180f);
                    break;
            }
            // The matrix holds only the EXIF rotation, so the dimensions swap for a 90 degree tag
            // and stay the same for all others.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            // An unreadable EXIF block makes the whole result null, even though the bitmap itself
            // decoded.
            return null;
        }
    }

}
