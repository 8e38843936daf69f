/*
 * Edits one profile value in a single EditText and returns it to the caller: nick name, user name,
 * height or weight. The mode comes from which of the "nick_name_intent", "name_intent",
 * "stature_intent" and "weight_intent" extras holds its expected value, and initView, the text
 * watcher and verifyName each repeat these same four checks. initView sets the title, the input
 * type and either a hint or a prefilled value, and afterTextChanged restores the hint whenever the
 * field is emptied. Tapping the confirm view runs verifyName, which needs a network connection,
 * validates the text for the mode and finishes with RESULT_OK and the value under the matching
 * key.
 */
package com.belnelio.userlib.personalInfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.HideEditTextInput;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.userlib.R;

import java.util.ArrayList;
import java.util.List;

public class NickNameActivity extends BaseActivityWithTitle {

    /**
     * Keys for the returned value. NICK_NAME and USER_NAME also serve as the expected values of
     * the "nick_name_intent" and "name_intent" extras, and STATURE_NAME holds "status_name", the
     * key the caller reads for height.
     */
    public static final String NICK_NAME = "nick_name";
    public static final String USER_NAME = "user_name";
    public static final String STATURE_NAME = "status_name";
    public static final String WEIGHT_NAME = "weight_name";

    private View mView;

    private TextView mRightTxt;

    private EditText mEditInput;
    /**
     * Views handed to HideEditTextInput on every touch; it holds only mEditInput once initView has
     * run.
     */
    private List<View> list;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch goes to HideEditTextInput.hideInputWhenOterView with list before normal
        // dispatch, so it runs ahead of any child view's handling.
        HideEditTextInput.hideInputWhenOterView(NickNameActivity.this, ev, list);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void loadContentView(ViewGroup content) {
        mView = LayoutInflater.from(this).inflate(R.layout.activity_nick_name, content, true);
        // list must exist before initView adds mEditInput to it.
        list = new ArrayList<>();
        addRightTxt();
        initView(mView);
    }

    private void addRightTxt() {
        mRightTxt = new TextView(this);
        mRightTxt.setTextColor(Color.parseColor("#2cc779"));
        mRightTxt.setText(R.string.confirm);
        mRightTxt.setGravity(Gravity.CENTER);
        mRightTxt.setTextSize(14);
        // onClick compares the clicked view with mRightTxt by identity, so this instance must be
        // the one kept in the field.
        mRightTxt.setOnClickListener(this);
        addRightView(mRightTxt,0);
    }


    /**
     * description: 初始化页面(具体内容)
     */
    private void initView(View mView) {
        mEditInput = (EditText) mView.findViewById(R.id.activity_nick_name);
        list.add(mEditInput);
        mEditInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied field is handled: the hint colour is reset and the hint for the
                // active mode is set again, while typing text leaves the hint alone.
                if (s.length() == 0) {
                    mEditInput.setHintTextColor(getResources().getColor(R.color.color_text_909399));
                    if (getIntent().getStringExtra("nick_name_intent") != null &&
                            getIntent().getStringExtra("nick_name_intent").equals(NICK_NAME)) {
                        mEditInput.setHint(R.string.please_modify_nick_name);
                    }
                    if (getIntent().getStringExtra("name_intent") != null &&
                            getIntent().getStringExtra("name_intent").equals(USER_NAME)) {
                        mEditInput.setHint(R.string.please_modify_user_name);
                    }
                    if (getIntent().getStringExtra("stature_intent") != null &&
                            getIntent().getStringExtra("stature_intent").equals("stature")) {
                        mEditInput.setHint("请填写身高(cm)");
                    }
                    if (getIntent().getStringExtra("weight_intent") != null &&
                            getIntent().getStringExtra("weight_intent").equals("weight")) {
                        mEditInput.setHint("请填写体重(kg)");
                    }
                }
            }
        });


        if (getIntent().getStringExtra("nick_name_intent") != null &&
                getIntent().getStringExtra("nick_name_intent").equals(NICK_NAME)) {
            setTitleText(R.string.modify_nick_name);
            // The caller sends the placeholder "请填写" when no value exists; it is shown as a hint,
            // and any other value is put into the field for editing.
            if (getIntent().getStringExtra("name").equals("请填写")) {
                mEditInput.setHint(R.string.please_modify_nick_name);
                mEditInput.setHintTextColor(getResources().getColor(R.color.color_text_909399));
            } else {
                mEditInput.setText(getIntent().getStringExtra("name"));
            }
        }
        if (getIntent().getStringExtra("name_intent") != null &&
                getIntent().getStringExtra("name_intent").equals(USER_NAME)) {
            setTitleText(R.string.name);
            if (getIntent().getStringExtra("user_name").equals("请填写")) {
                mEditInput.setHint(R.string.please_modify_user_name);
                mEditInput.setHintTextColor(getResources().getColor(R.color.color_text_909399));
            } else {
                mEditInput.setText(getIntent().getStringExtra("user_name"));
            }
        }
        if (getIntent().getStringExtra("stature_intent") != null &&
                getIntent().getStringExtra("stature_intent").equals("stature")) {
            setTitleText("身高");
            // Switches to a numeric keyboard with a decimal point, since the text is later parsed
            // as a float.
            mEditInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            if (getIntent().getStringExtra("height").equals("请填写")) {
                mEditInput.setHint("请填写身高(cm)");
                mEditInput.setHintTextColor(getResources().getColor(R.color.color_text_909399));
            } else if (!TextUtils.isEmpty(getIntent().getStringExtra("height"))) {
                // The incoming height carries a "cm" suffix that is cut off before editing, so
                // "175.5cm" becomes "175.5".
                mEditInput.setText(getIntent().getStringExtra("height").substring(0,
                        getIntent().getStringExtra("height").indexOf("cm")));
            }
        }
        if (getIntent().getStringExtra("weight_intent") != null &&
                getIntent().getStringExtra("weight_intent").equals("weight")) {
            setTitleText("体重");
            mEditInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            if (getIntent().getStringExtra("weight").equals("请填写")) {
                mEditInput.setHint("请填写体重(kg)");
                mEditInput.setHintTextColor(getResources().getColor(R.color.color_text_909399));
            } else if (!TextUtils.isEmpty(getIntent().getStringExtra("weight"))) {
                // Weight is handled the same way with "kg", so "62kg" becomes "62".
                mEditInput.setText(getIntent().getStringExtra("weight").substring(0,
                        getIntent().getStringExtra("weight").indexOf("kg")));
            }
        }

    }

    /**
     * description: 点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mRightTxt) {
            verifyName();
        }
    }

    /**
     * description: 判断网络，校验输入并返回结果
     */
    private void verifyName() {
        // Without a connection nothing is validated and only the no-internet toast is shown.
        if (CheckFormatUtils.isConnectedNetWork(this)) {
            if (getIntent().getStringExtra("nick_name_intent") != null &&
                    getIntent().getStringExtra("nick_name_intent").equals(NICK_NAME)) {
                // checkInputContent is called with 0 and then with 4; a result of 1 shows the
                // empty toast, a result of 5 the length toast, and only text passing both is
                // returned.
                if (CheckFormatUtils.checkInputContent(mEditInput.getText().toString(), 0) == 1) {
                    ToastUtil.showToast(this, R.string.nick_name_unable_null);
                    return;
                } else if (CheckFormatUtils.checkInputContent(mEditInput.getText().toString(), 4) == 5) {
                    ToastUtil.showToast(this, R.string.verify_nick_name_length);
                    return;
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString(NICK_NAME, mEditInput.getText().toString());
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            // The four mode blocks are separate ifs rather than else-if, so each one whose extra
            // matches runs its own validation.
            if (getIntent().getStringExtra("name_intent") != null &&
                    getIntent().getStringExtra("name_intent").equals(USER_NAME)) {
                if (CheckFormatUtils.checkInputContent(mEditInput.getText().toString(), 0) == 1) {
                    ToastUtil.showToast(this, R.string.name_unable_null);
                    return;
                } else if (CheckFormatUtils.checkInputContent(mEditInput.getText().toString(), 4) == 5) {
                    ToastUtil.showToast(this, R.string.verify_name_length);
                    return;
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString(USER_NAME, mEditInput.getText().toString());
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            if (getIntent().getStringExtra("stature_intent") != null &&
                    getIntent().getStringExtra("stature_intent").equals("stature")) {
                // A lone "." is rejected here along with empty input because Float.parseFloat
                // below cannot parse it.
                if (CheckFormatUtils.checkInputContent(mEditInput.getText().toString(), 0) == 1
                        || mEditInput.getText().toString().equals(".")) {
                    ToastUtil.showToast(this, R.string.stature_unable_null);
                    return;
                } else if (CheckFormatUtils.Comparator(Float.parseFloat(mEditInput.getText().toString()), 300) == 1) {
                    ToastUtil.showToast(this, R.string.input_stature_too_high);
                    return;
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    double height = Double.parseDouble(mEditInput.getText().toString());
                    // 保留一位小数（截断）
                    int heightTenths = (int) (height * 10);
                    // Example: 175.68 * 10 = 1756.8, cast to 1756, divided back to 175.6; a whole
                    // 175 is returned as "175.0" from the double's string form.
                    height = heightTenths / 10.0;
                    bundle.putString(STATURE_NAME, height + "");
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            if (getIntent().getStringExtra("weight_intent") != null &&
                    getIntent().getStringExtra("weight_intent").equals("weight")) {
                if (CheckFormatUtils.checkInputContent(mEditInput.getText().toString(), 0) == 1
                        || mEditInput.getText().toString().equals(".")) {
                    ToastUtil.showToast(this, R.string.weight_unable_null);
                    return;
                } else if (CheckFormatUtils.Comparator(Float.parseFloat(mEditInput.getText().toString()), 250) == 1) {
                    ToastUtil.showToast(this, R.string.input_weight_too_high);
                    return;
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString(WEIGHT_NAME, mEditInput.getText().toString());
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        } else {
            ToastUtil.showSimpleNoInternetToast(this);
        }
    }

    private void modificationPersonalInfo() {
    }


}
