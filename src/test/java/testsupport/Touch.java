/*
 * Sends synthetic MotionEvents to views that react to raw touches rather than to performClick. It
 * also turns the wheels of the open date-time picker to a given minute.
 */
package testsupport;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.belnelio.commonlib.R;
import com.belvotix.provinceCitySelect.WheelView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** Touches as a finger gives them (item-child clicks and refresh layouts watch the touches). */
public final class Touch {
    private Touch() {
    }

    public static void tap(RecyclerView list, View child) {
        int[] listAt = new int[2];
        int[] childAt = new int[2];
        list.getLocationInWindow(listAt);
        child.getLocationInWindow(childAt);
        // The tap lands at the child's centre in the list's own coordinates; a child at (0, 300)
        // in a list at (0, 100), 200 wide and 80 high, gives x 100 and y 240.
        float x = childAt[0] - listAt[0] + child.getWidth() / 2f;
        float y = childAt[1] - listAt[1] + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event shares the down event's down time and comes 50 ms later, so the two form
        // one tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the looper runs the click handlers that the touch posted before the test reads
        // the screen.
        ShadowLooper.idleMainLooper();
    }

    /** A finger pulling a refresh layout up for more. */
    public static void pullUp(View layout) {
        long now = SystemClock.uptimeMillis();
        // The finger moves from y 300 to 50 in the layout's own coordinates, an upward drag; the
        // looper is not idled here.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_MOVE, 100, 50, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 50, 0));
    }

    /** Turns the open date-time picker's wheels to the minute of at and confirms it. */
    public static void pickTime(Calendar at) {
        // The year wheel's items are offset by 1900, months are zero-based as in Calendar, and day
        // 1 is item 0.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(at.get(Calendar.YEAR) - 1900);
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(at.get(Calendar.MONTH));
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(at.get(Calendar.DAY_OF_MONTH) - 1);
        ((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(at.get(Calendar.HOUR_OF_DAY));
        ((WheelView) picker.findViewById(R.id.min)).setCurrentItem(at.get(Calendar.MINUTE));
        picker.findViewById(R.id.btnSubmit).performClick();
    }
}
