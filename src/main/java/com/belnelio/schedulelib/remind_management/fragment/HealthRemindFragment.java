/*
 * A form fragment for creating or editing a health reminder: the item text, a start time picked
 * within the next 90 days, a preset alert offset and the weekdays it repeats on. When arguments
 * carry a "remind" bean, setView fills the views from it, turning its seven-character repeat mask
 * into weekday labels. The remind and repeat rows open other activities, and onActivityResult
 * writes their answers back into the labels. On the host's right title click, remindManage reads
 * the labels back into a timestamp, an offset in minutes and a repeat mask, then sends them
 * through NetworkManager.
 */
package com.belnelio.schedulelib.remind_management.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvotix.pickerTimer.Timer.view.BasePickerView;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.base.BaseFragment;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.HideEditTextInput;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.TimeShow;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.schedulelib.R;
import com.belnelio.schedulelib.remind_management.activity.RemindActivity;
import com.belnelio.schedulelib.remind_management.activity.RemindManagementActivity;
import com.belnelio.schedulelib.remind_management.activity.RepetitionActivity;
import com.belnelio.schedulelib.remind_management.params.RepetitionBean;
import com.belnelio.schedulelib.slogan_list.ScheduleParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Touch handling on the root view lets a tap outside the item field close the keyboard.
 */
public class HealthRemindFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    public static final String REPETITION_NAME = "repetitionName";
    /**
     * Request codes that onActivityResult uses to tell the two child screens apart.
     */
    private static final int REMIND = 1;
    private static final int REPETITION = 0;
    private BaseActivityWithTitle mActivity;

    private View mView;
    private RelativeLayout mStartTime;
    private RelativeLayout mRemind;
    private RelativeLayout mRepetition;

    private TextView mStartTimeText;
    private TextView mRemindText;
    private TextView mRepetitionTxt;
    private EditText mHealthRemindItem;
    private long startTime;
    private long endTime;
    private ScheduleParams.RemindBean remindBean;
    /**
     * Holds the item EditText for HideEditTextInput, which the touch listener consults.
     */
    private List list;

    @Override
    protected View setView(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is kept and reused, so views and listeners are only set up once, while
        // the arguments are applied again on every call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_health_remind, container,false);
            mView.setOnTouchListener(this);
            list = new ArrayList<>();
            initView(mView);
        }
        // initView must already have run, because getIntentData writes into its views and replaces
        // the default timeStamp.
        if (getArguments() != null){
            getIntentData();
        }
        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivityWithTitle or this cast throws; its reference is used for
        // the network toasts.
        mActivity = (BaseActivityWithTitle) activity;
    }

    /**
     * The weekday list from the last repetition screen result, sent back to that screen on the
     * next open in place of strNumber.
     */
    private List<RepetitionBean.RepetitionParams> mListName = new ArrayList<>();

    /**
     * Thirteen digits are taken as milliseconds and anything else as seconds, so a ten-digit
     * seconds value is multiplied by 1000.
     */
    private long getLongTime(long time) {
        if (("" + time).length() == 13) {
            return time;
        } else {
            return time * 1000;
        }
    }

    /**
     * Parallel to titles: each label's offset in minutes, where -1 goes with the first label
     * ("无").
     */
    private int[] remind_time_index = {-1, 0, 5, 15, 30, 60, 120};
    private String[] titles = new String[]{"无", "事件发生时", "5分钟前", "15分钟前",
            "30分钟前", "1个小时前", "2个小时前"};
    /**
     * Repeat code handed to RepetitionActivity as "select": "0" for every day, "00" for never, or
     * one digit per chosen day (day index plus 2). It stays null when no arguments were given.
     */
    private String strNumber;

    private void getIntentData(){
        remindBean = (ScheduleParams.RemindBean) getArguments().getSerializable("remind");
        if (remindBean.getRemindItem() != null && remindBean.getRemindItem().getItemId() != null){
            mHealthRemindItem.setText(TextUtils.isEmpty(remindBean.getRemindItem().getItemId())?"": remindBean.getRemindItem().getItemId());
        }
        // The picker default is set from the bean, so reopening the picker starts at the saved
        // time.
        timeStamp = getLongTime(remindBean.getStartAt());
        mStartTimeText.setText(TimeUtils.changeToTimeYMDHm( getLongTime (remindBean.getStartAt())));

        // Labels whose offset matches the preset time are shown; if none matches, the label keeps
        // its layout text.
        for (int i = 0; i < remind_time_index.length; i++) {
            if (remind_time_index[i] == remindBean.getPresetTime()) {
                mRemindText.setText(titles[i]);
            }
        }
        this.strNumber = "";
        String dayIndexes = "";
        // Each '1' in the repeat rule adds its position to dayIndexes, so rule "1010000" gives
        // "02".
        for (int i=0; i<remindBean.getRepeatRule().length(); i++) {
            if (remindBean.getRepeatRule().substring(i,i+1).equals("1")) {
                dayIndexes = dayIndexes + i;
            }
        }

        mRepetitionTxt.setText("");
        if (!TextUtils.isEmpty(dayIndexes)) {
            // Seven or more set days count as every day.
            if (dayIndexes.length() >=7 ) {
                this.strNumber = "0";
                mRepetitionTxt.setText("每天");
            } else {
                for (int i=0; i< dayIndexes.length();i++) {
                    int dayIndex = Integer.parseInt(dayIndexes.substring(i, i + 1));
                    // For "02", strNumber becomes "24" and the label becomes "周一周三".
                    this.strNumber = this.strNumber + (dayIndex + 2);

                    mRepetitionTxt.setText((TextUtils.isEmpty(mRepetitionTxt.getText().toString()) ? "" : mRepetitionTxt.getText().toString()) + getWeek(Integer.parseInt(dayIndexes.substring(i, i + 1))));
                }
            }

        } else {
            this.strNumber = "00";
            mRepetitionTxt.setText("永不");
        }
    }


    /**
     * Maps a day index from 0 to 6 onto the 周一…周日 labels; other values give an empty string.
     */
    private String getWeek(int pos){
        String week = "";
        switch (pos){
            case 0:
                week = "周一";
                break;
            case 1:
                week = week + "周二";
                break;
            case 2:
                week =  week + "周三";
                break;
            case 3:
                week = week + "周四";
                break;
            case 4:
                week =  week + "周五";
                break;
            case 5:
                week = week + "周六";
                break;
            case 6:
                week = week + "周日";
                break;
        }

        return week;
    }

    private long timeStamp = 0;

    private void initView(View view) {
        startTime = System.currentTimeMillis();               //时间选择范围起点
        // Whole seconds for 90 days are added to the current time, and the result is turned back
        // into milliseconds.
        endTime = (System.currentTimeMillis() / 1000 + (60 * 60 * 24 * 90)) * 1000;   //时间选择范围终点（90天后）
        mHealthRemindItem = view.findViewById(R.id.fragment_health_remind_item);
        mStartTime = view.findViewById(R.id.fragment_health_remind_start_time);
        mStartTimeText = view.findViewById(R.id.fragment_health_remind_start_time_txt);
        mRemind = view.findViewById(R.id.fragment_health_remind);
        mRemindText = view.findViewById(R.id.fragment_health_remind_txt);
        mRepetition = view.findViewById(R.id.fragment_health_remind_repetition);
        mRepetitionTxt = view.findViewById(R.id.fragment_health_repetition_txt);
        mStartTime.setOnClickListener(this);
        mRemind.setOnClickListener(this);
        mRepetition.setOnClickListener(this);

        timeStamp = System.currentTimeMillis()+60*1000;    //日期选择器默认时间值
        list.add(mHealthRemindItem);

        mStartTimeText.setText(TimeUtils.changeToTimeYMDHm(System.currentTimeMillis()+60*1000));
    }
    //隐藏输入法
    private void setSoftInputFromWindow() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing holds focus when the time row is tapped first, and then no keyboard is open.
        if (getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        // The row is disabled while the picker is open, so a second tap cannot open another. The
        // dismiss listener and the time callback both enable it again.
        if (v == mStartTime) {
            mStartTime.setEnabled(false);
            setSoftInputFromWindow();
            new TimeShow().setOnDissmissListener(new BasePickerView.OnBasePickerDismissListener() {
                @Override
                public void setDismiss() {
                    mStartTime.setEnabled(true);
                }
            }).setThreeMonth(startTime,endTime).setIsCycle(false).setTimePop(getContext(), timeStamp,new TimeShow.OnTimeListener() {
                @Override
                public void onTime(long stamp) {
                    mStartTime.setEnabled(true);
                    // The picked stamp becomes the next default, but remindManage reads the time
                    // back from the label text.
                    timeStamp = stamp;
                    mStartTimeText.setText(TimeUtils.changeToTimeYMDHm(stamp));
                }
            });

        }
        if (v == mRemind) {
            Intent intent = new Intent(getContext(), RemindActivity.class);
            // The current label is passed so the remind screen can preselect it; the new label
            // comes back under "REMIND_NAME".
            intent.putExtra("remindName",mRemindText.getText().toString());
            startActivityForResult(intent, REMIND);
        }
        if (v == mRepetition) {
            Intent intent = new Intent(getContext(), RepetitionActivity.class);
            intent.putExtra("type","HealthRemindFragment");
            // A list chosen earlier in this session takes precedence; otherwise the code decoded
            // from the arguments is sent.
            if (mListName!=null && mListName.size()>0) {
                RepetitionBean repetitionBean = new RepetitionBean();
                repetitionBean.setRepetitionParams(mListName);
                intent.putExtra(REPETITION_NAME,repetitionBean);
            } else if (!TextUtils.isEmpty(strNumber)) {
                intent.putExtra("select", strNumber);
            }
            startActivityForResult(intent, REPETITION);
        }

    }

    /**
     * Reverse lookup from label to minutes: "15分钟前" sits at index 3 of titles, which gives 15. The
     * label must be one of titles, because an unknown text gives index -1.
     */
    private int getRemindIndex(){
        List asList = Arrays.asList(titles);
        String strRemindTime = mRemindText.getText().toString().trim();

        return remind_time_index[asList.indexOf(strRemindTime)];
    }


    @Override
    protected void lazyData() {
        super.lazyData();

        //设置title点击事件
        ((RemindManagementActivity) getActivity()).setRightTxtOnClick(new RemindManagementActivity.OnRightClickListener() {
            @Override
            public void setRightOnClick() {
                if (mHealthRemindItem.getText().toString().equals("")){
                    ToastUtil.showToast(getContext(),R.string.please_complete_the_information);
                }else {
                    if (!CheckFormatUtils.isConnectedNetWork(getContext())){
                        ToastUtil.showSimpleNoInternetToast(getContext());
                    }else {
                        remindManage();
                    }
                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REMIND && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                mRemindText.setText(data.getStringExtra("REMIND_NAME"));
            }
        }
        if (requestCode == REPETITION && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                setRepetition(data);
            }
        }
    }

    private void setRepetition(Intent data){
        // The screen's result replaces mListName entirely, including unchecked days, so it is
        // resent unchanged on the next open.
        RepetitionBean repetitionBean = (RepetitionBean) data.getSerializableExtra("REPETITION_NAME");
        mListName = repetitionBean.getRepetitionParams();
        List<RepetitionBean.RepetitionParams> list = new ArrayList<>();
        for (int i=0;i<mListName.size();i++) {
            if (mListName.get(i).isCheck()) {
                list.add(mListName.get(i));
            }
        }
        // The checked day titles are joined in list order and, with the checked list, handed to
        // repertitionMethod, which is given mRepetitionTxt to fill.
        String string = "";
        if (list.size()>0) {
            for (int i=0;i<list.size();i++ ) {
                if (list.get(i).isCheck()) {
                    string += list.get(i).getTitles();
                }
            }
        }
        //平日计算规则
        RepetitionBean.repertitionMethod(list, mRepetitionTxt, string);
    }

    private void remindManage() {
        // The date and the hour-minute parts are parsed from the displayed label, so the label
        // text must stay in the format changeToTimeYMDHm writes.
        String starAt = TimeUtils.changeDateTimes(mStartTimeText.getText().toString()) + " " + TimeUtils.hM(mStartTimeText.getText().toString());
        String timestamp = TimeUtils.dateTimeStamp(starAt);
        // dateTimeStamp gives seconds; the start time is sent in milliseconds.
        timestamp = timestamp + "000";
        showLoading();
        // Without a remind bean the id is sent as -1; the user id comes from preferences with 0 as
        // the default.
        NetworkManager.remindManage(timestamp, getRemindIndex(), getWeekIntChangeStr(), 1, mHealthRemindItem.getText().toString(), null, 0, null, remindBean == null? -1 : remindBean.getId(),PreferencesUtil.getInt("user_id",0),new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String result) {
                dissmissLoading();
                ToastUtil.showToast(mActivity, R.string.health_remind_add_succeed);
                // The fragment may already be detached when the response arrives, so the activity
                // is checked before setting result code 1 and finishing.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setResult(1);
                    activity.finish();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                dissmissLoading();
                ToastUtil.showToast(mActivity, msg);
            }
        });
    }

    /**
     * Turns the repeat label back into a seven-character mask, the reverse of getIntentData's
     * decoding.
     */
    private String getWeekIntChangeStr(){
        String string = "";
        String weekInt = "";
        String weekIntChangeStr = "";
        weekIntChangeStr = mRepetitionTxt.getText().toString();
        if (weekIntChangeStr.equals("每天")) {
            string = "1111111";
        } else  if (weekIntChangeStr.equals("永不")) {
            string = "0000000";
        } else {
            // Splitting "周一周三" on "周" gives "", "一" and "三"; the empty piece is skipped, so
            // weekInt becomes "02".
            for (int i=0; i< weekIntChangeStr.split("周").length;i++) {
                if (!TextUtils.isEmpty(weekIntChangeStr.split("周")[i])) {
                    weekInt = weekInt + getStrChangeint(weekIntChangeStr.split("周")[i]);
                }
            }

            // For each of the seven days, a '1' is appended if weekInt holds that index; otherwise
            // a '0' is added after the last digit is checked. "02" gives "1010000". An empty
            // weekInt appends nothing.
            for (int i=0; i<7; i++) {
                for (int j=0; j<weekInt.length(); j++) {
                    if (i == Integer.parseInt(weekInt.substring(j, j + 1))) {
                        string = string + "1";
                        break;
                    } else {
                        if (j == weekInt.length() -1 ) {
                            string = string + 0;
                        }
                    }
                }
            }
        }

        return string;
    }

    /**
     * Maps a weekday character back to its index from 0 to 6; other strings give "", which adds no
     * day.
     */
    private String getStrChangeint(String str){
        String weekInt = "";
        switch (str){
            case "一":
                weekInt = weekInt + 0;
                break;
            case "二":
                weekInt = weekInt + 1;
                break;
            case "三":
                weekInt = weekInt + 2;
                break;
            case "四":
                weekInt = weekInt + 3;
                break;
            case "五":
                weekInt = weekInt + 4;
                break;
            case "六":
                weekInt = weekInt + 5;
                break;
            case "日":
                weekInt = weekInt + 6;
                break;
        }

        return weekInt;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        HideEditTextInput.hideInputWhenOterView(getActivity(), event, list);
        // Returning false leaves the touch unconsumed, so other handling still gets the event.
        return false;
    }
}
