/*
 * Shows the guide screen with a single start button. A tap saves a guided flag, opens either the
 * main screen or the login screen, and then finishes this activity.
 */
package com.belnelio.hesproject.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnelio.commonlib.base.BaseActivity;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.hesproject.MainActivity;
import com.belnelio.hesproject.R;

/**
 * 引导页：首次启动或升级后显示一次，点"立即体验"后记下已引导，已登录进首页，否则进登录页
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        hideOccupyView();
        findViewById(R.id.activity_guide_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Saved before the next screen starts, so the flag is stored even if the user leaves right
        // away.
        PreferencesUtil.commit("KEY_HAS_GUIDED", true);
        // 与启动页的自动登录相同：选过版本且有用户 id 才算已登录
        boolean loggedIn = PreferencesUtil.getInt("user_id", 0) != 0 && !PreferencesUtil.getString("VERSION", "").equals("");
        startActivity(new Intent(this, loggedIn ? MainActivity.class : WelcomeLoginActivity.class));
        // Finishing removes the guide from the back stack, so Back does not return to it.
        finish();
    }
}
