/*
 * Wraps an inflated layout in a Dialog using the BottomDialog style. The dialog is anchored to the
 * bottom, spans the full screen width, is as tall as its content and uses the
 * BottomDialog_Animation window animation. Subclasses reach their views through contentView and
 * open or close the sheet through show() and dismiss(). Whether a touch outside closes it is fixed
 * at construction.
 */
package com.belvotix.pickerTimer.Timer.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.belvotix.provincecity.alltool.R;

/**
 * 底部弹出的选择器：把布局放进一个贴底、占满屏宽的 Dialog。
 * 无论确定、取消、点外部还是返回键关闭，都会回调 OnBasePickerDismissListener。
 */
public class BasePickerView {
    protected final Context context;
    protected final View contentView;
    private final Dialog dialog;

    protected BasePickerView(Context context, int layoutId, boolean outSideCancelable,
                             final OnBasePickerDismissListener onDismissListener) {
        this.context = context;
        // Inflated with no parent, so the root's own layout_width and layout_height are dropped
        // and the window layout below sets the size instead.
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        dialog = new Dialog(context, R.style.BottomDialog);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // A null listener is allowed and is skipped.
                if (onDismissListener != null) {
                    onDismissListener.setDismiss();
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Reflects the showing state of the wrapped Dialog.
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }

    public interface OnBasePickerDismissListener {
        void setDismiss();
    }
}
