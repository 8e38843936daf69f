/*
 * A form that adds a medicine entry or edits an existing one. It has name, count, unit and
 * start-time fields, plus a list of recent entries that can be tapped to refill the form.
 * loadContentView adds the save button and inflates the layout. It must call initView before
 * loadRecordToEdit, because the latter writes into fields that initView looks up. A "content"
 * extra switches the screen to edit mode through contentBean. Saving runs a network check, then
 * verifyFormat, then addPharmacy, which adds or edits and finishes with result code 1 once the
 * reply carries no errorMessage.
 */
package norbelor.com.dialoganimation.pharmacy;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.belnelio.commonlib.adapter.AllPowerfulAdapter;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.bean.PharmacyBean;
import com.belnelio.commonlib.dialog.TitleDetailsDialog;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.HideEditTextInput;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.TimeShow;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.commonlib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import norbelor.com.dialoganimation.R;

/**
 * 药房
 */
public class AddPharmacyActivity extends BaseActivityWithTitle implements TextWatcher {

    /**
     * The three input fields that dispatchTouchEvent passes along so the soft keyboard can be
     * closed. Filled in initView, so the list must be created before that call.
     */
    private List<View> list;
    private View mView;
    //    时间戳
    private long timeStamp;
    /**
     * 右侧保存
     */
    private TextView mRightTxt;

//    名称
    private EditText mName;
//    日期
    private RelativeLayout mRelativeDate;
    /**
     * Shows the chosen start time. timeStamp holds the same moment in milliseconds and seeds the
     * picker, but addPharmacy reads this view's text, not timeStamp.
     */
    private TextView mDate;
//    数量
    private EditText mCount;
//    单位
    private EditText mUnit;

    /**
     * Non-null only when the screen opens with a "content" extra; saving then edits the record
     * with its id instead of adding a new one.
     */
    private PharmacyBean.ContentBean contentBean;

    /**
     * 药房最近记录
     */
    private RecyclerView mRecyclerView;
    /**
     * Recent entries. The list is cleared and refilled on each fetch, then sorted oldest first by
     * createAt.
     */
    private List<AddPharmacyRecordParams.ContentBean> mList = new ArrayList<>();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before normal dispatch and returns the superclass result, so the touch still
        // reaches its target.
        HideEditTextInput.hideInputWhenOterView(this, ev, list);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void loadContentView(ViewGroup parent) {
        setTitleText(R.string.add_pharmacy);
        addRightTxt();

        // Created before initView, which adds the input fields to it.
        list = new ArrayList<>();
        mView = LayoutInflater.from(this).inflate(R.layout.activity_add_pharmacy, parent, true);
        initView(mView);
        // Overwrites the defaults that initView sets, so it has to run after it.
        loadRecordToEdit();
        // Starts the async fetch of recent entries; the list fills in when the reply arrives.
        addPharmacyRecord();
    }

    private void loadRecordToEdit() {
        if(getIntent()!=null){
            if(getIntent().getSerializableExtra("content")!=null){
                contentBean = (PharmacyBean.ContentBean) getIntent().getSerializableExtra("content");
                mName.setText(contentBean.getMedicineName());
                mCount.setText(contentBean.getQuantity()+"");
                mUnit.setText(contentBean.getUnit());
                // startAt is parsed as a long and replaces the current time as the picker's
                // starting value. A non-numeric value throws NumberFormatException.
                timeStamp = Long.parseLong(contentBean.getStartAt());
                mDate.setText(TimeUtils.changeToTimeYMDHm(contentBean.getStartAt()));
            }
        }
    }

    /**
     * 右侧保存
     */
    private void addRightTxt() {
        mRightTxt = new TextView(this);
        mRightTxt.setText(R.string.save);
        mRightTxt.setGravity(Gravity.CENTER);
        mRightTxt.setTextSize(14);
        mRightTxt.setTextColor(Color.parseColor("#2CC779"));
        // Clicks reach onClick below, which compares the clicked view against mRightTxt.
        mRightTxt.setOnClickListener(this);
        this.addRightView(mRightTxt, 0);
    }

    private void initView(View view) {
        // Defaults the picker to now; loadRecordToEdit may replace this value.
        timeStamp = System.currentTimeMillis();

        mName = (EditText) view.findViewById(R.id.activity_add_pharmacy_fill_name);
        // Only the name field is watched, and afterTextChanged edits mName directly.
        mName.addTextChangedListener(this);
        mDate = (TextView) view.findViewById(R.id.activity_add_pharmacy_fill_date);
        mUnit = (EditText) view.findViewById(R.id.activity_add_pharmacy_fill_unit);
        mCount = (EditText) view.findViewById(R.id.activity_add_pharmacy_fill_count);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.activity_add_pharmacy_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRelativeDate = (RelativeLayout) view.findViewById(R.id.activity_add_pharmacy_date);
        mRelativeDate.setOnClickListener(this);
        list.add(mName);
        list.add(mCount);
        list.add(mUnit);

        // Shows the current time as the default date, matching the timeStamp set above.
        mDate.setText(TimeUtils.changeToTimeYMDHm(new Date().getTime()));
    }

    /**
     * 历史药房信息
     */
    private void setAdapter(List<AddPharmacyRecordParams.ContentBean> list) {
        // Tapping an entry copies its name, quantity and unit into the form but leaves the date as
        // it is. Saving still goes through the normal add or edit path.
        mRecyclerView.setAdapter(new AllPowerfulAdapter<AddPharmacyRecordParams.ContentBean>(R.layout.add_pharmacy_item,
                list, new AllPowerfulAdapter.OnClickListener<AddPharmacyRecordParams.ContentBean>() {
            @Override
            public void setOnClick(BaseViewHolder helper, AddPharmacyRecordParams.ContentBean item, int position) {
                mName.setText(item.getMedicineName());
                mCount.setText(""+item.getQuantity());
                mUnit.setText(""+item.getUnit());
            }
        }) {
            @Override
            protected void convert(BaseViewHolder helper, AddPharmacyRecordParams.ContentBean contentBean) {
                super.convert(helper, contentBean);
                helper.setText(R.id.add_pharmacy_item_drug_name, contentBean.getMedicineName());
                // The second line shows the quantity followed by the unit, with no separator.
                helper.setText(R.id.add_pharmacy_item_dosage, contentBean.getQuantity()+contentBean.getUnit());
            }
        });
    }

    private void showRecentRecords(AddPharmacyRecordParams addPharmacyRecordParams) {
        mList.clear();
        mList.addAll(addPharmacyRecordParams.getContent());
        // Sorts ascending by createAt, so the oldest entry comes first; for example, 300 sorts
        // before 500. Equal values compare as 0 and keep their order, because Collections.sort is
        // stable.
        Collections.sort(mList, new Comparator<AddPharmacyRecordParams.ContentBean>() {
            @Override
            public int compare(AddPharmacyRecordParams.ContentBean o1, AddPharmacyRecordParams.ContentBean o2) {
                return o1.getCreateAt() < o2.getCreateAt() ? -1 : (o1.getCreateAt() > o2.getCreateAt() ? 1 : 0);
            }
        });

        setAdapter(mList);
    }

    private void verifyFormat(){
        // If any of the four fields is blank after trimming, the save stops with a single toast.
        if(mName.getText().toString().trim().equals("")
                || mUnit.getText().toString().trim().equals("")
                || mCount.getText().toString().trim().equals("")
                || mDate.getText().toString().trim().equals("")){
            ToastUtil.showToast(AddPharmacyActivity.this,R.string.please_complete_the_information);
        } else {
            // The trimmed name must be 1 to 15 characters long. A 16-character name shows the
            // length toast and sends nothing.
            if(!TextUtils.isEmpty(mName.getText().toString().trim()) && mName.getText().toString().trim().length() <= 15){
                addPharmacy();
            } else {
                ToastUtil.showToast(this,R.string.please_input_first_firth);
            }
        }
    }

    /**
     * 关闭键盘
     */
    public void hintKeyBoard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()){
            // Hides the keyboard only when a focused view with a window token exists; otherwise
            // nothing happens.
            if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == mRelativeDate){
            // Closes the keyboard before the picker appears. The picker opens at timeStamp, and
            // its callback keeps timeStamp and the shown date in step.
            hintKeyBoard();
            TimeShow timeShow=new TimeShow();
            timeShow.setTimePop(this, timeStamp, new TimeShow.OnTimeListener() {
                @Override
                public void onTime(long time) {
                    timeStamp = time;
                    mDate.setText(TimeUtils.changeToTimeYMDHm(time));
                }
            });
        }

        if(v==mRightTxt){
            // When offline, neither validation nor any request runs; only a toast is shown.
            if(CheckFormatUtils.isConnectedNetWork(this)) {
                verifyFormat();
            }else {
                ToastUtil.showSimpleNoInternetToast(this);
            }
        }
    }


    private void setDialog(){
        TitleDetailsDialog dialog=new TitleDetailsDialog(AddPharmacyActivity.this,getResources().getString(R.string.Tips), new TitleDetailsDialog.OnClickListener() {
            @Override
            public void setOnClick() {
                verifyFormat();
            }
        });
        dialog.addDetails(getResources().getString(R.string.save_content)).show();
    }

    private void addPharmacy() {
        // Falls back to 0 when no user id has been stored.
        int id = PreferencesUtil.getInt("user_id", 0);
        int count = Integer.parseInt(mCount.getText().toString());
//        拼接时间
        String data = mDate.getText().toString()+":00";
        String date = TimeUtils.changeDateTimes(data);
//        时分秒
        String time = TimeUtils.timeCutOut(data);
        String startAt = date + " " + time;
        // The indicator is dismissed on every reply: by showsErrorMessage when it shows a server
        // error, and by the callback in all other cases.
        showLoading();
        // Both paths send the same fields. The edit call also passes the record id and trims name
        // and unit.
        if (contentBean == null) {
            NetworkManager.addPharmacy(id, mName.getText().toString(), count,
                    mUnit.getText().toString(), startAt, new BaseNetworkManager.CommonHttpResponser() {
                        @Override
                        public void onSuccess(String response) {
                            if (showsErrorMessage(response)) return;
                            dissmissLoading();
                            ToastUtil.showToast(AddPharmacyActivity.this, R.string.add_pharmacy_succeed);
                            // Refreshes the recent entries, then finishes with result code 1.
                            addPharmacyRecord();
                            setResult(1);
                            finish();
                        }

                        @Override
                        public void onFailed(int reason, String message) {
                            dissmissLoading();
                        }
                    });
        } else {
            NetworkManager.editPharmacy(contentBean.getId(), mName.getText().toString().trim(),
                    count, mUnit.getText().toString().trim(), startAt, new BaseNetworkManager.CommonHttpResponser() {
                        @Override
                        public void onSuccess(String response) {
                            if (showsErrorMessage(response)) return;
                            dissmissLoading();
                            ToastUtil.showToast(AddPharmacyActivity.this, "修改成功");
                            setResult(1);
                            finish();
                        }

                        @Override
                        public void onFailed(int reason, String message) {
                            dissmissLoading();
                            // A failed edit shows a toast; a failed add only hides the loading
                            // indicator.
                            Toast.makeText(AddPharmacyActivity.this, "网络出错", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * A response containing "errorMessage" shows that message and returns true, so the screen
     * stays open. If it cannot be parsed as JSON, it returns false and the caller goes on to the
     * success path.
     */
    private boolean showsErrorMessage(String response) {
        // A cheap substring test runs first, so ordinary replies skip JSON parsing.
        if(response.contains("errorMessage")){
            try {
                JSONObject jsonObject=new JSONObject(response);
                // Dismissed here because the caller returns before reaching its own
                // dissmissLoading on this path.
                dissmissLoading();
                Toast.makeText(AddPharmacyActivity.this,""+jsonObject.getString("errorMessage"),Toast.LENGTH_SHORT).show();
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 药房最近记录
     */
    private void addPharmacyRecord() {
        int id = PreferencesUtil.getInt("user_id", 0);
        // The reply is parsed with Gson into AddPharmacyRecordParams and passed to
        // showRecentRecords. Failures are ignored, leaving any earlier list on screen.
        NetworkManager.pharmacy(id, 1, 0,8, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                showRecentRecords(new Gson().fromJson(response, AddPharmacyRecordParams.class));
            }

            @Override
            public void onFailed(int reason, String message) {

            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text is left alone, so clearing the field never triggers the check.
        if(TextUtils.isEmpty(s.toString())){
            return;
        }else if(!CheckFormatUtils.verifyNickname(s.toString(),30)){
            // When CheckFormatUtils.verifyNickname rejects the text with limit 30, the last
            // character is dropped. setText fires this watcher again, so characters keep being
            // removed until the text passes or becomes empty. The cursor is then moved to the end.
            mName.setText(s.toString().subSequence(0,s.toString().length()-1));
            mName.setSelection(mName.getText().toString().length());
        }
    }
}
