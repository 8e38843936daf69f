/*
 * Shows a picked image in a chat preview screen and hands it back to the caller. loadContentView
 * inflates the layout, adds the send text to the title bar, reads the path extra and finds the
 * checkbox before showImage runs, because showImage both uses the path and writes the checkbox
 * label. showImage writes a rotated PNG copy beside the file and repoints path at that copy. It
 * then decodes the copy down-sampled and scaled to fit the screen. The send tap therefore returns
 * the copy's path, not the one that came in.
 */
package com.belnelio.hesproject.home.ask_the_experts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.belvotix.utils.BitmapUtils;
import com.belvotix.utils.PictureDegree;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.hesproject.R;

import java.io.File;
import java.io.IOException;

/**
 * Shows the image named by the "path" extra, rotated by its EXIF degree and re-saved. When the
 * right-hand "send" text is tapped, it returns that path and the cbOriginal checkbox state.
 */
public class ImagePreviewActivity extends BaseActivityWithTitle {

    /**
     * Starts as the incoming path extra; after a successful showImage it names the rotated copy
     * instead.
     */
    private String path;
    private TextView mRightTxt;
    private CheckBox cbOriginal;

    @Override
    protected void loadContentView(ViewGroup parent) {

        setTitleText("聊天");
        LayoutInflater.from(ImagePreviewActivity.this
        ).inflate(R.layout.activity_image_previews, parent, true);

        addRightTxt();
        path = getIntent().getStringExtra("path");
        cbOriginal = (CheckBox) findViewById(R.id.isOri);
        ButterKnife.bind(this);
        showImage();
    }

    private void addRightTxt() {
        mRightTxt = new TextView(this);
        mRightTxt.setTextColor(Color.parseColor("#2cc779"));
        mRightTxt.setTextSize(14);
        mRightTxt.setText("发送");
        // Routed to onClick below, which first lets the base class handle its own views.
        mRightTxt.setOnClickListener(this);
        addRightView(mRightTxt, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mRightTxt) {
            Intent intent = new Intent();
            intent.putExtra("path", path);
            intent.putExtra("isOri", cbOriginal.isChecked());
            ImagePreviewActivity.this.setResult(RESULT_OK, intent);
            ImagePreviewActivity.this.finish();
        }
    }

    private void showImage() {
        // An empty path shows nothing and leaves the screen open, while a missing or empty file
        // closes it further below.
        if (path.equals("")) return;

        File file = new File(path);

        // The copy is written beside the original: for /a/b/c.jpg this gives
        // /a/b/<millis>.png, inside directory b.
        String pathCompress = file.getParent() + File.separator + System.currentTimeMillis() + ".png";
        if (file.exists() && file.length() > 0) {

            // 读取图片属性：旋转的角度
            int degree = PictureDegree.readPictureDegree(path);
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // 旋转图片 动作
            bitmap = PictureDegree.rotaingImageView(degree, bitmap);
            BitmapUtils.setBitmapSave(bitmap, pathCompress);
            // From here on, path, and so the result sent back, points at the copy.
            path = pathCompress;
            file = new File(path);
            // The label carries the copy's size from getFileSize; for example, 2,500,000 bytes
            // gives "(2M)".
            cbOriginal.setText(getString(R.string.chat_image_preview_ori) + "(" +
                    getFileSize(file.length())
                    + ")");

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);

            int imageWidth = opts.outWidth;
            int imageHeight = opts.outHeight;

            int screenWidth;
            int screenHeight;

            // The target box keeps the image's aspect ratio: a landscape image gets the screen
            // width, and a portrait or square one gets the screen height. For example, 4000x3000
            // on a 1080-wide screen gives 1080x810.
            if (imageWidth > imageHeight) {
                screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                screenHeight = (imageHeight * screenWidth)
                        / (imageWidth == 0 ? 1 : imageWidth);
            } else {
                screenHeight = getWindowManager().getDefaultDisplay().getHeight();
                screenWidth = (imageWidth * screenHeight)
                        / (imageHeight == 0 ? 1 : imageHeight);
            }

            int ration;
            // The loop doubles ration while both halves still exceed the box. For 4000x3000 into
            // 1080x810, 1500>810 and 2000>1080 hold at 1, then 750>810 fails at 2, so ration ends
            // at 2.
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
                // This scales from the sampled size to the box: 1080/(4000/2) = 0.54 and
                // 810/(3000/2) = 0.54, so both axes shrink alike.
                float sw = (float) screenWidth / (imageWidth / ration);
                float sh = (float) screenHeight / (imageHeight / ration);
                Matrix matrix = new Matrix();
                matrix.postScale(sw, sh);

                bitmap = BitmapFactory.decodeFile(path, opts);
                ExifInterface exif = new ExifInterface(path);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Only the 90 and 180 degree tags add a rotation; any other value leaves the
                // matrix as a pure scale.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90f);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180f);
                        break;
                }

                ImageView iv = (ImageView) findViewById(R.id.image);
                Bitmap shown = bitmap;
                // A zero-width decode closes the screen rather than showing an empty image.
                if (bitmap.getWidth() > 0) {
                    shown = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    iv.setImageBitmap(shown);
                } else {
                    bitmap.recycle();
                    finish();
                }

                // createBitmap may hand back the source bitmap itself, so the source is recycled
                // only when a separate bitmap was made.
                if (shown != bitmap) {
                    bitmap.recycle();
                }
            } catch (IOException e) {
                bitmap.recycle();
                Toast.makeText(ImagePreviewActivity.this, getString(R.string.chat_image_preview_load_err), Toast.LENGTH_SHORT).show();
            }

        } else {
            finish();
        }
    }

    /**
     * Sizes use 1024 steps with integer division, so values round down: 1023 gives "1023B", 1536
     * gives "1K" and 3,000,000 gives "2M".
     */
    private String getFileSize(long lenght) {
        StringBuilder sb = new StringBuilder();
        if (lenght < 1024) {
            sb.append(lenght);
            sb.append("B");
        } else {
            if (lenght < 1024 * 1024) {
                sb.append(lenght / 1024);
                sb.append("K");
            } else {
                sb.append(lenght / 1024 / 1024);
                sb.append("M");
            }
        }
        return sb.toString();
    }


    /**
     * Invoked through the title return button's listener, which the view binding sets up.
     */
    public void mReturnClick() {
        this.onBackPressed();
    }

}
