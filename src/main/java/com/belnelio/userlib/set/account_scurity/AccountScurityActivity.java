/*
 * Shows the account security screen with the bound phone number (masked), a row to change the
 * phone, a row to set or change the login password, and a logout button. loadContentView inflates
 * the layout, and the three click targets are routed to this activity's onClick. onResume reloads
 * the stored phone each time the screen comes back to the front. The password row picks between
 * setting a first password and verifying the old one, based on whether a stored password hash
 * exists. Logout clears the IM session, preferences and push alias and tags, then opens login and
 * finishes.
 */
package com.belnelio.userlib.set.account_scurity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.imsdk.TIMManager;
import com.belnelio.commonlib.HESConstans;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.plug.PlugManager;
import com.belnelio.commonlib.plug.master.ICommonPlugRules;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.userlib.R;

/**
 * 账户信息类
 */
public class AccountScurityActivity extends BaseActivityWithTitle {

    /**
     * 账户绑定手机号布局
     */
    private RelativeLayout mCellPhoneNumber;

    /**
     * 修改密码布局
     */
    private RelativeLayout mPwd;

    /**
     * 退出登录按钮
     */
    private Button mLogOut;

    /**
     * 手机号
     */
    private TextView mTxtPhone;

    /**
     * 视图
     */
    private View mView;

    /**
     * 账户安全值
     **/
    public static final String HAVE_LOGIN_PWD = "is_login_pwd";

    /**
     *修改密码值
     */
    public static final String MODIFY_PWD="modify_pwd";

    @Override
    protected void loadContentView(ViewGroup container) {
        setTitleText(R.string.account_scurity);
        //通过LayoutInflater获取视图
        mView = LayoutInflater.from(AccountScurityActivity.this).inflate(R.layout.activity_account_scurity, container, true);
        initView(mView);


    }

    //初始化视图
    private void initView(View mView) {
        //账户绑定手机号
        mCellPhoneNumber = (RelativeLayout) mView.findViewById(R.id.activity_account_scurity_cell_phone_number);
        //登录密码
        mPwd = (RelativeLayout) mView.findViewById(R.id.activity_account_scurity_pwd);
        //退出登录
        mLogOut = (Button) mView.findViewById(R.id.activity_account_scurity_log_out);
        //手机号
        mTxtPhone = (TextView) mView.findViewById(R.id.activity_account_scurity_phone);


        // All three listeners are this activity, so taps on these rows land in onClick below and
        // are told apart by identity.
        mCellPhoneNumber.setOnClickListener(this);
        mPwd.setOnClickListener(this);
        mLogOut.setOnClickListener(this);

    }

    /*
     *每次回到页面时刷新手机号显示
     */
    @Override
    protected void onResume() {
        super.onResume();
        //获取手机号
        String phone = PreferencesUtil.getString("user_phone", "");
        //手机号中间四位打码显示
        phone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        mTxtPhone.setText(phone);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        //修改手机号码
        if (mCellPhoneNumber == v) {
            setDialog();
        }

        //登录密码
        if (mPwd == v) {
            // A missing or empty "user_pwd" means no password has been set yet, so the user sets
            // one; otherwise the old password must be verified before it can be changed.
            if(TextUtils.isEmpty(PreferencesUtil.getString("user_pwd",""))){
                startActivity(new Intent(this,SetLoginPwdActivity.class));
            }else{
                startActivity(new Intent(this,VerificationLoginPwdActivity.class));
            }
        }

        //退出登录
        if (mLogOut == v) {
            // IM logout is attempted only when the IM SDK reports a non-empty logged-in user, and
            // it passes no callback, so its result is not observed.
            if (TIMManager.getInstance().getLoginUser() != null && !"".equals(TIMManager.getInstance().getLoginUser())) {//腾讯云IM的退出登录
                TIMManager.getInstance().logout(null);
            }

            //清空本地保存的数据
            PreferencesUtil.clear();
            //清除极光推送的别名
            JPushInterface.setAlias(AccountScurityActivity.this, 0, "");
            //清除极光推送的标签
            JPushInterface.cleanTags(AccountScurityActivity.this, 0);
            //跳转到登录页面
            PlugManager.getInstance().getPlugRulesByType(0, ICommonPlugRules.class).goToLoginActivity();
            //发送退出登录广播
            sendBroadcast(new Intent(HESConstans.MSG_LOG_OUT));
            // Finishing after the broadcast removes this screen, so going back from login does not
            // return to a logged-out account page.
            finish();
        }

    }

    //修改手机号第一个页面对应的Dialog
    private void setDialog() {
        // The confirm callback opens ChangePhoneActivity and then dismisses; the dialog's own
        // cancel controls dismiss it without calling back.
        final ModificationPhoneDialog dialog = new ModificationPhoneDialog(AccountScurityActivity.this);
        dialog.setIModifcationPhone(new ModificationPhoneDialog.IModificationPhoneListener() {
            @Override
            public void OnModificationPhone() {
                startActivity(new Intent(AccountScurityActivity.this, ChangePhoneActivity.class));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
