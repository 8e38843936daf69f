/*
 * Dialog offering two version choices that passes the tapped choice to an optional OnClickListener
 * and then closes. Its views are built in onCreate, so they exist once the dialog is first shown.
 * The listener is read only when a choice is clicked, so it can be set before or after show.
 */
package com.belnelio.userlib.set;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belnelio.commonlib.R;

public class SetVersionDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private View mView;
    private TextView mMaternal;
    private TextView mPublic;

    public SetVersionDialog(Context context) {
        super(context, R.style.BaseDialogStyle);
        this.mContext = context;
    }
    public interface OnClickListener{
        void onPublicClick(View v);
        void onMaternalClick(View v);
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // The layout and the dialog style both come from the common library's R, not this
        // module's.
        mView = LayoutInflater.from(mContext).inflate(R.layout.version_dialog, null);
        mPublic = (TextView) mView.findViewById(R.id.public_version_dialog);
        mMaternal = (TextView) mView.findViewById(R.id.maternal_version_dialog);
        mPublic.setOnClickListener(this);
        mMaternal.setOnClickListener(this);
        setContentView(mView);
    }

    @Override
    public void onClick(View v) {
        // A click with no listener set still dismisses the dialog.
        if (mPublic == v) {
            if (onClickListener != null) {
                onClickListener.onPublicClick(v);
            }
        }
        if (mMaternal == v) {
            if (onClickListener != null) {
                onClickListener.onMaternalClick(v);
            }
        }
        dismiss();

    }
}
