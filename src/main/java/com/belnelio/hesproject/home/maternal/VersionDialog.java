/*
 * Dialog offering two editions; tapping either sends the chosen edition label with the stored user
 * id to the server and closes the dialog. The request outlives the dialog: on success the label is
 * saved under "VERSION", a toast is shown and MainActivity is started from the dialog's context.
 * The view is built in onCreate, so the buttons exist only once the dialog has been shown.
 */
package com.belnelio.hesproject.home.maternal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.hesproject.MainActivity;
import com.belnelio.hesproject.R;

/**
 * 选择版本
 */
public class VersionDialog extends Dialog implements View.OnClickListener {

    private View mView;
    private Context mContext;
    private TextView mPublic;
    private TextView mMaternal;
    public interface OnDialogClickListener {
        void onPublicClick(View v);

        void onMaternalClick(View v);
    }

    private OnDialogClickListener onClickListener;

    public void setOnDialogClickListener(OnDialogClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public VersionDialog(Context context) {
        // Applies the BaseDialogStyle theme and keeps the context for inflating the layout.
        super(context, R.style.BaseDialogStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.version_dialog, null);
        mPublic = mView.findViewById(R.id.public_version_dialog);
        mMaternal = mView.findViewById(R.id.maternal_version_dialog);
        mPublic.setOnClickListener(this);
        mMaternal.setOnClickListener(this);
        setContentView(mView);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity, and dismiss runs for every click without waiting for
        // the upload.
        if (mPublic == v) {
            uploadVersion("大众健康版");
        }
        if (mMaternal == v) {
            uploadVersion("母婴健康版");
        }
        dismiss();
    }
    public void uploadVersion(String version) {
        // A missing "user_id" sends 0. Failure shows the message; no version is stored and no screen
        // opens.
        NetworkManager.submitVersion(PreferencesUtil.getInt("user_id", 0), version, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String networkResultData) {
                // The stored value is one of the two edition labels passed from onClick.
                PreferencesUtil.commit("VERSION",version);
                ToastUtil.showToast(getContext(), "登录成功");
                getContext().startActivity(new Intent(getContext(), MainActivity.class));
            }
            @Override
            public void onFailed(int code, String message) {
                ToastUtil.showToast(getContext(), message);
            }
        });
    }

}
