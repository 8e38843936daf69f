/*
 * Uploads a 4 by 4 red bitmap through ImageUploader and waits for either listener callback. It
 * then fetches the returned link over HTTP and checks that the served bytes equal the uploader's
 * own bitmap2Bytes encoding of the same bitmap.
 */
package com.belnelio.commonlib.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.belnelio.commonlib.HESConstans;
import com.belnelio.commonlib.utils.qiniu.ImageUploader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import testsupport.Await;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageUploaderTest {
    /**
     * Set by whichever callback fires. An error is stored with an error prefix, so the startsWith
     * assert fails and shows the error text as its message.
     */
    private String link;

    @Test
    public void uploadsABitmapAndHandsBackALinkThatServesIt() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ImageUploader uploader = new ImageUploader(new ImageUploader.ImageUploadListener() {
            @Override
            public void onUploadSuccess(Bitmap uploaded, String url) {
                link = url;
            }

            @Override
            public void onUploadError(String error) {
                link = "error: " + error;
            }
        });
        uploader.upload(bitmap);
        // The callback comes after upload returns, so the test waits until link is set.
        Await.until(() -> link != null);

        assertTrue(link, link.startsWith(HESConstans.QINIU_FILE_URL));
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // The buffer is sized from the Content-Length header. read is looped because one read
            // call may return fewer bytes than asked for.
            byte[] served = new byte[connection.getContentLength()];
            int read = 0;
            while (read < served.length) {
                read += in.read(served, read, served.length - read);
            }
            // Comparing against bitmap2Bytes rather than a fixed array ties the check to the
            // uploader's own encoding of the bitmap.
            assertArrayEquals(uploader.bitmap2Bytes(bitmap), served);
        }
    }
}
