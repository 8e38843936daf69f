package com.belnelio.expertguidelib;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.belnelio.commonlib.utils.PreferencesUtil;

import hesbackend.User;
import testsupport.Membership;
import testsupport.TestApp;

/** Test helpers: a logged-in user whose club card is in the backend stand-in's data, and a tap on a list row. */
final class Member {
    private Member() {
    }

    /** A new user, a member (a paid club card) when member is true, logged in as the app's login leaves it. */
    static int logIn(boolean member) {
        User user = TestApp.backend().store().addUser();
        if (member) {
            Membership.pay(user.id, System.currentTimeMillis());
        }
        PreferencesUtil.commit("user_id", user.id);
        PreferencesUtil.commit("user_vip", member);
        return user.id;
    }
}
