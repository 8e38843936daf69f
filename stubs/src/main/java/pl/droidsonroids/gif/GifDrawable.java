/* Stand-in for android-gif-drawable's GifDrawable: the served AAR's native library cannot load on
   the JVM under Robolectric. This plain stand-in shows the GIF's first frame as a still bitmap. */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, firstFrame(res, id));
    }

    private static Bitmap firstFrame(Resources res, int id) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        if (bitmap == null) {
            throw new IOException("resource " + id + " is no image");
        }
        return bitmap;
    }

    /** A still frame does not loop. */
    public void setLoopCount(int loopCount) {
    }

    public void recycle() {
        getBitmap().recycle();
    }
}
