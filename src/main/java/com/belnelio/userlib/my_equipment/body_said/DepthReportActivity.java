/*
 * Displays one body-composition measurement as eight metric values, a score derived from BMI, and
 * a body-type label. The measurement is read from the BodyFatData passed in the launching Intent.
 * The label compares weight against a standard weight built from the stored gender and height.
 * Leaving by back is gated: onBackPressed fetches the user's previous report, compares weights
 * with sub, and either saves straight away or opens a confirmation dialog first. saveDepthReport
 * sends the displayed texts to the server and returns to MyEquipmentActivity on success, while the
 * shared mBackPending flag stops a second back press from starting another lookup or save
 * mid-flight.
 */
package com.belnelio.userlib.my_equipment.body_said;

import aicare.net.cn.iweightlibrary.entity.BodyFatData;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.dialog.TitleDetailsDialog;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.commonlib.utils.imageUtils.CCircleImageView;
import com.belnelio.userlib.R;
import com.belnelio.userlib.my_equipment.MyEquipmentActivity;

import java.math.BigDecimal;

public class DepthReportActivity extends BaseActivityWithTitle implements View.OnClickListener {

    private View mView;
    private TextView mRightTxt;
    private LinearLayout mWightLinear,mBMILinear,mBodyRateLinear,mVisceralFatLinear;
    private LinearLayout mRateMuscleLinear,mBasalMetabolicRateLinear,mBoneMassLinear,mMoistureLinear;

    private TextView mWeightTxt,mBmiTxt,mBodyRateTxt,mVisceralFatTxt,mRateMuscleTxt,mBasaMetabolicRateTxt,mBoneMassTxt,mMoistureTxt;
    private TextView mWeightValue,mBmiValue,mBodyRateValue,mVisceralFatValue,mRateMuscleValue;
    private TextView mBasaMetabolicRateValue,mBoneMassValue,mMoistureValue;

    private TextView mScore,mSizeType,mVwcNormal;
    private TextView mDateTime;

    private CCircleImageView mHeadImg;
    private TextView mNickName;
    private TextView mIllustrate;

    public static final String TITLE = "title";
    public static final String DATA = "data";
    /**
     * Set while a back-triggered lookup or a save is running, so onBackPressed returns early. It
     * is cleared when the lookup returns null or fails, when the save fails, and when the
     * confirmation dialog opens, letting a later back press start the whole check again.
     */
    private boolean mBackPending;
    @Override
    protected void loadContentView(ViewGroup parent) {
        // Inflated with attachToRoot true, so the layout is added straight into the parent the
        // base class passes in; initView then looks up its views.
        mView = LayoutInflater.from(this).inflate(R.layout.activity_depth_report, parent, true);
        setTitleText("深度报告");
        initView();
    }

    private void addRightTxt() {
        mRightTxt = new TextView(this);
        mRightTxt.setTextColor(Color.parseColor("#2cc779"));
        mRightTxt.setText(R.string.historical_record);
        mRightTxt.setGravity(Gravity.CENTER);
        mRightTxt.setTextSize(14);
        mRightTxt.setOnClickListener(this);
        addRightView(mRightTxt, 0);
    }

    /**
     * Does all the work of the screen in one pass: wires the eight metric rows to onClick, fills
     * the header and measurement texts, then computes score and body type. The later save reads
     * these TextViews back, so their text is the only copy of each value kept by this screen.
     */
    private void initView() {
        mWightLinear = findViewById(R.id.weight_linear);
        mWightLinear.setOnClickListener(this);
        mBMILinear = findViewById(R.id.bmi_linear);
        mBMILinear.setOnClickListener(this);
        mBodyRateLinear = findViewById(R.id.body_rate_linear);
        mBodyRateLinear.setOnClickListener(this);
        mVisceralFatLinear = findViewById(R.id.visceral_fat_linear);
        mVisceralFatLinear.setOnClickListener(this);
        mRateMuscleLinear = findViewById(R.id.rate_muscle_linear);
        mRateMuscleLinear.setOnClickListener(this);
        mBasalMetabolicRateLinear = findViewById(R.id.basal_metabolic_rate_linear);
        mBasalMetabolicRateLinear.setOnClickListener(this);
        mBoneMassLinear = findViewById(R.id.bone_mass_linear);
        mBoneMassLinear.setOnClickListener(this);
        mMoistureLinear = findViewById(R.id.moisture_linear);
        mMoistureLinear.setOnClickListener(this);

        mDateTime = findViewById(R.id.depth_date_time);
        // Stamped with the current time when the screen is built; this same text is later sent as
        // the report time.
        mDateTime.setText(TimeUtils.getCurrentHMS());

        mScore = findViewById(R.id.score);
        mSizeType = findViewById(R.id.size_type);

        mNickName = findViewById(R.id.nick_name);
        mNickName.setText(PreferencesUtil.getString("user_name",""));
        mHeadImg = findViewById(R.id.head_img);
        // Without a stored icon the bundled head image is shown; otherwise Glide loads the stored
        // value into the circular view.
        if(TextUtils.isEmpty(PreferencesUtil.getString("user_icon", null))){
            mHeadImg.setImageResource(R.mipmap.head);
        }else{
            Glide.with(this).load(PreferencesUtil.getString("user_icon", "")).into(mHeadImg);
        }

        // The Intent must carry a BodyFatData under "bodyFatData"; without it datas is null and
        // the first getter throws NullPointerException.
        BodyFatData datas = (BodyFatData) getIntent().getSerializableExtra("bodyFatData");
        mWeightTxt = findViewById(R.id.weight_txt);
        // Only weight is scaled: the raw value is divided by 10.0, so 652 shows as 65.2. The other
        // seven values are shown as delivered.
        mWeightTxt.setText(""+datas.getWeight()/10.0);

         mBmiTxt = findViewById(R.id.bmi_txt);
        mBmiTxt.setText(""+datas.getBmi());

        mBodyRateTxt = findViewById(R.id.body_rate_txt);
        mBodyRateTxt.setText(""+datas.getBfr());

        mVisceralFatTxt = findViewById(R.id.visceral_fat_txt);
        mVisceralFatTxt.setText(""+datas.getUvi());

        mRateMuscleTxt = findViewById(R.id.rate_muscle_txt);
        mRateMuscleTxt.setText(""+datas.getRom());

        mBasaMetabolicRateTxt = findViewById(R.id.basal_metabolic_rate_txt);
        mBasaMetabolicRateTxt.setText(""+datas.getBmr());

        mBoneMassTxt = findViewById(R.id.bone_mass_txt);
        mBoneMassTxt.setText(""+datas.getBm());

        mMoistureTxt = findViewById(R.id.moisture_txt);
        mMoistureTxt.setText(""+datas.getVwc());

        //计算得分及体型
        double bmi = Double.parseDouble(mBmiTxt.getText().toString());
        // BMI is parsed back from the displayed text. Score is 100 at BMI 21.6 and falls
        // proportionally on either side: BMI 18 gives 18 / 21.6 * 100 = 83.3, BMI 27 gives 21.6 /
        // 27 * 100 = 80.0.
        double score = 0.0;
        if (bmi < 21.6) {
            score = bmi / 21.6 * 100.00;
        } else {
            score = 21.6 / bmi *100.00;
        }
        // Kept to one decimal; this formatted text, not the raw double, is what saveDepthReport
        // sends.
        mScore.setText(String.format("%.1f",score));

        //计算标准体重
        double standardWeight = 0.0;
        // Parsed from the displayed weight, so it is already in the divided-by-10 form.
        double weight = Double.parseDouble(mWeightTxt.getText().toString());
        double maxNormal=0.0,minNormal = 0.0;
        // Any gender value other than "M", including a missing one, takes the second formula.
        // Height 170 gives (170 - 100) * 0.9 = 63 for "M" and 63 - 2.5 = 60.5 otherwise. A missing
        // height makes parseDouble throw NumberFormatException.
        if (PreferencesUtil.getString("gender","").equals("M")) {
            standardWeight = (Double.parseDouble(PreferencesUtil.getString("height","")) - 100.00) * 0.9;
        } else {
            standardWeight = (Double.parseDouble(PreferencesUtil.getString("height","")) - 100.00) * 0.9 - 2.5;
        }
        // The normal band is plus or minus 10 percent of the standard weight; the overweight and
        // obese tests below repeat the factors 1.1 and 1.2 inline instead of using maxNormal.
        maxNormal  = standardWeight * 1.1;
        minNormal = standardWeight * 0.9;
        // These checks run in sequence, so a later match overwrites an earlier label. With standardWeight 63:
        // below 56.7 is thin, 56.7–69.3 normal, above 69.3 and below 75.6 overweight, 75.6 and up
        // obese.
        if (weight < minNormal) {
            mSizeType.setText("偏瘦");
        }
        if ( weight >= minNormal && weight <= maxNormal) {
            mSizeType.setText("正常");
        }
        if (weight > standardWeight * 1.1 && weight < standardWeight * 1.2) {
            mSizeType.setText("超重");
        }
        if (weight >= standardWeight * 1.2) {
            mSizeType.setText("肥胖");
        }
    }
    private void showWeight(double weight) {
        if(weight<47.4){
            mWeightValue.setText("偏瘦");
            mWeightValue.setBackgroundResource(R.drawable.shape_blue_a);
        }
        if(weight>47.4&&weight<61.4){
            mWeightValue.setText("标准");
            mWeightValue.setBackgroundResource(R.drawable.shape_green_b);
        }
        if(weight>61.4&&weight<71.7){
            mWeightValue.setText("偏胖");
            mWeightValue.setBackgroundResource(R.drawable.shape_yellow_a);
        }
        if(weight>71.7){
            mWeightValue.setText("肥胖");
            mWeightValue.setBackgroundResource(R.drawable.shape_red_a);
        }
    }
    private void showBMI(double bmi) {
        if(bmi<18.5){
            mBmiValue.setText("偏瘦");
            mBmiValue.setBackgroundResource(R.drawable.shape_blue_a);
        }
        if(bmi>18.5&&bmi<24.0){
            mBmiValue.setText("标准");
            mBmiValue.setBackgroundResource(R.drawable.shape_green_b);
        }
        if(bmi>24.0&&bmi<28.0){
            mBmiValue.setText("偏胖");
            mBmiValue.setBackgroundResource(R.drawable.shape_yellow_a);
        }
        if(bmi>28.0){
            mBmiValue.setText("肥胖");
            mBmiValue.setBackgroundResource(R.drawable.shape_red_a);
        }
    }

    private void showBodyRate(double bodyRate) {
        if(bodyRate<20.0){
            mBodyRateValue.setText("偏低");
            mBodyRateValue.setBackgroundResource(R.drawable.shape_blue_a);
        }
        if(bodyRate>20.0&&bodyRate<31.0){
            mBodyRateValue.setText("标准");
            mBodyRateValue.setBackgroundResource(R.drawable.shape_green_b);
        }
        if(bodyRate>31.0&&bodyRate<38.0){
            mBodyRateValue.setText("偏高");
            mBodyRateValue.setBackgroundResource(R.drawable.shape_yellow_a);
        }
        if(bodyRate>38.0){
            mBodyRateValue.setText("高");
            mBodyRateValue.setBackgroundResource(R.drawable.shape_red_a);
        }
    }

    private void showVisceralFat(double visceralFat) {
        if(visceralFat<9.0){
            mVisceralFatValue.setText("标准");
            mVisceralFatValue.setBackgroundResource(R.drawable.shape_green_b);
        }
        if(visceralFat>9.0&&visceralFat<14.0){
            mVisceralFatValue.setText("警惕");
            mVisceralFatValue.setBackgroundResource(R.drawable.shape_yellow_a);
        }
        if(visceralFat>14.0){
            mVisceralFatValue.setText("危险");
            mVisceralFatValue.setBackgroundResource(R.drawable.shape_red_a);
        }
    }

    private void showRateMuscle(double rateMuscle) {
        if(rateMuscle<30.0){
            mRateMuscleValue.setText("不足");
            mRateMuscleValue.setBackgroundResource(R.drawable.shape_yellow_a);
        }
        if(rateMuscle>30.0&&rateMuscle<50.0){
            mRateMuscleValue.setText("标准");
            mRateMuscleValue.setBackgroundResource(R.drawable.shape_green_b);
        }
        if(rateMuscle>50.0){
            mRateMuscleValue.setText("优");
            mRateMuscleValue.setBackgroundResource(R.drawable.shape_green_c);
        }
    }
    private void showBasaMetabolicRate(double basaMetabolicRate) {
        if(basaMetabolicRate<1447.0){
            mBasaMetabolicRateValue.setText("偏低");
            mBasaMetabolicRateValue.setBackgroundResource(R.drawable.shape_blue_a);
        }
        if(basaMetabolicRate>1447.0){
            mBasaMetabolicRateValue.setText("优");
            mBasaMetabolicRateValue.setBackgroundResource(R.drawable.shape_green_c);
        }
    }



    private void showBoneMass(double boneMass) {
        if(boneMass<2.4){
            mBoneMassValue.setText("不足");
            mBoneMassValue.setBackgroundResource(R.drawable.shape_yellow_a);
        }
        if(boneMass>2.4&&boneMass<2.6){
            mBoneMassValue.setText("标准");
            mBoneMassValue.setBackgroundResource(R.drawable.shape_green_b);
        }
        if(boneMass>2.6){
            mBoneMassValue.setText("优");
            mBoneMassValue.setBackgroundResource(R.drawable.shape_green_c);
        }
    }

    private void showMoisture(double moisture) {
        if(moisture<45.0){
            mMoistureValue.setText("不足");
            mMoistureValue.setBackgroundResource(R.drawable.shape_yellow_a);
        }
        if(moisture>45.0&&moisture<60.0){
            mMoistureValue.setText("标准");
            mMoistureValue.setBackgroundResource(R.drawable.shape_green_b);
        }
        if(moisture>60.0){
            mMoistureValue.setText("优");
            mMoistureValue.setBackgroundResource(R.drawable.shape_green_c);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the right-hand title text opens the history screen; taps on the metric rows reach
        // nothing beyond the base class handler called first.
        if(mRightTxt==v){
            startActivity(new Intent(DepthReportActivity.this,HistoricalRecordActivity.class));
        }
    }
    /**
     * Shown when the previous weight exceeds the current one by more than 5, or when no previous
     * report parses. It clears mBackPending so the screen stays usable while the dialog is up. The
     * click listener saves; the cancel listener goes to MyEquipmentActivity and finishes without
     * saving.
     */
    private void dialogShow(){
        mBackPending = false;

        new TitleDetailsDialog(this,"本次测量结果与您平时的测量结果相差较大，请确认是否本人在使用？","放弃","保存",
                new TitleDetailsDialog.OnClickListener() {
                    @Override
                    public void setOnClick() {
                        saveDepthReport();
                    }
        }).setOnCancelListener(new TitleDetailsDialog.OnCancelListener() {
            @Override
            public void setOnCancel() {
                startActivity(new Intent(DepthReportActivity.this,MyEquipmentActivity.class));
                finish();
            }
        }).show();
    }

    /**
     * Sets mBackPending first so back presses during the request are ignored. Sends the stored
     * user id (0 when none is stored), body type, score and time, then the eight measurement texts
     * in display order, then ten empty strings, all taken from the TextViews as shown.
     */
    private void saveDepthReport(){
        mBackPending = true;
        NetworkManager.saveDepthReport(PreferencesUtil.getInt("user_id",0),
                mSizeType.getText().toString(),mScore.getText().toString(),mDateTime.getText().toString(),
                mWeightTxt.getText().toString(),mBmiTxt.getText().toString(),mBodyRateTxt.getText().toString(),
                mVisceralFatTxt.getText().toString(),mRateMuscleTxt.getText().toString(),mBasaMetabolicRateTxt.getText().toString(),
                mBoneMassTxt.getText().toString(),mMoistureTxt.getText().toString(),"",
                "","","","","","","","","",
                new BaseNetworkManager.CommonHttpResponser() {
                    @Override
                    public void onSuccess(String response) {
                        // The screen closes only on success. A failed save keeps the user here
                        // and shows a message.
                        startActivity(new Intent(DepthReportActivity.this,MyEquipmentActivity.class));
                        finish();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // Clearing the flag lets the next back press rerun the lookup and try
                        // saving again.
                        mBackPending = false;
                        Toast.makeText(DepthReportActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Ignored while a lookup or save is running, so repeated presses do not send duplicate
        // requests.
        if (mBackPending) {
            return;
        }
        mBackPending = true;
        // Fetches the user's previous report so the new weight can be checked against it before
        // anything is saved.
        NetworkManager.getDepthReport(
                PreferencesUtil.getInt("user_id",0),
                new BaseNetworkManager.CommonHttpResponser() {
                    @Override
                    public void onSuccess(String response) {
                        // A null response clears the flag and keeps the screen open; the user must
                        // press back again.
                        if(response == null){
                            mBackPending = false;
                            return;
                        }
                        DepthReportBean datas = new Gson().fromJson(response, DepthReportBean.class);
                        double val = 0.0;
                        if(datas!=null){
                            // val is previous minus current weight, so only a drop of more than 5
                            // opens the dialog: previous 70.0 and current 64.5 give 5.5 and ask
                            // first, while previous 64.5 and current 70.0 give -5.5 and save
                            // directly.
                            val = sub(datas.getWeight(), Double.parseDouble(mWeightTxt.getText().toString()));
                            if(val > 5){
                                dialogShow();
                            }else {
                                saveDepthReport();
                            }
                        }else {
                            // If Gson yields no object, for example from an empty body, the dialog
                            // is shown rather than saving directly.
                            dialogShow();
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        Log.i("aa",msg+code);
                        mBackPending = false;
                        // Calls the base class handler directly, so the screen closes without
                        // saving; calling this.onBackPressed would start another lookup.
                        DepthReportActivity.super.onBackPressed();
                    }
                });
    }

    /**
     * Subtracts through BigDecimal built from Double.toString so the result has no binary rounding
     * residue: 70.1 - 64.5 returns 5.6 here, whereas plain double subtraction gives
     * 5.599999999999994. The boxed Double is unboxed by the caller.
     */
    public static Double sub(double v1,double v2){
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return Double.parseDouble(String.valueOf(b1.subtract(b2)));
    }
}
