/* Stand-in for the Tencent QQ open SDK (not served here): a plain stand-in. It hands a shared link
   or picture to the QQ client with the system share intent; there is no QQ service behind it. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * A bundle with "imageLocalUrl" shares that picture file, otherwise "title" and "targetUrl"
     * are shared as text. The client's answer does not come back, so the listener hears only of
     * a missing client.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE);
        String image = params.getString("imageLocalUrl");
        if (image != null) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image)));
        } else {
            intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                    params.getString("title", "") + "\n" + params.getString("targetUrl", ""));
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(new UiError());
            }
        }
    }
}
