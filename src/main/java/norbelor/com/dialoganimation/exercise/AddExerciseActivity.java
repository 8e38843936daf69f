/*
 * Collects one exercise entry (sport, start and stop time, heart rate, RPE, volume, per-group
 * count and calories) and posts it to the server for today's diary. Sport, heart rate and RPE come
 * back from three chooser screens through onActivityResult, keyed by request codes 3, 0 and 1. The
 * two times come from TimeShow pop-ups. startTime, stopTime and timeDistance are shared by the
 * click handlers and the two update methods, so moving the start keeps the duration. Saving checks
 * the network and the required fields, then disables the save button until the request fails or
 * the screen finishes.
 */
package norbelor.com.dialoganimation.exercise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.HideEditTextInput;
import com.belnelio.commonlib.utils.TimeShow;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.commonlib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import norbelor.com.dialoganimation.R;
import norbelor.com.dialoganimation.bean.DiaryDetailsData;
import norbelor.com.dialoganimation.drink.FoodDetailsInterFace;

public class AddExerciseActivity extends BaseActivityWithTitle {
    private View mView;
    private TextView mRightTxt;
    private RelativeLayout mExerciseProject;
    private TextView mExerciseProjectTxt;
    private RelativeLayout mStartTime;
    private TextView mStartTimeTxt;
    private RelativeLayout mStopTime;
    private TextView mStopTimeTxt;
    private RelativeLayout mHeartRate;
    private TextView mHeartRateTxt;
    private RelativeLayout mRpe;
    private TextView mRpeTxt;
    private EditText mExerciseVolumeTxt;
    private EditText mEachGroupTxt;
    private EditText mCalorieTxt;
    private ImageView mWhatRpe;
    public static final String TIRE_GRADE = "tire_grade";
    /**
     * Current RPE choice. It is sent to RPESelfTiredActivity under TIRE_GRADE so that screen can
     * show the present value, and it is replaced by the returned rpeself_tired extra.
     */
    private String mTireGrade = "8 —— 极其轻松";
    public static final String HEART_RATES = "mHeartRates";
    /**
     * Current heart-rate range. It is sent to HeartRateSelectActivity under HEART_RATES and
     * replaced by the returned heart_rate extra.
     */
    private String mHeartRates = "80-100";
    public static final String ADD_CHOOSE_SPORT = "add_choose_sport";

    /**
     * Chooser result in the form name_id_groupIndex_subIndex. Part 0 is shown, part 1 is sent as
     * the sport id, and the whole string goes back to the chooser to restore its check mark.
     */
    private String sportProject;
    /**
     * Held in whole seconds, not milliseconds.
     */
    private long timeDistance;//运动开始和结束的时间差

    /**
     * Request codes, kept apart from RESULT_CHOOSESPORTEVENT (3) so onActivityResult can tell the
     * three answers apart.
     */
    private static final int HEART_RATE = 0;
    private static final int RPESELF_TIRED = 1;

    private int diaryId;

    /**
     * Both times are epoch milliseconds, in the form TimeUtils.changeToTimeYMDHm formats.
     */
    private long startTime;//开始时间
    private long stopTime;//结束时间

    private String MEALDATA = "mealData";
    /**
     * The three EditTexts handed to HideEditTextInput on every touch. They are added in initView.
     */
    private List list;
    @Override
    protected void loadContentView(ViewGroup container) {
        setTitleText("添加运动");
        addRightTxt();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//设置键盘根随界面移动
        mView = LayoutInflater.from(this).inflate(R.layout.activity_add_exercise, container, true);
        // Created before initView because initView adds the input fields to it.
        list = new ArrayList();
        initView(mView);
        // Loads today's diary so that saveExercise can later read its diaryId.
        DiaryDetailsData.instance().loadToday();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the helper along with the input list before normal dispatch, and the
        // touch is never consumed here.
        HideEditTextInput.hideInputWhenOterView(this, ev, list);
        return super.dispatchTouchEvent(ev);
    }

    private void addRightTxt(){
        mRightTxt = new TextView(this);
        mRightTxt.setText(R.string.save);
        mRightTxt.setTextSize(14);
        mRightTxt.setTextColor(Color.parseColor("#2CC779"));
        // Clicks land in onClick, which treats this view as the save action.
        mRightTxt.setOnClickListener(this);
        addRightView(mRightTxt,0);
    }

    private void initView(View view) {
        mExerciseProjectTxt = (TextView) view.findViewById(R.id.activity_add_exercise_project_txt);
        mExerciseProject = (RelativeLayout) view.findViewById(R.id.activity_add_exercise_project);
        mStartTimeTxt = (TextView) view.findViewById(R.id.activity_add_exercise_start_time_txt);
        mStartTime = (RelativeLayout) view.findViewById(R.id.activity_add_exercise_start_time);
        mStopTimeTxt = (TextView) view.findViewById(R.id.activity_add_exercise_stop_time_txt);
        mStopTime = (RelativeLayout) view.findViewById(R.id.activity_add_exercise_stop_time);
        mHeartRateTxt = (TextView) view.findViewById(R.id.activity_add_exercise_heart_rate_txt);
        mHeartRate = (RelativeLayout) view.findViewById(R.id.activity_add_exercise_heart_rate);
        mRpeTxt = (TextView) view.findViewById(R.id.activity_add_exercise_rpe_txt);
        mRpe = (RelativeLayout) view.findViewById(R.id.activity_add_exercise_rpe);
        mExerciseVolumeTxt = (EditText)view.findViewById(R.id.activity_add_exercise_volume_txt);
        mEachGroupTxt = (EditText)view.findViewById(R.id.activity_add_exercise_each_group_txt);
        mCalorieTxt = (EditText)view.findViewById(R.id.activity_add_exercise_calorie_txt);
        mWhatRpe = (ImageView)view.findViewById(R.id.activity_add_exercise_what_rpe);

        // The default span is one hour: stop is now, truncated to the whole second, plus 3600 s.
        // For example, now = 1,000,500 ms gives stop 4,600,000 ms and timeDistance 4600 − 1000 =
        // 3600 s, while startTime keeps its extra 500 ms.
        startTime = System.currentTimeMillis();
        stopTime = ((System.currentTimeMillis())/1000L+3600L)*1000L;
        timeDistance = (stopTime/1000L-startTime/1000L);

        list.add(mExerciseVolumeTxt);
        list.add(mEachGroupTxt);
        list.add(mCalorieTxt);

        // Writes both labels. upDateStartTime also recomputes stopTime from timeDistance, which
        // here yields the same 4,600,000 ms.
        upDateStartTime();
        upDateStopTime();

        mExerciseProject.setOnClickListener(this);
        mStartTime.setOnClickListener(this);
        mStopTime.setOnClickListener(this);
        mHeartRate.setOnClickListener(this);
        mRpe.setOnClickListener(this);
        mWhatRpe.setOnClickListener(this);
    }

    private void upDateStartTime(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Keeps the duration when the start moves: a start of 10:00 with timeDistance 5400
                // s gives a stop of 11:30. The start seconds are truncated first, so stopTime is
                // always a whole second.
                stopTime = ((startTime/1000L)+timeDistance)*1000L;
                mStopTimeTxt.setText(TimeUtils.changeToTimeYMDHm(stopTime));
                mStartTimeTxt.setText(TimeUtils.changeToTimeYMDHm(startTime));
            }
        });
    }

    private void upDateStopTime(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStopTimeTxt.setText(TimeUtils.changeToTimeYMDHm(stopTime));
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view == mExerciseProject){//运动项目
            Intent intent = new Intent(this,ChooseSportEventActivity.class);
            // Passes the previous choice so the chooser can mark it. On the first pick nothing is
            // sent.
            if (!TextUtils.isEmpty(sportProject)){
                intent.putExtra(ADD_CHOOSE_SPORT,sportProject);
            }
            startActivityForResult(intent,RESULT_CHOOSESPORTEVENT);
        }
        if(view == mStartTime){//开始时间
            // Hides the soft keyboard before the picker opens, in case an input field still has
            // focus.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            new TimeShow().setTimePop(this, startTime, new TimeShow.OnTimeListener() {
                @Override
                public void onTime(long mTime) {
                    // The duration is measured from the old start and the current stop before
                    // startTime is overwritten. upDateStartTime then places stopTime that many
                    // seconds after the new start.
                    timeDistance = stopTime/1000L-startTime/1000L;
                    startTime = mTime;
                    upDateStartTime();
                }
            }).show();
        }
        if(view == mStopTime){//结束时间
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            new TimeShow().setTimePop(this, stopTime, new TimeShow.OnTimeListener() {
                @Override
                public void onTime(long mTime) {
                    // A stop equal to or earlier than the start is rejected with a toast and
                    // leaves stopTime unchanged. An accepted stop does not touch timeDistance; the
                    // next start pick measures it again.
                    if (startTime >= mTime){
                        ToastUtil.showToast(AddExerciseActivity.this,"结束时间必须晚于开始时间");
                        return;
                    }
                    stopTime = mTime;
                    upDateStopTime();
                }
            }).show();
        }
        if(view ==  mHeartRate){//心率
            Intent intent = new Intent(this,HeartRateSelectActivity.class);
            intent.putExtra(HEART_RATES,mHeartRates);
            startActivityForResult(intent,HEART_RATE);
        }
        if(view == mRpe){//自我疲劳程度RPE
            Intent intent = new Intent(this,RPESelfTiredActivity.class);
            intent.putExtra(TIRE_GRADE,mTireGrade);
            startActivityForResult(intent,RPESELF_TIRED);
        }
        if(view == mWhatRpe){
            startActivity(new Intent(this,FatigueRatingActivity.class));
        }
        if(view == mRightTxt){
            // Saving needs a network connection and non-empty text in all five labels. Volume,
            // per-group count and calories may stay empty.
            if (CheckFormatUtils.isConnectedNetWork(this)) {
                if (!TextUtils.isEmpty(mExerciseProjectTxt.getText().toString()) && !TextUtils.isEmpty(mStartTimeTxt.getText().toString())
                        && !TextUtils.isEmpty(mStopTimeTxt.getText().toString()) && !TextUtils.isEmpty(mHeartRateTxt.getText().toString())
                 && !TextUtils.isEmpty(mRpeTxt.getText().toString())){
                    // Disabled to block repeat saves. onFailed re-enables it, and onSuccess
                    // finishes the screen.
                    mRightTxt.setEnabled(false);
                    saveExercise();
                }else {
                    ToastUtil.showToast(this,R.string.please_complete_the_information);
                }
            } else {
                ToastUtil.showSimpleNoInternetToast(this);
            }
        }
    }

    public static final int RESULT_CHOOSESPORTEVENT = 3;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Heart rate and RPE answers count only with RESULT_OK and non-null data.
        if(requestCode == HEART_RATE && resultCode == RESULT_OK && data != null){
            mHeartRates = data.getStringExtra("heart_rate");
            mHeartRateTxt.setText(mHeartRates);
        }
        if(requestCode == RPESELF_TIRED && resultCode == RESULT_OK && data != null){
            mTireGrade = data.getStringExtra("rpeself_tired");
            // The label shows CheckFormatUtils.cutNum of the returned grade, and addExercise later
            // parses this label with Integer.parseInt.
            mRpeTxt.setText(CheckFormatUtils.cutNum(mTireGrade));
        }
        // The chooser replies with result code 3, not RESULT_OK, so only the request code and data
        // are checked. A back press returns no data and leaves the earlier choice in place.
        if(requestCode == RESULT_CHOOSESPORTEVENT && data != null){
            sportProject = data.getStringExtra(ChooseSportEventActivity.CHOOSE_SPORT);
            mExerciseProjectTxt.setText(sportProject.split("_")[0]);
        }
    }

    private int getStringChangeInt(EditText editText){
        // Empty text counts as 0. Any other text goes through Integer.parseInt and so must be a
        // plain decimal integer.
        return TextUtils.isEmpty(editText.getText().toString())?0:Integer.parseInt(editText.getText().toString());
    }

    private void addExercise(int diaryId){
        showLoading();
        // Each label gets ":00" seconds appended and is split by TimeUtils into a date part and a
        // clock part, which are then joined with one space.
        String startDate = TimeUtils.changeDateTimes(mStartTimeTxt.getText().toString() + ":00");
        String startClock = TimeUtils.timeCutOut(mStartTimeTxt.getText().toString() + ":00");
        String startDateTime = startDate + " " + startClock ;

        String stopDate = TimeUtils.changeDateTimes(mStopTimeTxt.getText().toString() + ":00");
        String stopClock = TimeUtils.timeCutOut(mStopTimeTxt.getText().toString() + ":00");
        String stopDateTime = stopDate + " " + stopClock;
        // Sends the sport id from part 1 of sportProject, the sport label, volume and per-group
        // count as ints (empty gives 0), calories and heart rate as text, the RPE label as an int,
        // three fixed zeros, and the two date-times.
        NetworkManager.addExercise(diaryId, sportProject.split("_")[1], mExerciseProjectTxt.getText().toString(),getStringChangeInt(mExerciseVolumeTxt),getStringChangeInt(mEachGroupTxt),
        mCalorieTxt.getText().toString(),mHeartRateTxt.getText().toString(),Integer.parseInt(mRpeTxt.getText().toString()),0,0,0,startDateTime,stopDateTime,new BaseNetworkManager.CommonHttpResponser() {
                    @Override
                    public void onSuccess(String response) {
                        dissmissLoading();
                        // Other screens are told about the new entry only when the shared
                        // FoodDetailsInterFace instance and its listener both exist.
                        if (FoodDetailsInterFace.instance() != null && FoodDetailsInterFace.instance().onDataUpdateListener != null) {
                            FoodDetailsInterFace.instance().onDataUpdateListener.onDataUpdate();
                        }
                        finish();
                    }

                    @Override
                    public void onFailed(int errorCode, String response) {
                        dissmissLoading();
                        mRightTxt.setEnabled(true);
                        ToastUtil.showSimpleNoInternetToast(AddExerciseActivity.this);
                    }
                });
    }

    private void saveExercise() {
        // Uses the diaryId loaded by loadToday in loadContentView.
        addExercise(DiaryDetailsData.instance().diaryId);
    }
}
