/*
 * Builds a labeled input row inflated from a layout: a title TextView above an EditText, with
 * setters and getters that forward to them. While the EditText is disabled, the row intercepts
 * every touch, so the field cannot be focused or edited. The two static checks validate a password
 * field with CheckFormatUtils, show a toast for the first problem found, and return whether the
 * input passed.
 */
package com.belnelio.commonlib.utils.editUtils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnelio.commonlib.R;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.ToastUtil;

public class RegisterEditItem extends LinearLayout {

    private EditText mEdit;
    private TextView mText;

    public RegisterEditItem(Context context) {
        super(context);
        initView();
    }

    public RegisterEditItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);
        // With attachToRoot true, the layout's views become children of this row, so the
        // findViewById calls below find them inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.app_register_edit_item, this, true);

        mEdit = (EditText) findViewById(R.id.edit_item_input);
        mText = (TextView) findViewById(R.id.app_register_edit_item_left_title);
    }

    public EditText getmEdit() {
        return mEdit;
    }

    public void setText(int res) {
        mText.setText(res);
    }

    public void setHint(int res) {
        mEdit.setHint(res);
    }

    public String getEditContent() {
        return mEdit.getText().toString();
    }

    public void setEditContent(String content) {
        mEdit.setText(content);

    }

    /**
     * This adds a watcher rather than replacing one, so calling it twice leaves two watchers
     * registered.
     */
    public void setTextWatcher(TextWatcher textWatcher) {
        mEdit.addTextChangedListener(textWatcher);
    }

    public void disableEdit(){
        mEdit.setEnabled(false);
    }

    public void setInputType(int type){
        mEdit.setInputType(type);
    }

    /**
     * Returning true while the EditText is disabled routes touch events to this container instead
     * of its children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mEdit.isEnabled() ? false : true;
    }

    public void setTransformationMethod(){
        mEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Empty content is reported first with its own message; only non-empty text goes on to the
     * format check.
     */
    public static boolean checkPwd(RegisterEditItem password, Context context) {
        if (android.text.TextUtils.isEmpty(password.getEditContent())) {
            ToastUtil.showToast(context,R.string.input_pwd);
            return false;
        } else if (!CheckFormatUtils.checkPassword(password.getEditContent())) {
            ToastUtil.showToast(context,R.string.input_pwd_from_wrong);
            return false;
        }
        return true;
    }

    /**
     * Applies the same checks as checkPwd with a different empty-input message. It does not
     * compare the value with any other field.
     */
    public static boolean checkConfirmPwd(RegisterEditItem confirmPwd, Context context) {
        if (android.text.TextUtils.isEmpty(confirmPwd.getEditContent())) {
            ToastUtil.showToast(context,R.string.input_confirm_pwd);
            return false;
        } else if (!CheckFormatUtils.checkPassword(confirmPwd.getEditContent())) {
            ToastUtil.showToast(context,R.string.input_pwd_from_wrong);
            return false;
        }
        return true;
    }



}
