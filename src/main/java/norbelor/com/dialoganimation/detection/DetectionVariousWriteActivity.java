/*
 * Android screen for entering one health measurement, chosen by an integer position passed in the
 * launching Intent. From that position it sets the title, the unit, the circular slider's
 * full-scale and normal-range values, and the item code sent to the server. About 300 ms after
 * setup a Handler puts default values on the slider and in the fields. After that, slider
 * callbacks and the text watcher keep the circle and the text in step in both directions. The save
 * action checks the network and required fields, then posts the value, source, and measurement
 * time through NetworkManager. Position 0 is blood pressure, which uses a high and a low field
 * driven by the circle's top and bottom points.
 */
package norbelor.com.dialoganimation.detection;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvotix.bottomDialog.BottomDialog;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.bean.DrinkLibrary;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.HideEditTextInput;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.TimeShow;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.commonlib.utils.editUtils.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import norbelor.com.dialoganimation.R;

/**
 * 各项检测
 */


public class DetectionVariousWriteActivity extends BaseActivityWithTitle implements CircleView.OnUpdateDate, TextWatcher {
    /**
     * Holds the single value for every item except blood pressure; only etDetectionvariousChange
     * is added to list and watched.
     */
    private EditText mData;
    private RelativeLayout mDataSources;
    private RelativeLayout mMeasuringTime;
    private LinearLayout llLowpressure;
    private LinearLayout llHightpressure;

    /**
     * Shows the item name from DrinkLibrary.dataText[position]; it is looked up once in
     * loadContentView before the title is set, and again in initView.
     */
    private TextView tvDetectionVariousWrite;
    private TextView tvDetectionvariousUnit;
    private EditText etDetectionvariousChange;
    private CircleView circleView;
    /**
     * Measurement time in milliseconds; it starts at the current time and is replaced by whatever
     * the time popup returns.
     */
    private long timeStamp;
    /**
     * High and low blood-pressure values, filled by the handler defaults and by the circle's
     * updateTop and updateBottom callbacks.
     */
    private TextView et_lowpressure;
    private TextView et_hightpressure;

    /**
     * Intent extra key; the extra must be a String holding an integer, because homeComingValueShow
     * parses it with Integer.parseInt.
     */
    public static final String VALUE = "position";
    /**
     * Views passed to HideEditTextInput so that touches on them keep the keyboard open.
     */
    private List list;
    /**
     * Units are indexed by position and match the 23 cases in layoutShow and getDefaultValues.
     */
    public String[] company = {"mmHg", "cm", "cm", "kg", "次/分", "mmol/L", "mmol/L", "mmol/L", "mmol/L", "mmol/L", "mmol/L", "mmol/L", "mmol/L", "mmol/L", "kcal", "umol/L", "%", "%", "kg/m²", "", "%", "kg","%"};
    private EditText mDataXy;
    private TextView mDataSourcesTxt;
    private TextView mMeasuringTimeTxt;
    /**
     * Item index 0..22, read from the Intent before initView, which indexes company with it and
     * hands it to circleView.
     */
    private int position;
    private View mView;
    /**
     * Item code sent with each save; layoutShow sets it, so it stays null for a position outside
     * 0..22.
     */
    private String itemId;
    private TextView mRightTxt;


    /**
     * 该方法得到所有edittext调用的方法，判断是否点击点是edittext区域，如果不是，关闭软件盘
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before normal dispatch so the keyboard can be closed when the touch falls outside
        // the views in list; the event is still delivered afterwards.
        HideEditTextInput.hideInputWhenOterView(this, ev, list);
        return super.dispatchTouchEvent(ev);
    }


    //延时显示默认值：0为单值，1为血压的高低压
    Handler handler = new Handler() {
        // Message 0 fills a single-value item and message 1 fills blood pressure; both read
        // getDefaultValues and circleView.getMaxNumber, which must already be set by layoutShow.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:


                    // Message 0 puts the circle and the edit text on the lower default from
                    // getDefaultValues. Angle = 360 * value / max. Fasting glucose with max 25 and
                    // value 3.3 gives 47.52°.
                    circleView.setCirclePoint(360 * getDefaultValues().x / circleView.getMaxNumber());
                    // Setting this text also fires afterTextChanged, which computes the same angle
                    // again from the text, for example "3.3" gives 47.52° with max 25.
                    etDetectionvariousChange.setText(getDefaultValues().x + "");

                    break;
                case 1:
                    // Blood pressure puts the upper default on the top point and the lower one on
                    // the bottom point; with max 300, 140 maps to 168° and 90 maps to 108°.
                    circleView.setCirclePoint(360 * getDefaultValues().y / circleView.getMaxNumber());
                    circleView.setCircleBottomPoint(360 * getDefaultValues().x / circleView.getMaxNumber());
                    et_hightpressure.setText(TextUtils.getMaxTwoNumber(getDefaultValues().y) + "");
                    et_lowpressure.setText(TextUtils.getMaxTwoNumber(getDefaultValues().x) + "");
                    break;


            }
        }
    };

    /**
     * Order matters: the title TextView is looked up first because setTitleTexts reads position
     * and writes to it, and position must be set before initView uses it for the unit, the circle
     * and layoutShow.
     */
    @Override
    protected void loadContentView(ViewGroup parent) {
        //获取当前view对象
        mView = LayoutInflater.from(this).inflate(R.layout.activity_detection_various_write, parent, true);
        //根据view对象获取该界面的titleTextView对象
        tvDetectionVariousWrite = (TextView) mView.findViewById(R.id.tv_detection_various_write);
        //设置标题名称
        setTitleTexts();
        //添加右侧标题栏
        addRightTxt();
        // Created before initView, which adds the edit field to it.
        list = new ArrayList();
        initView(mView);

    }

    /**
     * Builds the green "save" label in the title bar; its clicks go to onClick, which recognises
     * it by comparing against mRightTxt.
     */
    private void addRightTxt() {
        mRightTxt = new TextView(this);
        mRightTxt.setText(R.string.save);
        mRightTxt.setTextSize(14.0F);
        mRightTxt.setGravity(Gravity.CENTER);
        mRightTxt.setTextColor(Color.parseColor("#3DB55E"));
        mRightTxt.setOnClickListener(this);
        addRightView(mRightTxt, 0);
    }

    /**
     * 设置页面的TitleTxt
     */
    private void setTitleTexts() {
        homeComingValueShow();
    }

    private void initView(View view) {
        mMeasuringTimeTxt = ((TextView) view.findViewById(R.id.activity_detection_various_write_measuring_time_txt));
        mMeasuringTime = ((RelativeLayout) view.findViewById(R.id.activity_detection_various_write_measuring_time));
        llHightpressure = ((LinearLayout) view.findViewById(R.id.ll_hightpressure));
        tvDetectionVariousWrite = (TextView) view.findViewById(R.id.tv_detection_various_write);
        timeStamp = System.currentTimeMillis();

        llLowpressure = ((LinearLayout) view.findViewById(R.id.ll_lowpressure));
        // Both pressure rows start hidden; layoutShow shows them again only for position 0.
        llHightpressure.setVisibility(View.GONE);
        llLowpressure.setVisibility(View.GONE);

        mMeasuringTime.setOnClickListener(this);
        tvDetectionvariousUnit = ((TextView) view.findViewById(R.id.tv_detectionvarious_company));
        // company has 23 entries, so a position outside 0..22 throws
        // ArrayIndexOutOfBoundsException here.
        tvDetectionvariousUnit.setText(company[position]);
        etDetectionvariousChange = ((EditText) view.findViewById(R.id.et_detectionvarious_change));
        etDetectionvariousChange.addTextChangedListener(this);
        list.add(etDetectionvariousChange);
        // The circle must know the position before its listener is set, so that callbacks know
        // which item they serve.
        circleView = ((CircleView) view.findViewById(R.id.circleView));
        circleView.setPosition(position);
        circleView.setOnUpdateDate(this);
        // The message is handled 300 ms later on the main thread, after layoutShow below has set
        // max; it uses message 1 for blood pressure and 0 for every other item.
        handler.sendEmptyMessageDelayed(position == 0 ? 1 : 0, 300);
        mDataSourcesTxt = ((TextView) view.findViewById(R.id.activity_detection_various_write_data_sources_txt));
        mDataSources = ((RelativeLayout) view.findViewById(R.id.activity_detection_various_write_data_sources));
        mDataSources.setOnClickListener(this);
        et_hightpressure = ((TextView) view.findViewById(R.id.et_heightpressure));
        et_lowpressure = ((TextView) view.findViewById(R.id.et_lowpressure));
        // saveData later parses this text to build the monitor time, so any format that replaces
        // it must still be accepted by TimeUtils.changeDate and timeCutOut.
        mMeasuringTimeTxt.setText(TimeUtils.getCurrentHM());


        //根据position确定显示的布局
        layoutShow();

    }

    /**
     * 获取前一个页面的Position值
     */
    private void homeComingValueShow() {
        Intent intent = getIntent();
        // A missing or non-numeric extra makes parseInt throw NumberFormatException, and the
        // screen cannot open.
        position = Integer.parseInt(intent.getStringExtra(VALUE));
        //本界面的标题设置
        setTitleText(DrinkLibrary.dataText[position]);
        //本界面的动态变化显示
        tvDetectionVariousWrite.setText(DrinkLibrary.dataText[position]);
    }


    /**
     * Returns x as the lower default and y as the upper default for the current position;
     * single-value items use only x. Height comes from preferences with 160 as the fallback. A
     * position outside 0..22 leaves the point at (0, 0).
     */
    private PointF getDefaultValues() {
        PointF point = new PointF();
        float height = PreferencesUtil.convertToFloat(PreferencesUtil.getString("height", ""), 160);
        switch (position) {
            case 0:
                point.x = 90;
                point.y = 140;
                break;
            case 1:
                // Hip default is 0.542 of height, rounded to one decimal; Locale.US keeps the dot
                // separator so that parseFloat accepts it. Height 160 gives 86.72, which becomes
                // 86.7.
                double hipLine = height * 0.542;
                point.x = Float.parseFloat(String.format(Locale.US, "%.1f", hipLine));
                point.y = Float.parseFloat(String.format(Locale.US, "%.1f", hipLine));
                break;
            case 2:
                // Only the exact string "M" counts as male; an empty or missing gender falls
                // through to the other branch.
                if (PreferencesUtil.getString("gender", "").equals("M")) {
                    point.x = 50;
                    point.y = 90;
                } else {

                    point.x = 50;
                    point.y = 85;
                }
                break;
            case 3:
                point.x = 100;
                point.y = 100;
                break;
            case 4:
                point.x = 100;
                point.y = 100;
                break;
            case 5:
                point.x = (float) 3.30;
                point.y = (float) 6.10;
                break;
            case 6:
                point.x = (float) 6.70;
                point.y = (float) 7.80;
                break;
            case 7:
                point.x = (float) 3.30;
                point.y = (float) 6.10;
                break;
            case 8:
                point.x = (float) 6.70;
                point.y = (float) 7.80;
                break;
            case 9:
                point.x = (float) 3.30;
                point.y = (float) 6.10;
                break;
            case 10:
                point.x = (float) 6.70;
                point.y = (float) 7.80;
                break;
            case 11:
                point.x = (float) 3.30;
                point.y = (float) 6.10;
                break;
            case 12:
                point.x = (float) 2.40;
                point.y = (float) 5.20;
                break;
            case 13:
                point.x = (float) 0.38;
                point.y = (float) 1.70;
                break;
            case 14:
                if (PreferencesUtil.getString("gender", "").equals("M")) {
                    point.x = 1600;
                    point.y = 1600;
                } else {
                    point.x = 1200;
                    point.y = 1200;

                }
                break;
            case 15:
                if (PreferencesUtil.getString("gender", "").equals("M")) {
                    point.x = 208;
                    point.y = 428;
                } else {
                    point.x = 155;
                    point.y = 357;

                }
                break;
            case 16:
                //体脂肪率
                if (PreferencesUtil.getString("gender", "").equals("M")) {
                    point.x = 15;
                    point.y = 18;
                } else {
                    point.x = 20;
                    point.y = 25;

                }
                break;
            case 17:
                if (PreferencesUtil.getString("gender", "").equals("M")) {
                    point.x = (float) 0.9;
                    point.y = (float) 0.9;
                } else {
                    point.x = (float) 0.8;
                    point.y = (float) 0.8;

                }
                break;
            case 18:
                point.x = (float) 18.50;
                point.y = (float) 24.00;
                break;
            case 19:
                //内脏脂肪
                point.x = 9;
                point.y = 9;
                break;
            case 20:
                //肌肉率
                if (PreferencesUtil.getString("gender", "").equals("M")) {

                    point.x = 30;
                    point.y = 40;
                } else {
                    point.x = 25;
                    point.y = 27;
                }
                break;
            case 21:
                //骨量
                if (PreferencesUtil.getString("gender", "").equals("M")) {
                    point.x = 3;
                    point.y = 4;
                } else {
                    point.x = 2;
                    point.y = 3;
                }
                break;
            case 22:
                point.x = 50;
                point.y = 60;
                break;


        }

        return point;
    }

    /**
     * 根据position决定布局的显示
     */
    private void layoutShow() {
        // Sets the circle's full-scale value, which 360° stands for, and its normal range as
        // (upper, lower), and picks the item code. Gendered items use the same "M" test as
        // getDefaultValues.
        float height = PreferencesUtil.convertToFloat(PreferencesUtil.getString("height", ""), 160);
        // This matches the hip default in getDefaultValues. The range becomes 86.69 to 86.71 around
        // 86.7 at height 160.
        double hipLine = height * 0.542;
        double hipLineRounded = Double.parseDouble(String.format(Locale.US, "%.1f", hipLine));
        double hipLines = hipLineRounded + 0.01;
        Log.i("jx", "保留一位之后加==   " + hipLines);

        switch (position) {
            case 0://血压
                llHightpressure.setVisibility(View.VISIBLE);
                llLowpressure.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE, so the single field still takes up layout space
                // while the two pressure rows are shown.
                etDetectionvariousChange.setVisibility(View.INVISIBLE);
                // 300 mmHg is a full circle, so each degree is 300 / 360 ≈ 0.83 mmHg.
                setMax(300);
                setMaxMin(140, 90);
                itemId = "BP";
                break;
            case 1://臀围
                setMax(200);
                itemId = "HC";
                // The hip range is a 0.02-wide band around the rounded default, with the upper
                // bound first, as setMaxMin expects.
                setMaxMin(hipLines, hipLineRounded - 0.01);
                break;
            case 2://腰围
                setMax(200);
                itemId = "WC";
                if (PreferencesUtil.getString("gender", "").equals("M")) {
                    setMaxMin(90, 50);
                } else {
                    setMaxMin(85, 50);
                }
                break;
            case 3://体重
                setMax(150);
                itemId = "W";
                setMaxMin(150, 0);
                break;
            case 4://心率
                setMax(200);
                itemId = "HR";
                setMaxMin(200, 0);
                break;
            case 5://空腹血糖
                setMax(25);
                itemId = "FBG";
                setMaxMin(6.10, 3.30);
                break;
            case 6://餐后血糖
                setMax(25);
                itemId = "RBG";
                setMaxMin(7.80, 6.70);
                break;
            case 7://空腹血浆
                setMax(25);
                itemId = "FFBG";
                setMaxMin(6.10, 3.30);
                break;
            case 8://餐后血浆
                setMax(25);
                itemId = "FRBG";
                setMaxMin(7.80, 6.70);
                break;
            case 9://空腹O
                setMax(25);
                itemId = "WFBG";
                setMaxMin(6.10, 3.30);
                break;
            case 10://餐后
                setMax(25);
                itemId = "WRBG";
                setMaxMin(7.80, 6.70);
                break;
            case 11://空腹P
                setMax(25);
                itemId = "GFBG";
                setMaxMin(6.10, 3.30);
                break;
            case 12://总胆固醇
                setMax(20);
                itemId = "ZTC";
                setMaxMin(5.20, 2.40);
                break;
            case 13://甘油三酯
                setMax(10);
                itemId = "TG";
                setMaxMin(1.70, 0.38);
                break;
            case 14:
                setMax(2000);
                itemId = "XCDX";
                setMaxMin(2000, 100);
                break;
            case 15:
                setMax(1000);
                itemId = "BUC";
                if (PreferencesUtil.getString("gender", "").equals("M")) {
                    // The bounds sit 0.01 outside the defaults 208 and 428 (155 and 357 for other
                    // genders), so that the default values fall inside the range.
                    setMaxMin(428.01, 207.99);
                } else {
                    setMaxMin(357.01, 154.99);
                }
                break;
            case 16://体脂肪率
                setMax(50);
                itemId = "PBFL";
                if (PreferencesUtil.getString("gender", "").equals("M")) {
                    setMaxMin(18, 15);
                } else {
                    setMaxMin(25, 20);
                }
                break;
            case 17:
                setMax(3);
                itemId = "YTB";
                if (PreferencesUtil.getString("gender", "").equals("M")) {
                    setMaxMin(0.90, 0);

                } else {
                    setMaxMin(0.80, 0);
                }
                break;
            case 18://BMI
                setMax(50);
                itemId = "BMI";
                // The BMI bounds also sit 0.01 outside the defaults 18.50 and 24.00.
                setMaxMin(24.01, 18.49);
                break;
            case 19://内脏脂肪
                setMax(30);
                itemId = "VFI";
                setMaxMin(9, 0);
                break;
            case 20://肌肉率
                setMax(40);
                itemId = "MR";
                if (PreferencesUtil.getString("gender", "").equals("M")) {
                    setMaxMin(40, 30);
                } else {
                    setMaxMin(27, 25);
                }
                break;
            case 21://骨量
                setMax(5);
                itemId = "BMD";
                if (PreferencesUtil.getString("gender", "").equals("M")) {
                    setMaxMin(4, 3);
                } else {
                    setMaxMin(3, 2);
                }
                break;
            case 22://肌肉量
                setMax(60);
                itemId = "MD";
                setMaxMin(60, 50);
                break;
        }

    }

    /**
     * 设置圆弧的最大值和最小值
     */
    private void setMaxMin(double max, double min) {
        // Arguments are passed upper first, then lower, unchanged to the circle.
        circleView.setMaxMin(max, min);
    }

    private void setMax(int max) {
        // getMaxNumber reads this value back for every angle-to-value and value-to-angle
        // conversion and for clamping typed input.
        circleView.setMaxNumber(max);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // The base class handles its own title-bar views first; the checks below are independent
        // ifs matched by reference.
        super.onClick(view);
        if (view == mMeasuringTime) {
            // The keyboard is requested and then hidden with the field's window token, so it is
            // closed before the time popup opens.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etDetectionvariousChange, InputMethodManager.SHOW_FORCED);
            imm.hideSoftInputFromWindow(etDetectionvariousChange.getWindowToken(), 0);
            TimeShow timeShow = new TimeShow();
            timeShow.setTimePop(DetectionVariousWriteActivity.this, timeStamp, new TimeShow.OnTimeListener() {
                @Override
                public void onTime(long time) {
                    // Keeping timeStamp means the next popup opens at the chosen time; the label
                    // gets the full date and time, which saveData then parses.
                    timeStamp = time;
                    mMeasuringTimeTxt.setText(TimeUtils.changeToTimeYMDHm(time));
                }
            });
        }
        if (view == mDataSources) {
            dataSources();
        }
        if (view == mRightTxt) {
            // Connectivity is checked before field validation, so with no network only the
            // no-internet toast appears and nothing is sent.
            if (CheckFormatUtils.isConnectedNetWork(this)) {
//                1、检查信息是否填写完整
                if (position == 0) {
                    //高血压
                    if (android.text.TextUtils.isEmpty(et_lowpressure.getText().toString())
                            || android.text.TextUtils.isEmpty(et_hightpressure.getText().toString())) {
                        ToastUtil.showToast(this, R.string.please_complete_the_information);
                        return;
                    }
                } else {
                    if (android.text.TextUtils.isEmpty(etDetectionvariousChange.getText().toString())) {
                        ToastUtil.showToast(this, R.string.please_complete_the_information);
                        return;
                    }
                }
                saveData();
            } else {
                ToastUtil.showSimpleNoInternetToast(this);
            }

        }
    }

    private void dataSources() {
        // Each sheet only copies its label into mDataSourcesTxt, and that text is sent as the data
        // source; the listener's position parameter hides the field of the same name.
        new BottomDialog(this)
                .addItemSheet(R.string.family_self_test, new BottomDialog.SheetListener() {
                    @Override
                    public void setOnSheet(int position) {
                        mDataSourcesTxt.setText(R.string.family_self_test);
                    }
                })
                .addItemSheet(R.string.community_hospitals, new BottomDialog.SheetListener() {
                    @Override
                    public void setOnSheet(int position) {
                        mDataSourcesTxt.setText(R.string.community_hospitals);
                    }
                })
                .addItemSheet(R.string.hospital_examine, new BottomDialog.SheetListener() {
                    @Override
                    public void setOnSheet(int position) {
                        mDataSourcesTxt.setText(R.string.hospital_examine);
                    }
                })
                .show();

    }

    private void saveData() {
        // Combines a date part from changeDate with a time part from timeCutOut, after ":00" is
        // appended to the label so that seconds are present.
        String monitor = TimeUtils.changeDate(mMeasuringTimeTxt.getText().toString()) + " " + TimeUtils.timeCutOut(mMeasuringTimeTxt.getText().toString() + ":00");
        showLoading();
        // Blood pressure is sent as "high,low", for example "140,90"; every other item sends the
        // single field's text.
        NetworkManager.saveDetectionSave(
                PreferencesUtil.getInt("user_id", 0),
                itemId,
                position == 0 ? et_hightpressure.getText().toString().trim() + "," + et_lowpressure.getText().toString().trim() : etDetectionvariousChange.getText().toString(),
                mDataSourcesTxt.getText().toString().trim(),
                monitor,
                new BaseNetworkManager.CommonHttpResponser() {
                    @Override
                    public void onSuccess(String response) {
                        // Loading is dismissed on both paths; only success shows a toast and
                        // closes the screen.
                        dissmissLoading();
                        ToastUtil.showToast(DetectionVariousWriteActivity.this, R.string.save_succeed);
                        finish();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // On failure the screen stays open with the entered values and no message
                        // is shown here.
                        dissmissLoading();
                    }
                });
    }


    /***
     * 角度发生变化时
     * @param angle
     */

    @Override
    public void updateTop(float angle) {
        // For blood pressure the top point drives the high value; otherwise the text is set, and
        // afterTextChanged returns at once because the circle reports a press in progress.
        if (position == 0) {
            et_hightpressure.setText(TextUtils.getMaxTwoNumber(Double.parseDouble(angleToValue(angle - 0.0f))));
        } else {
            etDetectionvariousChange.setText(angleToValue(angle - 0.0f));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only message 1 is removed before the handler is dropped.
        if (handler != null && handler.hasMessages(1)) {
            handler.removeMessages(1);

        }
        handler = null;
    }

    @Override
    public void updateBottom(double angle) {
        // The bottom point is used only for the low blood-pressure value and is converted with the
        // same one-decimal rounding.
        et_lowpressure.setText(angleToValue(angle));
    }


    /***
     * 四舍五入：保留一位小数.
     * @param angle
     * @return
     */
    private String angleToValue(double angle) {
        // This reverses valueToAngle. With max 300, 168° gives 140.0, rounded half up to one decimal.
        return new BigDecimal(angle * circleView.getMaxNumber() / 360).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
    }


    /**
     * 输入的数字换成角度。
     * <p>
     *
     * @return
     */
    private float valueToAngle(String value) {
        // Empty text counts as 0, and any other non-numeric text makes parseFloat throw. Fasting
        // glucose 5 with max 25 gives 360 * 5 / 25 = 72°.
        float f = Float.parseFloat(android.text.TextUtils.isEmpty(value) ? "0" : value);
        return (float) (360 * f / circleView.getMaxNumber());
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        //如果是滑动点的对edittext的回显，就不操作。
        if (circleView.getCirclepress() != CircleView.CIRCLEPRESS.NO) {
            return;
        }
        if (editable != null && editable.toString().length() > 0) {
            // Replacing the text fires the watcher again with "0.", which then stops at the
            // trailing-dot check.
            if (".".equals(editable.toString().substring(0, 1))) {//首个字符为点就改为0.
                editable.replace(0, 1, "0.");
                return;
            }
            //如果最后一个点为点，就不作处理，比如234.   ,小数点后不输入数字不做任何解析.
            String last = editable.toString().substring(editable.toString().length() - 1, editable.toString().length());
            if (".".equals(last)) {
                return;
            } else if (Float.parseFloat(editable.toString()) > circleView.getMaxNumber()) {
                etDetectionvariousChange.setText(circleView.getMaxNumber() + "");
                return;
            }
        }
        // The blood-pressure branch keeps only the integer part, for example "120.5" becomes
        // "120", and moves the circle only when the value is at most 360 and not above max.
        if (position == 0) {
            //血压直接屏蔽小数区域，不做任何处理。如果是小数，屏蔽小数部分。
            if (editable.toString().trim().length() > 0 && editable.toString().trim().contains(".")) {
                editable.replace(0, editable.toString().length(), editable.toString().subSequence(0, editable.toString().indexOf(".")));
            }
            int integer = Integer.parseInt(android.text.TextUtils.isEmpty(editable.toString()) ? "360" : editable.toString());
            if (integer <= 360) {
                if (Float.parseFloat(editable.toString()) > circleView.getMaxNumber()) {
                    etDetectionvariousChange.setText(circleView.getMaxNumber() + "");
                } else {
                    circleView.setCirclePoint(valueToAngle(editable.toString()));
                }
            }
        } else {//其他改变就是有小数点两个区域处理.
            //屏蔽以下情况：小数点在第一位，输入0空自动填充点（0.）；输入00，屏蔽一个第一个0；
            //小数点在第一位，输入0，空的前面自动填充0；0X.XX或者X.XX小数点后只有保留两位，
            //小数点的多少位，第一位不能为小数点，因为上面的判断已经自动填充了，
            //多余的小数点不进行处理，点的后面考虑是否第二位为小数，第二位之后的不进行控制校验，
            //因为第二个点忽略输入这个动作。0.00.00会出问题.
            final String s = editable.toString();
            // end is the index of the first dot, or -1 when the text has none; the checks below
            // rely on it.
            final int end = s.indexOf(".");
            if (end == 0) {
                editable.insert(0, "0");
                return;
            }
            // A doubled zero is cut to one, so "00" becomes "0".
            if (s.equals("00")) {
                editable.delete(1, 2);
                return;
            }
            //以零开头的扣减
            if (s.startsWith("0") && s.length() > 1 && (end == -1 || end > 1)) {
                editable.delete(0, 1);
                return;
            }
            // Whole numbers go straight to the circle; for example "100" with max 200 gives 180°.
            if (end < 0) {
                circleView.setCirclePoint(valueToAngle(s));//无小数点的情况
                return;
            }
            if (s.length() - end - 1 > 2) {//小数点后两位.
                // This allows at most two digits after the dot. It removes the character three
                // places after the dot, so "1.234" becomes "1.23".
                editable.delete(end + 1 + 2, end + 1 + 3);//第三位删除.
                return;
            }
            // Here the text has at most two decimals, so the else branch can use s.
            if (Float.parseFloat(editable.toString()) > circleView.getMaxNumber()) {
                // Clamps to max and then sets the angle from the edited text.
                etDetectionvariousChange.setText(circleView.getMaxNumber() + "");
                circleView.setCirclePoint(valueToAngle(editable.toString()));//超过最大数直接转换.
            } else {
                // Values within range move the circle; for example "6.1" with max 25 gives 87.84°.
                circleView.setCirclePoint(valueToAngle(s));
            }
        }

    }
}
