/* Stand-in for the Sina Weibo SDK 4.x (not served here): a plain stand-in. It hands shared text to
   the Weibo client with the system share intent; there is no Weibo service behind it. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/** The share intent carries text only, so the image is not handed on. */
public class ImageObject {
    public void setImageObject(Bitmap bitmap) {
    }
}
