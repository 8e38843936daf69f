/*
 * Shares text, pictures and web pages from one Activity through the WeChat, QQ and Weibo SDKs. The
 * constructor creates and registers the three SDK handles, and every share method reuses them.
 * Most share methods first call isClientAvailable with the target app's package and show a toast
 * when it is absent; otherwise they build an SDK message and pass it to api, mTencent or
 * shareHandler. QQ results go to BaseUiListener, whose callbacks are empty.
 */
package com.belnelio.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.belvotix.photo.util.ImageUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.belnelio.commonlib.utils.qiniu.ImageUploader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

import org.json.JSONObject;

public class ShareData {


    /**
     * Created in the constructor and used by every WeChat send.
     */
    private IWXAPI api;
    private Activity context;
    private boolean toWxSession;
    private String url;
    private String title;
    private Tencent mTencent;
    private WbShareHandler shareHandler;



    /**
     * All three SDKs are set up here, so every share method can be called on a fresh instance
     * without further setup. The Activity is kept and passed to the QQ share call and to the
     * install checks.
     */
    public ShareData(Activity contexts) {
        context = contexts;
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        WbSdk.install(contexts, new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        if (shareHandler == null) {
            shareHandler = new WbShareHandler(context);
        }
        shareHandler.registerApp();
    }

    /**
     * QQ分享网页
     *
     * @param shareUrl   分享链接
     * @param shareTitle 分享标题
     * @param imageUrl   分享图标（未使用）
     */
    public void setQQShareWeb(String shareUrl, final String shareTitle, String imageUrl) {
        // shareTitle fills both the title and the summary. imageUrl is not read, so no icon is
        // sent.
        if (isClientAvailable(context, "com.tencent.mobileqq")) {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareTitle);
            params.putString("summary", shareTitle);
            params.putString("targetUrl", shareUrl);
            params.putString("appName", "示例应用");

            mTencent.shareToQQ(context, params, new BaseUiListener());
        } else {
            ToastUtil.showToast(context, "QQ未安装，请先安装QQ");
        }


    }

    /**
     * Every callback is empty, so completion, error and cancel results from QQ are dropped.
     * doComplete is not called by any code here.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {

        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }


    }

    /**
     * qq 分享图片
     *
     * @param imagePath 本地图片路径
     */
    public void setQQSharePicture(String imagePath) {
        // imagePath is passed to QQ as given; this method does not check that the file exists.
        if (isClientAvailable(context, "com.tencent.mobileqq")) {
            Bundle params = new Bundle();
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", imagePath);
            params.putString("appName", "示例应用");
            mTencent.shareToQQ(context, params, new BaseUiListener());
        } else {
            ToastUtil.showToast(context, "QQ未安装，请先安装QQ");
        }


    }


    /**
     * 微信分享图片
     *
     * @param bitmap       要分享的图片
     * @param isWxFriedned true为分享到会话，false为分享到朋友圈
     */
    public void WxSharePicture(Bitmap bitmap, boolean isWxFriedned) {
        // The full bitmap is the shared image. A 100x100 filtered copy, converted by
        // ImageUploader.bitmap2Bytes, is the thumbnail. buildTransaction(null) gives a plain
        // timestamp id. isWxFriedned true sends to a chat and false to the timeline.
        if (isClientAvailable(context, "com.tencent.mm")) {
            WXImageObject imageObject = new WXImageObject(bitmap);
            WXMediaMessage mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = imageObject;
            mediaMessage.title = "示例应用";
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
            mediaMessage.thumbData = new ImageUploader().bitmap2Bytes(bmp);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction(null);
            req.message = mediaMessage;
            req.scene = isWxFriedned ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        } else {
            ToastUtil.showToast(context, "微信未安装，请先安装微信");
        }


    }

    public byte[] getBytesByBitmap(Bitmap bitmap) {
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        return buffer.array();
    }

    /**
     * w微信分享网页
     *
     * @param isWxFriedned 为true时分享到会话，false时分享到朋友圈
     * @param WebUrl       分享的链接
     * @param title        分享的标题
     * @param filepath     缩略图文件路径
     */
    public void setWXShareWeb(boolean isWxFriedned, String WebUrl, String title, String filepath) {
        // These fields keep the last web share's arguments, and they are set before the install
        // check.
        toWxSession = isWxFriedned;
        url = WebUrl;
        this.title = title;
        if (isClientAvailable(context, "com.tencent.mm")) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = WebUrl;
            WXMediaMessage webpageMessage = new WXMediaMessage(webpage);
            webpageMessage.title = title;
            webpageMessage.description = title;
            // filepath must point to a decodable image: decodeFile returns null otherwise, and
            // createScaledBitmap then throws. The thumbnail is scaled to 100x100 without
            // filtering.
            Bitmap picture = BitmapFactory.decodeFile(filepath);
            Bitmap bmp = Bitmap.createScaledBitmap(picture, 100, 100, false);
            webpageMessage.thumbData = new ImageUploader().bitmap2Bytes(bmp);

            SendMessageToWX.Req mReq = new SendMessageToWX.Req();
            mReq.transaction = buildTransaction("webpage");
            mReq.message = webpageMessage;
            mReq.scene = isWxFriedned ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(mReq);
        } else {
            ToastUtil.showToast(context, "微信未安装，请先安装微信");
        }


    }

    /**
     * Copies the file in 1024-byte chunks into memory. It returns null when the path is not a
     * regular file or reading fails; the stream closes in both cases through try-with-resources.
     */
    private byte[] readFile(File file) {
        if (file.isFile()) {
            try (FileInputStream is = new FileInputStream(file)) {
                byte[] buffer = new byte[1024];
                int length = -1;
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
                return os.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            }


        } else {
            System.out.println("文件不存在！");
        }
        return null;
    }

    /**
     * Prefixes the current millisecond time with type. For example, "webpage" at time 12345 gives
     * "webpage12345", and null gives "12345".
     */
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();

    }

    /**
     * 微信分享文字
     *
     * @param isWxFriedned 为true时分享到会话，false时分享到朋友圈
     */
    public void setWXShareText(boolean isWxFriedned) {
        // Unlike the other WeChat methods, there is no install check, and the text and transaction
        // id are fixed strings rather than arguments or a timestamp.
        WXTextObject textObject = new WXTextObject();
        textObject.text = "fff";

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = textObject;
        mediaMessage.description = "fff";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "ff";
        req.message = mediaMessage;
        req.scene = isWxFriedned ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }


////////////////////////sina


    /**
     * 创建图片消息对象。
     */
    private ImageObject getImageObj(Context context, Bitmap bitmap) {
        // Wraps the bitmap as given; the context argument is not used.
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * 创建文本消息对象。
     *
     * @param text 分享的文字
     * @param sendtitle 标题
     * @param url  链接
     * @return 文本消息对象。
     */
    private TextObject getTextObj(String text, String sendtitle, String url) {
        // text has no separator after the title: sendtitle "Run" and text " 5km" give "Run 5km".
        // The title and the description are both sendtitle.
        TextObject textObject = new TextObject();
        textObject.text = sendtitle+text;
        textObject.description = sendtitle;
        textObject.title = sendtitle;
        textObject.actionUrl = url;
        return textObject;
    }

    /**
     * A bitmap, if given, is used as the image; otherwise one is loaded from url. Either text or
     * image can be absent from the message.
     */
    public void setSinaShare(String text,String sendtitle, String url, Bitmap bitmap) {
        if (isClientAvailable(context, "com.sina.weibo")) {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            // Only the empty string skips the text part. A null text still builds one, and the
            // concatenation then turns it into "null" after the title.
            if (!"".equals(text)) {
                // 1. 初始化微博的分享消息
                weiboMessage.textObject = getTextObj(text,sendtitle, url);
            }
            // With no bitmap passed, one is loaded from url resized to 100x100. If that also
            // yields null, the message goes out without an image.
            if (bitmap == null) {
                bitmap = ImageUtils.getResizeBitmap(url, new int[]{100, 100});
            }
            if (bitmap != null) {

                weiboMessage.imageObject = getImageObj(context, bitmap);
            }
            // 2. 初始化从第三方到微博的消息请求
            shareHandler.shareMessage(weiboMessage, false);
        } else {
            ToastUtil.showToast(context, "新浪微博未安装，请先安装新浪微博");
        }


    }

    /**
     * Static, so it needs only a Context. It lists installed packages with no extra info flags and
     * returns true on the first exact package-name match, and false when nothing matches or the
     * list is null.
     */
    public static boolean isClientAvailable(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                String pn = pInfo.get(i).packageName;
                if (pn.equals(packageName))
                    return true;
            }
        }
        return false;
    }



}
