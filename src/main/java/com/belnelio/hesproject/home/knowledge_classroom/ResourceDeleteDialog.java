/*
 * Shows a notice dialog with a single button, which runs the overridable DissMiss hook and then
 * closes the dialog.
 */
package com.belnelio.hesproject.home.knowledge_classroom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.belnelio.hesproject.R;

public class ResourceDeleteDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private View mContentView;
    private Button mMineKnow;

    public ResourceDeleteDialog(Context context) {
        super(context, R.style.BaseDialogStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Content is built in onCreate, so the button exists only after show(). setCancelable(false)
     * leaves the button as the only way to close the dialog.
     */
    private void initView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.resource_delete_dialog, null);
        this.setCancelable(false);
        mMineKnow = (Button) mContentView.findViewById(R.id.resource_delete_dialog_mine_know);
        this.setContentView(mContentView);
        mMineKnow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mMineKnow) {
            // DissMiss runs before dismiss, so an override such as the one that finishes the
            // details screen runs while the dialog is still open.
            DissMiss();
            dismiss();
        }
    }

    public void DissMiss(){

    }
}
