/*
 * Shows the user service agreement as static layout content under a titled header, with no logic
 * of its own.
 */
package com.belnelio.hesproject.login;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.hesproject.R;

/**
 * 用户服务协议
 */
public class UserServiceAgreementActivity extends BaseActivityWithTitle {
    @Override
    protected void loadContentView(ViewGroup parent) {
        // Uses a string resource for the title, so the text follows the device language.
        setTitleText(R.string.user_service_agreement);
        LayoutInflater.from(this).inflate(R.layout.activity_user_service_agreement, parent, true);
    }
}
