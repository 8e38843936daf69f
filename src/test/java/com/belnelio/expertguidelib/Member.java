package com.belnelio.expertguidelib;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.belnelio.commonlib.utils.PreferencesUtil;

import hesbackend.User;
import testsupport.TestApp;

/** Test helpers: a logged-in user whose club card is in the backend stand-in's data, and a tap on a list row. */
final class Member {
    private Member() {
    }

    /** A new user, a member for 30 days when member is true, logged in as the app's login leaves it. */
    static int logIn(boolean member) {
        User user = TestApp.backend().store().addUser();
        if (member) {
            TestApp.backend().store().grantVip(user.id, System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        }
        PreferencesUtil.commit("user_id", user.id);
        PreferencesUtil.commit("user_vip", user.isVip);
        return user.id;
    }

    /** Touches down and up in the middle of the list's row. */
    static void tap(RecyclerView list, int row) {
        View view = list.getLayoutManager().findViewByPosition(row);
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
