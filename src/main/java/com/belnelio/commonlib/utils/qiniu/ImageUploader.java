/*
 * Uploads a bitmap to Qiniu storage in two asynchronous steps: upload asks the server for an
 * upload token, then put sends the PNG bytes with that token under a random key. The outcome
 * reaches ImageUploadListener as the public file URL or as error text.
 */
package com.belnelio.commonlib.utils.qiniu;

import android.graphics.Bitmap;

import com.belnelio.commonlib.HESConstans;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * 图片上传七牛：先向后台取上传凭证（qnToken），再上传 PNG，成功后回调图片地址。
 */
public class ImageUploader {
    private ImageUploadListener mListener;
    private UploadManager mUploadManager;

    public interface ImageUploadListener {
        void onUploadSuccess(Bitmap bitmap, String link);

        void onUploadError(String error);
    }

    public ImageUploader() {
    }

    public ImageUploader(ImageUploadListener listener) {
        this.mListener = listener;
    }

    public void upload(final Bitmap bitmap) {
        NetworkManager.qnToken(new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String resultStr) {
                try {
                    // The server reply must be JSON with a "token" field; if parsing fails, an
                    // upload error is reported and nothing is sent.
                    put(bitmap, new JSONObject(resultStr).getString("token"));
                } catch (JSONException e) {
                    mListener.onUploadError(e.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String errorDiscription) {
                mListener.onUploadError(errorDiscription);
            }
        });
    }

    private void put(final Bitmap bitmap, String token) {
        if (mUploadManager == null) {
            String host = HESConstans.QINIU_UP_HOST.substring(HESConstans.QINIU_UP_HOST.indexOf("//") + 2);
            mUploadManager = new UploadManager(new Configuration.Builder()
                    .zone(new FixedZone(new String[]{host}))
                    .useHttps(false)
                    .build());
        }
        // The key is "img_" followed by the 32 hex digits of a random UUID without dashes, plus
        // ".png", so each upload gets a new object name.
        String key = "img_" + UUID.randomUUID().toString().replace("-", "") + ".png";
        mUploadManager.put(bitmap2Bytes(bitmap), key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    mListener.onUploadSuccess(bitmap, HESConstans.QINIU_FILE_URL + key);
                } else {
                    mListener.onUploadError(info.error);
                }
            }
        }, null);
    }

    public byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
