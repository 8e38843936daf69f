/*
 * Asks for a number of copies through a weight field under a titled screen, with a green "confirm"
 * text added on the right of the title bar. Confirm first checks the network connection, then
 * requires the field to be non-empty, and then shows a success toast and closes.
 */
package norbelor.com.dialoganimation.drink;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.ToastUtil;

import norbelor.com.dialoganimation.R;

public class SelectedCopiesActivity extends BaseActivityWithTitle {
    private View mView;
    private TextView mRightTxt;
    private EditText mInputWeight;

    @Override
    protected void loadContentView(ViewGroup viewGroup) {
        setTitleText(R.string.choose_copies);
        addRightTxt();
        mView = LayoutInflater.from(SelectedCopiesActivity.this).inflate(R.layout.activity_selected_copies, viewGroup, true);
        initView(mView);
    }

    /**
     * 添加右边文字
     */
    private void addRightTxt() {
        mRightTxt = new TextView(SelectedCopiesActivity.this);
        mRightTxt.setText(R.string.confirm);
        mRightTxt.setTextColor(Color.parseColor("#3DB55E"));
        mRightTxt.setTextSize(14);
        // The activity itself is the listener, so clicks arrive in the onClick override below.
        mRightTxt.setOnClickListener(this);
        addRightView(mRightTxt, 0);
    }

    private void initView(View view) {
        mInputWeight = (EditText) view.findViewById(R.id.activity_selected_copies_inout_weight);
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own title-bar clicks first.
        super.onClick(view);

        if (view == mRightTxt) {
            if (CheckFormatUtils.isConnectedNetWork(this)) {
                // Only an exactly empty field is rejected; text made only of spaces passes.
                if (mInputWeight.getText().toString().equals("")) {
                    ToastUtil.showToast(this, R.string.please_complete_the_information);
                } else {
                    ToastUtil.showToast(this, R.string.save_succeed);
                    finish();
                }

            } else {
                ToastUtil.showSimpleNoInternetToast(this);
            }
        }
    }
}
