/*
 * Abstract base for register-style screens. loadContentView inflates a fixed layout into the area
 * supplied by BaseActivityWithTitle, binds the title, next-step, register, forgot-password, WeChat
 * and error widgets to protected fields, and makes the activity their click listener. It then
 * calls the subclass's initView; by that point every bound field is set, so subclasses fill in
 * text and append their own rows through the addView overloads. The class also answers false to
 * the base class's isNeedCheckLoginInfo hook.
 */
package com.belnelio.commonlib.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelio.commonlib.R;
import com.belnelio.commonlib.utils.UIUtils;

/**
 * description: 注册等整个可重用的activity（包含下一步、右边文字按钮）
 */

public abstract class BaseRegisterActivity extends BaseActivityWithTitle {
    protected LinearLayout mContainer;
    protected TextView mRegister;
    protected TextView tv_error;
    protected TextView mTopRightText;
    protected TextView mForgetPwd;
    protected TextView mNextStep;
    protected RelativeLayout appRegisterTitle;
    protected TextView mTopBigTitle;
    protected TextView mUserServiceAgreement;
    protected LinearLayout mTitle;
    protected LinearLayout mWeChatLoginLinear;
    protected ImageView mWeChatLogin;

    @Override
    protected void loadContentView(ViewGroup parent) {
        // With attachToRoot true, inflate returns parent, so the lookups below run over the
        // whole content area.
        View mView = LayoutInflater.from(this).inflate(R.layout.app_activity_register_base, parent, true);
        mContainer = (LinearLayout) mView.findViewById(R.id.register_container);
        appRegisterTitle = (RelativeLayout) mView.findViewById(R.id.app_activtiy_register_base_title);
        mTopBigTitle = (TextView) mView.findViewById(R.id.register_top_big_title);
        mTopRightText = (TextView) mView.findViewById(R.id.register_top_right_txt);
        mUserServiceAgreement=(TextView) mView.findViewById(R.id.app_activity_register_base_user_service_agreement);
        mNextStep=(TextView) mView.findViewById(R.id.register_next_step);
        mForgetPwd=(TextView) mView.findViewById(R.id.app_activity_register_base_forget_pwd);
        mRegister=(TextView) mView.findViewById(R.id.app_activity_register_base_register);
        mWeChatLoginLinear=(LinearLayout) mView.findViewById(R.id.app_activity_register_base_linear_wechat_login);
        mWeChatLogin=(ImageView)  mView.findViewById(R.id.app_activity_register_base_wechat_login);
        tv_error=(TextView)  mView.findViewById(R.id.tv_error);
        // Five widgets route clicks to this activity's onClick; the titles, the error text and the
        // WeChat container get none.
        mForgetPwd.setOnClickListener(this);
        mNextStep.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mWeChatLogin.setOnClickListener(this);
        mTopRightText.setOnClickListener(this);
        // Runs after binding so the subclass can use every field; initDivider then runs after the
        // subclass has added its rows.
        initView();
        initDivider();
    }
    protected abstract void initView();

    /**
     * Applies the same spacing rule as the overload below, without a left margin: each child after
     * the first gets a top margin of UIUtils.dip2px(6).
     */
    protected void addView(View v) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (mContainer.getChildCount() > 0) {
            layoutParams.topMargin = UIUtils.dip2px(6);
        }
        mContainer.addView(v, layoutParams);
    }
    /**
     * The left margin is applied only when the container already has children. For example,
     * addView(a, 16) on an empty container gives a no margins at all, then addView(b, 16) gives b
     * the 6-dip top gap and a 16-dip left margin.
     */
    protected void addView(View v,int leftMarginDp) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (mContainer.getChildCount() > 0) {
            layoutParams.topMargin = UIUtils.dip2px(6);
            layoutParams.leftMargin=UIUtils.dip2px(leftMarginDp);
        }
        mContainer.addView(v, layoutParams);
    }

    private void initDivider() {

    }
    @Override
    protected boolean isNeedCheckLoginInfo() {
        return false;
    }
}
