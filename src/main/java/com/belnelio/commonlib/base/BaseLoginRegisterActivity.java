/*
 * Inflates a shared login/registration layout into the content area supplied by
 * BaseActivityWithTitle. Its widgets are exposed as public fields, so subclasses and other code
 * can relabel them, read the phone and password fields, and append extra rows. loadContentView
 * must run before any setter or addView, because every field stays null until setTextContent binds
 * it. The activity registers itself as the click listener for the next button, the right title
 * text, the WeChat icon and the forgot-password text, so those clicks arrive in its onClick.
 */
package com.belnelio.commonlib.base;

import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelio.commonlib.R;
import com.belnelio.commonlib.utils.UIUtils;

public class BaseLoginRegisterActivity extends BaseActivityWithTitle {
    /**
     * Holds the value inflate returns; because attachToRoot is true, that is layoutContent itself,
     * not the layout's top view.
     */
    private View mView;
    private LinearLayout mContainer;
    public TextView mBigTitle,mTitleRight,mUserServiceAgreement,mPhone,mPwd,mForgetPwd,mTopTip,mToast,mCode;
    public EditText mEditPhone,mEditPwd;
    public Button mNext;
    public LinearLayout mWechatLinear;
    public ImageView mWeChatLogin;
    public RelativeLayout mPwdRelative,mPhoneRelative;

    @Override
    protected void loadContentView(ViewGroup layoutContent) {
        this.mView = LayoutInflater.from(this).inflate(R.layout.activity_base_login_register, layoutContent, true);
        setTextContent(mView);
    }
    /**
     * Looks up each widget by id within the whole content area and wires four of them to this
     * activity's click handling; the other widgets get no listener here.
     */
    private void setTextContent(View view){
        mBigTitle=view.findViewById(R.id.commom_big_title);
        mTitleRight=view.findViewById(R.id.common_title_right_txt);
        mUserServiceAgreement=view.findViewById(R.id.common_user_service_agreement);
        mPhone=view.findViewById(R.id.common_phone);
        mEditPhone=view.findViewById(R.id.common_edit_phone);
        mPwd=view.findViewById(R.id.common_pwd);
        mCode=view.findViewById(R.id.common_code);
        mEditPwd=view.findViewById(R.id.common_edit_pwd);
        mNext=view.findViewById(R.id.common_next_btn);
        mToast=view.findViewById(R.id.commom_toast);
        mTopTip=view.findViewById(R.id.common_top_tip);
        mContainer=view.findViewById(R.id.register_container);
        mPwdRelative=view.findViewById(R.id.common_pwd_relative);
        mWechatLinear=view.findViewById(R.id.common_wechat_login_linear);
        mWeChatLogin=view.findViewById(R.id.common_wechat);
        mForgetPwd=view.findViewById(R.id.common_forget_pwd);
        mPhoneRelative=view.findViewById(R.id.common_relative_phone);

        mNext.setOnClickListener(this);
        mTitleRight.setOnClickListener(this);
        mWeChatLogin.setOnClickListener(this);
        mForgetPwd.setOnClickListener(this);
    }
    /**
     * Appends v to the register container at full width and wrapped height. Every child after the
     * first gets a top margin of UIUtils.dip2px(6): adding A to an empty container gives A no
     * margin, and adding B next puts the 6-dip gap above B.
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
     * Each setter below takes a string resource id, not a literal, and replaces the widget's
     * current text.
     */
    protected void setBigTitle(int bigTitle){
        mBigTitle.setText(bigTitle);
    }
    protected void setTitleRight(int titleRight){
        mTitleRight.setText(titleRight);
    }
    protected void setUserServiceAgreement(int userServiceAgreement){
        mUserServiceAgreement.setText(userServiceAgreement);
    }
    protected void setPhone(int phone){
        mPhone.setText(phone);
    }
    protected void setEditPhone(int editPhone){
        mEditPhone.setText(editPhone);
    }
    protected void setCode(int code){
        mCode.setText(code);
    }

    protected void setPwd(int pwd){
        mPwd.setText(pwd);
    }

    protected void setEditPwd(int editPwd){
        mEditPwd.setText(editPwd);
    }



    protected void setToast(int toast){
        mToast.setText(toast);
    }
    protected void setNext(int next){
        mNext.setText(next);
    }
    /**
     * Takes a SpannableStringBuilder so that spans in the tip are kept when it is shown.
     */
    protected void setTopTip(SpannableStringBuilder tips){
        mTopTip.setText(tips);
    }
    /**
     * Adds the same watcher to both the phone and password fields, so it fires on edits to either
     * and cannot tell them apart by itself. Calling this twice adds a second listener rather than
     * replacing the first.
     */
    public void setPhoneTextWatcher(TextWatcher pwdTextWathcerAction){
        mEditPhone.addTextChangedListener(pwdTextWathcerAction);
        mEditPwd.addTextChangedListener(pwdTextWathcerAction);
    }
}
