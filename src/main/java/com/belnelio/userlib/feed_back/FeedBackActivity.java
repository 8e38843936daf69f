/*
 * Screen that collects free-text feedback and sends it to the server. The layout is inflated into
 * the base title container, and the submit button routes through onClick, which validates the text
 * before submitFeedBack posts it with the stored user id. A success closes the screen; a failure
 * shows the server's reason and keeps the typed text so the user can try again.
 */
package com.belnelio.userlib.feed_back;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.userlib.R;

public class FeedBackActivity extends BaseActivityWithTitle implements View.OnClickListener {

    private View mView;
    private EditText mEdit;
    private Button mSubmit;

    @Override
    protected void loadContentView(ViewGroup view) {

        setTitleText(R.string.feed_back);
        // Inflating with attach set to true returns the container itself, so initView searches the
        // container for the edit box and the button.
        mView = LayoutInflater.from(this).inflate(R.layout.activity_feed_back, view, true);
        initView(mView);
    }

    private void initView(View view) {

        mEdit = (EditText) view.findViewById(R.id.activity_feed_back_edit);
        mSubmit = (Button) view.findViewById(R.id.activity_feed_back_submit);

        mSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The click first goes to the base class so its own handling still runs; this override
        // handles only the submit button.
        super.onClick(v);

        if (v == mSubmit) {

            // A result of 1 from checkInputContent counts as empty input, and the toast and return
            // stop before any request is made.
            if (CheckFormatUtils.checkInputContent(mEdit.getText().toString(), 0) == 1) {

                ToastUtil.showToast(FeedBackActivity.this, R.string.can_not_be_empty);
                return;
            }

            // This second check receives a limit argument of 400; if it fails, the feed_back_input
            // prompt is shown instead of submitting.
            if (!CheckFormatUtils.verifyNickname(mEdit.getText().toString(), 400)) {

                ToastUtil.showToast(FeedBackActivity.this, R.string.feed_back_input);
                return;
            }

            submitFeedBack();
        }
    }

    private void submitFeedBack() {

        // Falls back to 0 when no user id is stored, and that 0 is still sent with the feedback.
        int user_id = PreferencesUtil.getInt("user_id", 0);

        NetworkManager.submitFeedBack(user_id, mEdit.getText().toString(), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String data) {

                ToastUtil.showToast(FeedBackActivity.this, R.string.feed_back_succeed);
                // The screen closes only after success, so a failed send leaves the user on the
                // form.
                finish();
            }

            @Override
            public void onFailed(int code, String reason) {

                Toast.makeText(FeedBackActivity.this, reason, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
