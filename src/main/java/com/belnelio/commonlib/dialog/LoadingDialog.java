/*
 * Shows a centered, non-cancelable loading animation made from a GIF, with an optional text line
 * beneath it. All setup happens in the constructor. setText reveals and fills the text line, and
 * dismissLoadingDialog hides it again and reports a normal dismissal to the registered listener.
 * Releasing the back key does not close the dialog, but it does report a back dismissal, so the
 * listener decides what happens next.
 */
package com.belnelio.commonlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelio.commonlib.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class LoadingDialog extends Dialog {
    private EmptyDialogDismissListener mListener;
    public static final int DISMISS_REASON_NORMAL = 0;
    public static final int DISMISS_REASON_BACK = 1;
    private ImageView mScanning;
    private TextView textView;

    /**
     * 是否显示背景
     *
     * @param context
     * @param showBg  true显示背景  false 不显示
     */
    public LoadingDialog(Context context, boolean showBg) {
        // When showBg is true, the theme passed is 0, the default dialog theme; when false, the
        // theme is DialogNoCover.
        super(context, showBg ? 0 : R.style.DialogNoCover);
        View v = LayoutInflater.from(context).inflate(
                R.layout.common_scanning_dialog, null);

        mScanning = v.findViewById(R.id.dialog_loading);
        textView = v.findViewById(R.id.tv_number);
        GifDrawable gifFromResource = null;
        try {
            gifFromResource = new GifDrawable(context.getResources(), R.mipmap.loading);
            // A loop count of 0 makes the GIF repeat without end. If the GIF cannot be loaded, the
            // image view keeps whatever the layout gives it.
            gifFromResource.setLoopCount(0);
            //将这张图片设置给ImageView
            mScanning.setImageDrawable(gifFromResource);
        } catch (IOException e) {
            if (gifFromResource != null) {
                gifFromResource.recycle();
            }
        }

        setContentView(v);
        setCancelable(false);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        // Makes the title divider transparent where one exists; any exception from the lookup or
        // the color call is swallowed, so construction still completes.
        try {
            int identifier = context.getResources().getIdentifier(
                    "android:id/titleDivider", null, null);
            View divider = findViewById(identifier);
            divider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
        }

        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Only the key release reports DISMISS_REASON_BACK. Returning false leaves the key
                // to default handling, which does not cancel the dialog because it is
                // non-cancelable.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    if (mListener != null) {
                        mListener.onDismiss(DISMISS_REASON_BACK);
                    }
                }
                return false;
            }
        });
    }

    public void setText(String value) {
        if (textView.getVisibility() == View.GONE) {
            textView.setVisibility(View.VISIBLE);
        }
        textView.setText(value);
    }

    @Override
    public void show() {
        // Any exception from super.show() is caught, which leaves the dialog unshown without
        // telling the caller.
        try {
            super.show();
        } catch (Exception e) {
        }

    }

    /**
     * Unlike plain dismiss, this also hides the text line, so the next showing starts without it,
     * and it notifies the listener with DISMISS_REASON_NORMAL.
     */
    public void dismissLoadingDialog() {
        dismiss();
        if (textView.getVisibility() == View.VISIBLE) {
            textView.setVisibility(View.GONE);
        }
        if (mListener != null) {
            mListener.onDismiss(DISMISS_REASON_NORMAL);

        }
    }

    @Override
    public void dismiss() {

        super.dismiss();
    }

    public void setEmptyDismissListener(EmptyDialogDismissListener listener) {
        mListener = listener;
    }

    public interface EmptyDialogDismissListener {
        /**
         * @param reason
         *            DISMISS_REASON_BACK or DISMISS_REASON_NORMAL
         */
        public void onDismiss(int reason);
    }

}
