/*
 * Call from an activity's touch dispatch, passing the input views. A touch that starts outside all
 * of them hides the soft keyboard.
 */
package com.belnelio.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * 点击输入框以外的地方时收起软键盘。
 */
public class HideEditTextInput {

    public static void hideInputWhenOterView(Activity activity, MotionEvent event, List<? extends View> views) {
        // Only the initial touch-down counts, so drags and lifts never hide the keyboard.
        if (event.getAction() != MotionEvent.ACTION_DOWN || views == null) {
            return;
        }
        Rect rect = new Rect();
        for (View view : views) {
            // The raw screen coordinates are compared with each view's on-screen visible
            // rectangle. A touch inside any visible listed view keeps the keyboard open.
            if (view != null && view.getGlobalVisibleRect(rect) && rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return;
            }
        }
        // Without a focused view there is no window token, so nothing is hidden.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
