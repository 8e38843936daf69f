/*
 * Shows a view supplied by the caller as a dialog that spans the screen width, sits at the bottom
 * of the screen and uses the R.style.MyDialog theme. The constructor only stores the view and the
 * two cancel flags, and onCreate applies them when the dialog is first created.
 */
package com.belvotix.provinceCitySelect;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belvotix.provincecity.alltool.R;

public class PopupWindow extends Dialog {
    private Context context;
    private boolean iscancelable;
    private View view;
    private boolean canceledOnTouchOutside;

    public PopupWindow(Context context, View view, boolean isCancelable, boolean isCanceledOnTouchOutside) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.view = view;
        this.iscancelable = isCancelable;
        this.canceledOnTouchOutside = isCanceledOnTouchOutside;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCancelable(iscancelable);
        // Touching outside cancels under the caller's outside-touch flag.
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        // The window's current attributes are read, changed and then written back, because edits
        // to lp take effect only when setAttributes is called.
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取对话框当前的参数值
        // The width fills the screen and the height follows the content, so the dialog is a
        // full-width strip at the bottom.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //宽为屏幕宽
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 100;
        dialogWindow.setAttributes(lp);
    }
}
