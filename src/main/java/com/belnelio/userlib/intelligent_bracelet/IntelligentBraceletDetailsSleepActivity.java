/*
 * Screen that shows one day's bracelet sleep record and lets the user step backward and forward by
 * day. The day is kept as an offset from today in position, seeded from the optional "stemp"
 * intent extra; setTime labels that day and getResponseData fetches it. The response is parsed
 * into a details bean, which setTextContent turns into durations and times and setData turns into
 * an equal-width segment chart. The arrow buttons change position and repeat the label-and-fetch
 * step.
 */
package com.belnelio.userlib.intelligent_bracelet;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.userlib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class IntelligentBraceletDetailsSleepActivity extends BaseActivityWithTitle {

    private View mView;
    private PercentChartView percentView;
    private ImageView rightReturn;
    private ImageView leftReturn;
    private TextView txt;
    /**
     * Day offset from today, where 0 is today, -1 yesterday and +1 tomorrow; every date
     * computation adds position*86400 seconds to the current time.
     */
    private int position = 0;
    private TextView textHms;

    private TextView tv_sleep_time;
    private TextView tv_sleep_wake;
    private TextView tv_sleep_start_wake;
    private TextView tv_sleep_wake_time;
    private TextView tv_sleep_depth;
    private TextView tv_sleep_wake_low;

    private TextView tv_empty_content;
    ImageView iv_empty_pic;
    LinearLayout ll_empty_layout;
    LinearLayout ll_sleep_data;
    /**
     * Last parsed response. It is null until the first successful parse, and while it is null both
     * display methods return without doing anything.
     */
    IntelligentBraceletSleepDetailsBean intelligentBraceletSleepDetailsBean;

    @Override
    protected void loadContentView(ViewGroup viewGroup) {
        mView = LayoutInflater.from(this).inflate(R.layout.activity_interlligenbrace_details_sleep,viewGroup,true);
        setTitleText(getResources().getString(R.string.inter_lligen_bracelet_details_sleep));
        showLoading();
        // The order matters: getIntentTime must set position before setTime and getResponseData
        // read it, and createinitView must find txt and the layouts before they are used.
        getIntentTime();
        createinitView();
        setTime();
        getResponseData();
    }

    private void getIntentTime() {
        // Without the intent or its "stemp" extra, position stays 0 and today is shown.
        if(getIntent() == null) return;

        if(getIntent().getStringExtra("stemp") == null) return;

        // The extra holds a millisecond timestamp as a string, and a non-numeric value makes
        // parseLong throw.
        long time = Long.parseLong(getIntent().getStringExtra("stemp"));
        Log.i("sleeplog", time + " ");
        // Zero is treated as no date. Both ends pass through dateTimeStampTime with the same
        // arguments and are converted to seconds, then the difference is divided by 86400 with
        // integer division: a timestamp two days back gives -172800 / 86400 = -2.
        if(time != 0){
            // day offset of the given timestamp relative to today
            position = (int)(Long.parseLong(TimeUtils.dateTimeStampTime(time,0,0,0))/1000 - Long.parseLong(TimeUtils.dateTimeStampTime(System.currentTimeMillis(),0,0,0))/1000)/86400;
        }
    }

    private void setData(){

        if (intelligentBraceletSleepDetailsBean == null) {
            return;
        }
        List<PercentChartView.PercentChartEntity> list = new ArrayList();
        Random random = new Random();

        // Each character of sleepLine is one time slice holding a digit, so the string length sets
        // how many slices the chart gets; an empty string gives an empty chart.
        for(int i = 0,lenth = intelligentBraceletSleepDetailsBean.getSleepLine().length();i<lenth ; i++ ){
            PercentChartView.PercentChartEntity percentChartEntity = new PercentChartView.PercentChartEntity();

            // Slices share the width equally, so a 4-character line gives 0.25 each.
            percentChartEntity.percent = 1 / (float) lenth;

            // The digit plus one becomes the bar height, so digits 0, 1 and 2 map to heights 1, 2
            // and 3, each with its own colour. Any other digit keeps the entity's default colour,
            // and a non-digit character makes parseInt throw.
            percentChartEntity.yValue = Integer.parseInt(intelligentBraceletSleepDetailsBean.getSleepLine().substring(i,i + 1))+1;
            if(percentChartEntity.yValue == 3){
                percentChartEntity.color = Color.parseColor("#F0934E");
            }
            if(percentChartEntity.yValue == 2){
                percentChartEntity.color = Color.parseColor("#1D4985");
            }
            if(percentChartEntity.yValue == 1){
                percentChartEntity.color = Color.parseColor("#7C99DD");
            }

            list.add(percentChartEntity);
        }

        percentView.setChartData(list);
    }
    private void setTextContent(){

        if (intelligentBraceletSleepDetailsBean == null) {
            return;
        }
        textHms.setText(
                TimeUtils.changeToTimeStrTime(""+intelligentBraceletSleepDetailsBean.getSleepDown(),"HH:mm")
                        + "~" + TimeUtils.changeToTimeStrTime(""+intelligentBraceletSleepDetailsBean.getSleepUp(),"HH:mm")
        );
        // Durations are in minutes and are split into hours and remainder, so 435 becomes 7h15min.
        tv_sleep_time.setText(intelligentBraceletSleepDetailsBean.getAllSleepTime()/60 + "h" +intelligentBraceletSleepDetailsBean.getAllSleepTime()%60+"min");
        tv_sleep_wake.setText(intelligentBraceletSleepDetailsBean.getWakeCount()+"次");
        tv_sleep_start_wake.setText(TimeUtils.changeToTimeStrTime(""+intelligentBraceletSleepDetailsBean.getSleepDown(),"MM/dd HH:mm"));
        tv_sleep_wake_time.setText(TimeUtils.changeToTimeStrTime(""+intelligentBraceletSleepDetailsBean.getSleepUp(),"MM/dd HH:mm"));
        tv_sleep_depth.setText(intelligentBraceletSleepDetailsBean.getDeepSleepTime()/60+"h"+intelligentBraceletSleepDetailsBean.getDeepSleepTime()%60+"min");
        tv_sleep_wake_low.setText(intelligentBraceletSleepDetailsBean.getLowSleepTime()/60+"h"+intelligentBraceletSleepDetailsBean.getLowSleepTime()%60+"min");

    }

    private void createinitView(){

        tv_empty_content = (TextView) findViewById(R.id.tv_empty_content);
        tv_empty_content.setText("未获取设备数据");
        iv_empty_pic = (ImageView) findViewById(R.id.iv_empty_pic);
        iv_empty_pic.setImageResource(R.mipmap.board_empty_background);

        ll_empty_layout = (LinearLayout) findViewById(R.id.ll_empty_layout);
        ll_sleep_data = (LinearLayout) findViewById(R.id.ll_sleep_data);
        // The data layout starts visible, but getResponseData switches to the empty layout right
        // after and keeps it until a non-empty response arrives.
        ll_sleep_data.setVisibility(View.VISIBLE);
        ll_empty_layout.setVisibility(View.GONE);
        percentView = (PercentChartView) findViewById(R.id.percent_view);
        rightReturn = (ImageView)mView.findViewById(R.id.right_return);
        leftReturn = (ImageView)mView.findViewById(R.id.left_return);
        // The activity itself is the listener, so arrow clicks reach the onClick override below.
        leftReturn.setOnClickListener(this);
        rightReturn.setOnClickListener(this);
        txt = (TextView)mView.findViewById(R.id.txt);
        textHms = (TextView)mView.findViewById(R.id.text_hms);

        tv_sleep_time = (TextView)mView.findViewById(R.id.tv_sleep_time);
        tv_sleep_wake = (TextView)mView.findViewById(R.id.tv_sleep_wake);
        tv_sleep_start_wake = (TextView)mView.findViewById(R.id.tv_sleep_start_wake);
        tv_sleep_wake_time = (TextView)mView.findViewById(R.id.tv_sleep_wake_time);
        tv_sleep_depth = (TextView)mView.findViewById(R.id.tv_sleep_depth);
        tv_sleep_wake_low = (TextView)mView.findViewById(R.id.tv_sleep_wake_low);
    }

    private void getResponseData(){

        // Old data is hidden before each fetch, so a failed request leaves the empty message
        // showing instead of the previous day's figures.
        ll_empty_layout.setVisibility(View.VISIBLE);
        ll_sleep_data.setVisibility(View.GONE);

        showLoading();
        int user_id = PreferencesUtil.getInt("user_id", 0);
        // Takes the current seconds plus the day offset and appends three zeros to form
        // milliseconds. For example, position -1 subtracts 86400 seconds, and the appended zeros
        // drop any sub-second part.
        String time = (System.currentTimeMillis()/1000+position*3600*24)+"000";
        // The request sends this formatted result, not the raw timestamp.
        String stime = TimeUtils.dateTimeStampTime(Long.parseLong(time),0,0,0);
        NetworkManager.getSleepBracelet(user_id, stime, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {

                // An empty response keeps the empty layout; anything else shows the data layout
                // before parsing.
                if(TextUtils.isEmpty(response)){
                    ll_empty_layout.setVisibility(View.VISIBLE);
                    ll_sleep_data.setVisibility(View.GONE);
                }else{
                    ll_empty_layout.setVisibility(View.GONE);
                    ll_sleep_data.setVisibility(View.VISIBLE);

                }
                Log.i("sleeplog", response);

                // If parsing yields null, the two setters below return early, so text from an
                // earlier day stays in the data views.
                intelligentBraceletSleepDetailsBean = new Gson().fromJson(response,IntelligentBraceletSleepDetailsBean.class);


                setTextContent();

                setData();

                // Loading is dismissed on both the success and the failure path.
                dissmissLoading();
            }

            @Override
            public void onFailed(int code, String reason) {
                // On failure only a log entry is written, and the empty layout set before the
                // request stays visible.
                Log.i("sleeplog", code + reason);
                dissmissLoading();
            }
        });
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        // The right arrow moves one day later and the left one day earlier, with no limit either
        // way; the date label is updated before the new fetch starts.
        if(v == rightReturn){
            position++;

            setTime();
            getResponseData();
        }else if(v == leftReturn){
            position--;

            setTime();
            getResponseData();
        }
    }

    private void setTime(){
        // Uses the same timestamp construction as getResponseData, so the label and the request
        // use the same day offset.
        String time = (System.currentTimeMillis()/1000+position*3600*24)+"000";
        txt.setText(TimeUtils.changeToTimeStrYear(time));
    }

}
