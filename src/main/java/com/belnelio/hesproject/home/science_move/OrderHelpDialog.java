/*
 * A dialog in BaseDialogStyle with a close icon and an acknowledge button, and either one
 * dismisses it. The content is inflated and wired in onCreate, so the view fields are set only
 * once the dialog has been created by showing it.
 */
package com.belnelio.hesproject.home.science_move;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belnelio.hesproject.R;

public class OrderHelpDialog extends Dialog implements View.OnClickListener {
    private View mContentView;
    private ImageView mCancel;
    private Button  mMineKnow;
    private Context mContext;

    public OrderHelpDialog(Context context) {
        super(context,R.style.BaseDialogStyle);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // The layout is inflated with a null parent and then handed to setContentView. Because of
        // the null parent, the root's layout parameters are not applied during inflation.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.order_help_dialog,null);
        mCancel = (ImageView) mContentView.findViewById(R.id.order_help_dialog_cancel);
        mMineKnow = (Button) mContentView.findViewById(R.id.order_help_dialog_mine_know);
        mMineKnow.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        setContentView(mContentView);
    }

    @Override
    public void onClick(View v) {
        if(v==mCancel){
            dismiss();
        }
        if (v==mMineKnow){
            dismiss();
        }
    }
}
