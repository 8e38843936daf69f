/*
 * Shows a bottom-anchored share sheet whose options are the child views of the linear_share
 * container in the share_dialog layout. Tapping the child at index i passes i to the registered
 * OnClickListener, so the child order in the layout defines each type number. The cancel view
 * dismisses the dialog. All wiring happens once in the constructor.
 */
package com.belnelio.healthrecordlib.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.belnelio.healthrecordlib.R;

public class ShareDialog extends Dialog {

    private Context mCotext;
    private View mContentView;
    private LinearLayout shareItems;
    private OnClickListener onClickListener;

    public ShareDialog(Context context) {
        super(context, R.style.DialogStyle);
        mCotext = context;
        initView();
    }

    /**
     * Should be set before the user taps an option, since every option's click calls this listener
     * directly.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private void initView() {
        mContentView = LayoutInflater.from(mCotext)
                .inflate(R.layout.share_dialog, null);
        setContentView(mContentView);
        shareItems = (LinearLayout) mContentView.findViewById(R.id.linear_share);
        for (int i = 0; i < shareItems.getChildCount(); i++) {
            // A per-iteration copy, so each click reports its own child index rather than the
            // loop's final value.
            int index = i;
            shareItems.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(index);
                }
            });
        }
        Window dialogWindow = getWindow();
        // Docks the sheet at the bottom at full width and content height, with the slide style
        // applied to its window animations.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomPopAnimation);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnClickListener {
        void onClick(int type);
    }
}
