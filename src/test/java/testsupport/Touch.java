package testsupport;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

/** A tap on a list's row or a view in it, as a finger gives it (item-child clicks watch the touches). */
public final class Touch {
    private Touch() {
    }

    public static void tap(RecyclerView list, View child) {
        int[] listAt = new int[2];
        int[] childAt = new int[2];
        list.getLocationInWindow(listAt);
        child.getLocationInWindow(childAt);
        float x = childAt[0] - listAt[0] + child.getWidth() / 2f;
        float y = childAt[1] - listAt[1] + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
