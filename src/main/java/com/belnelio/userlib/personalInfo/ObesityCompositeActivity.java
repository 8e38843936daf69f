/*
 * Lets a user enter body mass index, waist, waist-hip ratio and body fat rate, shows a computed
 * score, and offers to save through NetworkManager when leaving. loadContentView inflates the
 * layout, adds a history link and binds the views, and initView then requests the user's stored
 * record. A non-empty response fills the fields and the result panel. Text watchers attached
 * inside that response callback set the shared isEdited flag, which onBackPressed reads to decide
 * whether to offer saving. A confirmed, successful save returns the body type to the caller as a
 * result extra and finishes.
 */
package com.belnelio.userlib.personalInfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.dialog.TitleDetailsDialog;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.userlib.R;

public class ObesityCompositeActivity extends BaseActivityWithTitle {

    private View mView;
    private TextView mRightTxt;
    private EditText mBmiEdit,mYwEdit,mWaistHipEdit,mBodyFatEdit;
    private LinearLayout mResultsLinear;
    private Button mToCalculateBtn;
    private TextView mScoreTxt,mSizeTxt,mInstructionTxt;
    /**
     * Record from the last non-empty load; stays null otherwise. The watchers that compare against
     * it are only added once it is set.
     */
    private ObesityCompositeBean bean;
    /**
     * Written only by the watchers and read by onBackPressed; nothing resets it. It becomes true
     * when a field differs from the loaded record, or on any change when no record came back.
     */
    boolean isEdited = false;
    @Override
    protected void loadContentView(ViewGroup container) {
        // With attachToRoot true, inflate returns container itself rather than the layout root, so
        // mView is the container; findViewById on it still reaches the inflated children.
        mView = LayoutInflater.from(this).inflate(R.layout.activity_obesity_composite, container, true);
        setTitleText("肥胖综合指数");
        addRightTxt();
        initView(mView);
    }

    private void addRightTxt() {
        mRightTxt = new TextView(this);
        mRightTxt.setText(R.string.historical_record);
        mRightTxt.setTextSize(14);
        mRightTxt.setGravity(Gravity.CENTER);
        mRightTxt.setTextColor(Color.parseColor("#3DB55E"));
        mRightTxt.setOnClickListener(this);
        // Index 0 in the title bar's right area; the click is routed to onClick through the shared
        // listener this.
        addRightView(mRightTxt, 0);
    }



    private void initView(View view) {
        mBmiEdit = view.findViewById(R.id.bmi_edit);
        mYwEdit = view.findViewById(R.id.yw_edit);
        mWaistHipEdit = view.findViewById(R.id.waist_hip_edit);
        mBodyFatEdit = view.findViewById(R.id.body_fat_edit);
        mResultsLinear = view.findViewById(R.id.results_linear);
        mToCalculateBtn = view.findViewById(R.id.to_calculate_btn);
        mToCalculateBtn.setOnClickListener(this);
        mScoreTxt = view.findViewById(R.id.score_txt);
        mSizeTxt = view.findViewById(R.id.size_txt);
        mInstructionTxt = view.findViewById(R.id.instructions_txt);
        // Must run after every view is bound, because the response callback writes straight into
        // these fields.
        getObesityRecord();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first. The two checks below are separate ifs that
        // match views by identity.
        super.onClick(v);
        if (v == mRightTxt) {
            // Opens the history screen with no extras, and no result is expected back.
            startActivity(new Intent(this, ObesityHistoricalActivity.class));
        }
        if (v == mToCalculateBtn) {
            // Fields are checked in screen order, and only the first empty one is reported before
            // returning.
            if (TextUtils.isEmpty(mBmiEdit.getText().toString())){
                ToastUtil.showToast(this,"请填写体质指数");
                return;
            }
            if (TextUtils.isEmpty(mYwEdit.getText().toString())){
                ToastUtil.showToast(this,"请填写腰围");
                return;
            }
            if (TextUtils.isEmpty(mWaistHipEdit.getText().toString())){
                ToastUtil.showToast(this,"请填写腰臀比");
                return;
            }
            if (TextUtils.isEmpty(mBodyFatEdit.getText().toString())){
                ToastUtil.showToast(this,"请填写体脂率");
                return;
            }
            double bmi, yw, waist_hip, body_fat;
            // Parsing runs only after all four fields are non-empty. Text such as "12.5" parses; a
            // lone "." or other non-numeric text lands in the catch, and nothing on screen
            // changes.
            try {
                bmi = Double.parseDouble(mBmiEdit.getText().toString());
                yw = Double.parseDouble(mYwEdit.getText().toString());
                waist_hip = Double.parseDouble(mWaistHipEdit.getText().toString());
                body_fat = Double.parseDouble(mBodyFatEdit.getText().toString());
            } catch (NumberFormatException e) {
                ToastUtil.showToast(this, "请填写正确的数值");
                return;
            }
            if (!TextUtils.isEmpty(mBmiEdit.getText().toString()) && !TextUtils.isEmpty(mYwEdit.getText().toString()) && !TextUtils.isEmpty(mWaistHipEdit.getText().toString()) && !TextUtils.isEmpty(mBodyFatEdit.getText().toString())) {
                // A missing gender reads as "" and takes the else branch, as does any value other
                // than "M". The "M" branch divides by 24, 90, 0.90 and 18; the other branch
                // divides by 24, 85, 0.80 and 25. waist_hip is first divided by 100, so an entry
                // of 90 in the "M" branch gives (0.9/0.90)^2 = 1, which the 0.3 weight turns into
                // 0.3.
                if (PreferencesUtil.getString("gender", "").equals("M")){
                    mScoreTxt.setText(""+String.format("%.1f",(0.1 *Math.pow((bmi/24),2)) + (0.2 * Math.pow((yw / 90),2)) + (0.3 *Math.pow((waist_hip/100/0.90),2)) + (0.4 *Math.pow((body_fat/18),2))));
                } else {
                    mScoreTxt.setText(""+String.format("%.1f",(0.1 *Math.pow((bmi/24),2)) + (0.2 * Math.pow((yw / 85),2)) + (0.3 *Math.pow((waist_hip/100/0.80),2)) + (0.4 *Math.pow((body_fat/25),2))));
                }
                // The result panel appears after a calculation. The body type text set here is the
                // same for every input.
                mResultsLinear.setVisibility(View.VISIBLE);
                mSizeTxt.setText("标准");
                mInstructionTxt.setText("\u8bf4\u660e\uff1a\u4e8b\u53d1\u5730\u70b9\u591a\u591a\u591a\u591a\u591a\u591a\u591a\u591a\u591a\u591a\u591a\u591a\u591a\u591a\u591a\u591a\u591a\u591a\u591a\u4e8b\u53d1\u5730\u70b9\u591a\u591a\u591a\u591a\u591a\u591a\u591a");
            }
        }
    }

    private void getObesityRecord() {
        // A missing user_id preference sends 0. The watchers are attached only inside this
        // callback, so edits made before it returns are not tracked.
        NetworkManager.getObesityRecord(PreferencesUtil.getInt("user_id",0), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                if (response != null && response.length() != 0) {
                    // Gson maps the JSON body onto the bean. The watchers later compare against
                    // these same getter values.
                    bean = new Gson().fromJson(response,ObesityCompositeBean.class);
                    // Fields are filled before the watchers are added, so this initial fill does
                    // not set isEdited.
                    mBmiEdit.setText(bean.getBmi());
                    mYwEdit.setText(bean.getWaistline());
                    mWaistHipEdit.setText(bean.getWth());
                    mBodyFatEdit.setText(bean.getBfr());
                    mResultsLinear.setVisibility(View.VISIBLE);
                    mScoreTxt.setText(bean.getOutcome());
                    mSizeTxt.setText(bean.getSomatotype());
                    // The prefix is added for display, and saveObesityComposite later sends this
                    // full text, prefix included.
                    mInstructionTxt.setText("说明："+bean.getIllustrate());
                    mBmiEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Retyping the loaded value exactly does not count as a change. Once
                            // set, isEdited is never cleared.
                            if (!editable.toString().equals(bean.getBmi())){
                                isEdited = true;
                            }
                        }
                    });
                    mYwEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            if (!editable.toString().equals(bean.getWaistline())){
                                isEdited = true;
                            }
                        }
                    });
                    mWaistHipEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            if (!editable.toString().equals(bean.getWth())){
                                isEdited = true;
                            }
                        }
                    });
                    mBodyFatEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            if (!editable.toString().equals(bean.getBfr())){
                                isEdited = true;
                            }
                        }
                    });
                } else {
                    // With no stored record there is nothing to compare against, so any text
                    // change, even one that restores earlier text, marks the form edited.
                    mBmiEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            isEdited = true;
                        }
                    });
                    mYwEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            isEdited = true;
                        }
                    });
                    mWaistHipEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            isEdited = true;
                        }
                    });
                    mBodyFatEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            isEdited = true;
                        }
                    });

                }
            }

            // On failure no watchers are attached, so isEdited stays false and back exits without
            // prompting.
            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // A score can come from the loaded record as well as from a calculation. So after a load,
        // changing a field without recalculating still brings up the dialog.
        if (!TextUtils.isEmpty(mScoreTxt.getText().toString()) && isEdited)
        {
            new TitleDetailsDialog(this, "是否进行保存", "取消", "修改", new TitleDetailsDialog.OnClickListener() {
                @Override
                public void setOnClick() {
                    // Confirming does not leave at once. The activity closes only when the save
                    // succeeds, and stays open if it fails.
                    saveObesityComposite();
                }
            }).setOnCancelListener(new TitleDetailsDialog.OnCancelListener() {
                @Override
                public void setOnCancel() {
                    // The qualified super call bypasses this override, so dismissing the dialog
                    // exits without prompting again.
                    ObesityCompositeActivity.super.onBackPressed();
                }
            }).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called only from the save dialog's confirm action.
     */
    private void saveObesityComposite() {
        // Sends whatever the views hold at this moment, so a score from an earlier calculation is
        // saved even if the fields changed afterwards.
        NetworkManager.saveObesityRecord(PreferencesUtil.getInt("user_id", 0), mBmiEdit.getText().toString(),
                mYwEdit.getText().toString(), mWaistHipEdit.getText().toString(),mBodyFatEdit.getText().toString(),
                mScoreTxt.getText().toString(),mSizeTxt.getText().toString(),mInstructionTxt.getText().toString(), new BaseNetworkManager.CommonHttpResponser() {
                    @Override
                    public void onSuccess(String response) {
                        ToastUtil.showToast(ObesityCompositeActivity.this, "保存成功");
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The caller reads the body type under OBESITY_COMPOSITE. The same text,
                        // trimmed, is also stored under the somatotype preference.
                        bundle.putString(OBESITY_COMPOSITE, mSizeTxt.getText().toString());
                        intent.putExtras(bundle);
                        PreferencesUtil.commit("somatotype", mSizeTxt.getText().toString().trim());
                        // The result is set before finish so that the starting activity receives
                        // the extra.
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // The server's message is shown as it is, and the form stays open for
                        // another attempt.
                        ToastUtil.showToast(ObesityCompositeActivity.this, msg);
                    }
                });
    }

    /**
     * Extra key for the body type that is returned with RESULT_OK after a successful save.
     */
    public static final String OBESITY_COMPOSITE = "obesity_composite";

}
