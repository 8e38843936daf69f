/*
 * Wraps an IM image message and draws it into the chat bubble that the base class chooses, with
 * the picture depending on send status. While sending, the local file path is handed to showThumb;
 * after success, the Thumb entry's URL is shown and a tap on the bubble opens the Original entry
 * in ImageViewActivity; after failure, getThumb decodes the local file into a downsampled,
 * EXIF-rotated bitmap in a fixed 120 x 150 dp box. Each render starts with clearView and ends with
 * showStatus, both from Message. MyHandle can redraw a thumbnail later from a ViewLoader posted to
 * it.
 */
package com.belnelio.hesproject.home.ask_the_experts.im_chat.mode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.belnelio.commonlib.utils.UIUtils;
import com.belnelio.hesproject.HESApplication;
import com.belnelio.hesproject.R;
import com.belnelio.hesproject.home.ask_the_experts.ImageViewActivity;
import com.belnelio.hesproject.home.ask_the_experts.im_chat.adapter.ChatAdapter;
import com.belnelio.hesproject.home.ask_the_experts.im_chat.utils.FileUtil;

import java.io.File;
import java.io.IOException;

public class ImageMessage extends Message {

    private static final String TAG = ImageMessage.class.getSimpleName();

    /**
     * Set to true only in navToImageview, when the original image is not in the cache and is
     * opened by its URL.
     */
    private boolean isDownloading;

    /**
     * Wraps a message that already exists, such as one received or loaded from history; its first
     * element is expected to be an image element.
     */
    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Builds an outgoing message from a local file path with a single image element, which becomes
     * element 0 as read by showMessage and save.
     */
    public ImageMessage(String path, final boolean isOriginal) {
        message = new TIMMessage();
        //构建图片消息体
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        // Original images use level 0, others level 1.
        elem.setLevel(isOriginal ? 0 : 1);
        message.addElement(elem);

    }

    /**
     * 显示消息
     *
     * @param viewHolder 显示的界面
     * @param context 显示消息的上下文
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Removes views and the click listener left in the bubble by an earlier message, since
        // ViewHolders are reused.
        clearView(viewHolder);
        // The cast assumes element 0 is an image element; any other element type throws
        // ClassCastException.
        final TIMImageElem elem = (TIMImageElem) message.getElement(0);
        switch (message.status()){
            case Sending:
                   // While sending there is no server URL yet, so the local path is drawn.
                   showThumb(viewHolder, elem.getPath());
                break;
            case SendSucc:
                String path = FileUtil.getCacheFilePath();
                // Each entry is checked against both types, so a Thumb entry draws the picture and
                // an Original entry makes the bubble open it at full size.
                for (final TIMImage img : elem.getImageList()) {
                    if (img.getType() == TIMImageType.Thumb) {
                        //缩略图处理
                        path += img.getUuid();
                        showThumb(viewHolder, img.getUrl());
                    }
                    if (img.getType() == TIMImageType.Original){
                        //大图处理，点击弹出大图
                        path += img.getUuid();
                        // The listener captures this Original entry, so a tap opens that image
                        // rather than the thumbnail.
                        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                navToImageview(img, context);
                            }
                        });
                    }
                }
                break;
            case SendFail:
                // getThumb returns null when the file cannot be decoded or its EXIF data cannot be
                // read, leaving this view without an image.
                ImageView fileImg =new ImageView(HESApplication.getAppContext());
                fileImg.setImageBitmap(getThumb(elem.getPath(), viewHolder.context));
                clearView(viewHolder);
                setImageViewHeightWidth(fileImg);
                getBubbleView(viewHolder).setBackground(null);
                // The fallback image sits in a fixed 120 dp wide by 150 dp tall box, the same size
                // getThumb aims for.
                RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(UIUtils.dip2px(viewHolder.context,120.f),
                        UIUtils.dip2px(viewHolder.context,150.f));
                getBubbleView(viewHolder).addView(fileImg,params);
                break;
            default:break;
        }
        // Status indicators are set after the content so they reflect the current send state.
        showStatus(viewHolder);
    }

    /**
     * Caps both sides at 200 dp and returns the same view so calls can be chained.
     */
    public ImageView setImageViewHeightWidth(ImageView fileImg) {
        fileImg.setMaxHeight(UIUtils.dip2px(200));
        fileImg.setMaxWidth(UIUtils.dip2px(200));
        return fileImg;
    }

    @Override
    public String getSummary() {
        // The summary is a fixed string resource, not derived from the image.
        return HESApplication.getAppContext().getString(R.string.summary_image);
    }

    @Override
    public void save() {
        TIMImageElem e = (TIMImageElem)message.getElement(0);
        for (final TIMImage timImage : e.getImageList()) {
            if (timImage.getType() == TIMImageType.Original) {
                timImage.getUuid();
            }
        }
    }


    /**
     * 获取缩略图
     * @param path
     * @param context
     * @return
     */
    private Bitmap getThumb(String path, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the size into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // Both branches pick the same 120 dp wide by 150 dp tall target, so the image's
        // orientation does not change it.
        int targetHeight, targetWidth;
        if (width > height){
            targetHeight = UIUtils.dip2px(context, 150);
            targetWidth = UIUtils.dip2px(context, 120);
        }else {
            targetHeight = UIUtils.dip2px(context,150);
            targetWidth = UIUtils.dip2px(context, 120);
        }
        // Example at 1 dp = 1 px: a 4000 x 3000 image halves to 2000 x 1500, and the loop doubles
        // 1, 2, 4, 8, 16 until 1500 / 16 = 93 is no longer above 150, giving a sample size of 16
        // and a decode of about 250 x 187.
        int inSampleSize = 1;
        if (height > targetHeight || width > targetWidth){
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize > targetHeight && halfWidth / inSampleSize > targetWidth) {
                inSampleSize *= 2;
            }
        }
        try {
            options.inSampleSize = inSampleSize;
            // The second decode loads real pixels at the chosen sample size.
            options.inJustDecodeBounds = false;
            Matrix matrix = new Matrix();

            Bitmap bitmap = BitmapFactory.decodeFile(path,options);
            if (bitmap == null) {
                return null;
            }
            // Reading EXIF can throw IOException, which is caught below and turns into a null
            // result.
            ExifInterface exifInterface = new ExifInterface(path);
            int result = exifInterface.getAttributeInt(ExifInterface
                    .TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            // Only 90, 180 and 270 degree rotations are applied; every other orientation value is
            // drawn as stored.
            switch (result){
                case ExifInterface.ORIENTATION_UNDEFINED:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }
            // Width is chosen so the image keeps its aspect ratio at 150 dp tall. Example: 3000 x
            // 4000 gives 3000 * 150 / 4000 = 112 dp with integer division. Both sides are kept
            // within the decoded bitmap.
            bitmap = Bitmap.createBitmap(bitmap,0,0,Math.min(bitmap.getWidth(),UIUtils.dip2px(context,
                    width * 150 /height)),Math.min(bitmap.getHeight(),UIUtils.dip2px(context,150)),matrix,true);
            // The returned bitmap is cropped from the top-left corner to the smaller of its
            // decoded size and the computed size, and the matrix rotation is applied to that
            // cropped region.
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }


    /**
     * Pairs a ViewHolder with the source string that MyHandle passes to showThumb; it travels in a
     * handler message's obj field.
     */
    class  ViewLoader{
        ChatAdapter.ViewHolder view;
        String uuid;
        public ViewLoader(ChatAdapter.ViewHolder view, String uuid) {
            this.view = view;
            this.uuid = uuid;
        }

    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * object, so an ImageMessage must be built on a thread that has one, such as the main thread.
     */
    MyHandle handle = new MyHandle();


    /**
     * Returns a content Uri through FileProvider on Android 7.0 and later and a file Uri before
     * that; any exception, such as a path outside the provider's configured folders, is printed
     * and gives null.
     */
    public static Uri getUriFromPath(Context context, String path){
        try {
            Uri fileUri;
            if (android.os.Build.VERSION.SDK_INT
                    >= Build.VERSION_CODES.N) { //判断是否是7.0以上版本
                // The authority string must match a FileProvider declared in the app manifest.
                fileUri = FileProvider.getUriForFile(context,
                        "com.myFileProvider", new File(path));  //7.0以上的Uri获取
            } else {

                fileUri = Uri.fromFile(new File(path));
            }
            return fileUri;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;

    }


    /**
     * 显示缩略图
     * @param source
     */
    private void showThumb(final ChatAdapter.ViewHolder viewHolder, String source) {
        Bitmap bmp = BitmapFactory.decodeFile(FileUtil.getCacheFilePath(source));
        // The ImageView is created with the application context, not the ViewHolder's.
        final ImageView img =new ImageView(HESApplication.getAppContext());
        setImageViewHeightWidth(img);
        // Height is fixed at 150 dp; width wraps until the loaded bitmap sets it in the callback
        // below.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                UIUtils.dip2px(viewHolder.context, 150));
        // The source argument is used directly as the Glide source, so callers pass a local path or
        // a URL.
        Glide.with(viewHolder.context)
                .load(source)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        img.setImageBitmap(resource);
                        // Updates the same params object given to addView, keeping the aspect
                        // ratio at 150 dp tall; a 400 x 300 px bitmap gives 400 * 150 / 300 = 200
                        // dp, using integer division.
                        params.width=UIUtils.dip2px(viewHolder.context, resource.getWidth() * 150 / resource.getHeight());
                    }
                });
        // FIT_XY stretches the bitmap to exactly the size in params, so the width computed above
        // decides the shape that is shown.
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        // The bubble background is removed so only the picture shows, with 10 px of right padding.
        getBubbleView(viewHolder).setBackground(null);
        getBubbleView(viewHolder).setPadding(0,0,10,0);
        getBubbleView(viewHolder).addView(img,params);

        if (bmp!=null) {
            bmp.recycle();
        }
    }

    /**
     * Both branches start ImageViewActivity with the given context and no FLAG_ACTIVITY_NEW_TASK,
     * so the context should be an Activity.
     */
    private void navToImageview(TIMImage timImage, Context context){
        // A cached image is opened from its cache file, otherwise by URL; both go under the same
        // "filename" extra.
        if (FileUtil.isCacheFileExist(timImage.getUuid())){
            Intent intent = new Intent(context, ImageViewActivity.class);
            intent.putExtra("filename",FileUtil.getCacheFilePath(timImage.getUuid()));
            context.startActivity(intent);
        }else {
            isDownloading =true; //开始下载大图
            Intent intent = new Intent(context, ImageViewActivity.class);
            intent.putExtra("filename",timImage.getUrl());
            context.startActivity(intent);
        }
    }


    class MyHandle extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // msg.obj must be a ViewLoader, since any other object throws ClassCastException; this
            // runs on the Handler's Looper thread.
            ViewLoader loader = (ViewLoader)msg.obj;
            showThumb(loader.view, loader.uuid);
        }
    }

}
