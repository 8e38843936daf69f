/*
 * Lets the user edit their slogan and submit it to the server from a confirm text in the title
 * bar. loadContentView sets the title, adds the confirm text and inflates the layout. initView
 * then fills the edit box from the "slogan_name" intent extra. A tap on the confirm text goes to
 * judgeInputFormat, which checks the network, empty input and length before sloganSet sends the
 * request. On success the slogan is saved to preferences under "user_slogan" and returned to the
 * caller under SLOGAN with RESULT_OK, then the activity finishes; on failure a toast is shown and
 * the screen stays open.
 */
package com.belnelio.schedulelib.slogan_set;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.schedulelib.R;

/**
 *  口号设置
 */

public class SloganSetActivity extends BaseActivityWithTitle {
    private View mView;
    private EditText mEdit;
    private TextView mRightTxt;
    /**
     * Key under which the saved slogan is put into the result intent's extras for the activity
     * that started this one.
     */
    public static final String SLOGAN = "slogan" ;

    @Override
    protected void loadContentView(ViewGroup root) {
        setTitleText("口号设置");
        addRightTxt();
        mView = LayoutInflater.from(this).inflate(R.layout.activity_slogan_set,root,true);
        initView();
    }

    private void addRightTxt(){
        mRightTxt = new TextView(this);
        mRightTxt.setTextSize(14);
        mRightTxt.setText(R.string.affirm);
        mRightTxt.setTextColor(Color.parseColor("#2cc779"));
        // The activity itself is the listener, so taps arrive in onClick, which tells this view
        // apart by comparing against mRightTxt.
        mRightTxt.setOnClickListener(this);
        addRightView(mRightTxt,0);
    }

    private void initView(){
        mEdit = (EditText)mView.findViewById(R.id.activity_slogan_set_edittext);
        mEdit.setText(getIntent().getStringExtra("slogan_name"));
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, so its own title-bar handling still runs; only
        // the confirm text starts submission.
        super.onClick(v);
        if(v == mRightTxt){
            judgeInputFormat();
        }
    }

    private void judgeInputFormat(){
        if(CheckFormatUtils.isConnectedNetWork(this)){
            // A result of 1 from checkInputContent is treated as the empty case and reported with
            // the slogan-must-not-be-empty toast.
            if(CheckFormatUtils.checkInputContent(mEdit.getText().toString(),0) == 1){
                ToastUtil.showToast(this,R.string.slogan_no_null);
            }else if(mEdit.getText().toString().length() > 15){
                ToastUtil.showToast(this,R.string.only_input_fifteen);
            }else{
                sloganSet();
            }
        }else{
            ToastUtil.showSimpleNoInternetToast(this);
        }
    }

    private void sloganSet(){
        // The user id comes from preferences and is 0 if none was stored.
        NetworkManager.sloganSet(PreferencesUtil.getInt("user_id",0),mEdit.getText().toString(),new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                // The text is read from the edit box again inside the callback, so the stored and
                // returned value is whatever the field holds when the response arrives.
                PreferencesUtil.commit("user_slogan",mEdit.getText().toString());
                ToastUtil.showToast(SloganSetActivity.this,R.string.slogan_set_succeed);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString(SLOGAN,mEdit.getText().toString());
                intent.putExtras(bundle);
                // The result must be set before finish() so the caller receives RESULT_OK together
                // with the new slogan.
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void onFailed(int code, String reason) {
                // Shows the server's reason, or the numeric code when the reason is null.
                Toast.makeText(SloganSetActivity.this, reason != null ? reason : String.valueOf(code), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
