/*
 * Shows one week of calorie intake split into four meals: a combined chart with one bar group per
 * weekday plus an average, and a legend row per meal with its percentage and kilocalories. The
 * week is held in page, counted in weeks from now (0 for the current week, negative for earlier
 * weeks). The page is set from the "time" argument through setTimePage, or changed by the arrow
 * clicks or the date picker, and each change calls getData. getData loads the Monday-to-Sunday
 * range, fills the bars, marks meals over their limit and writes the percentages. totalCalories
 * from the latest answer picks content or the empty image and, through setShareVisible, the host's
 * share button.
 */
package com.belnelio.healthrecordlib.diary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvotix.pickerTimer.Timer.TimePickerView;
import com.belvotix.pickerTimer.Timer.view.BasePickerView;
import com.belnelio.commonlib.base.BaseFragment;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.TimeShow;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.commonlib.utils.editUtils.TextUtils;
import com.belnelio.healthrecordlib.R;
import com.belnelio.healthrecordlib.utils.BarChartBean;
import com.belnelio.healthrecordlib.utils.CombineChart;
import com.belnelio.healthrecordlib.utils.Pie;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 每周卡路里统计
 */

public class WeekKilocalorieFragment extends BaseFragment implements View.OnClickListener {
    private CombineChart mCombineChart;
    private List<BarChartBean> bars;
    private View mView;
    /**
     * Sum of all four meal totals from the latest answer; any value above zero turns the share
     * button on, and zero shows the empty-data image.
     */
    private double totalCalories = 0;
    /**
     * Weekly total per meal, indexed breakfast, lunch, dinner, snack; getData resets it to zeros
     * before summing, so these starting values are replaced on every successful load.
     */
    private double[] mealCalories = {37.6, 62.4, 0, 0};
    private ArrayList<Pie> pieArrayList = new ArrayList<>();
    /**
     * Week offset from the current week: 0 is this week and -1 is last week; the right arrow never
     * moves it above 0.
     */
    private int page = 0;
    private LinearLayout linearlayout;
    private TextView txt;
    private ImageView ivEmptyData;
    private ScrollView scrollView;
    private ImageView mLeft;
    private LinearLayout linear;
    private TextView text_time;
    private ImageView mRight;
    private long timeStemp;//当前日期
    private Bundle bundle;
    /**
     * Colours of each legend row's text as read in initView, restored when a meal falls back under
     * its limit after having been marked red.
     */
    private int[] defaultTextColors = new int[4];
    /**
     * Starting visibility of the over-limit dot for the first three rows only; the snack row is
     * never checked against a limit, so it needs no saved value.
     */
    private int[] defaultDotVisibility = new int[4];

    @Override
    protected View setView(LayoutInflater inflater, ViewGroup container) {
        bundle = getArguments();
        // The inflated view is kept across calls, so initView and the chart's zero bars are set up
        // only once while data is reloaded on every call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_week_kilocalorie, container, false);
            initView(mView);
        }
        // Content stays hidden behind the empty-data image until an answer with a nonzero total
        // arrives.
        showContent(false);

        if (bundle != null) {
            // A missing "time" value gives 0; setTimePage then computes the page from that
            // timestamp.
            timeStemp = bundle.getLong("time", 0);
            setTimePage(timeStemp);

            getData();
        }

        return mView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads on every visibility change, whether the fragment is being shown or hidden.
        showContent(false);
        if (bundle != null) {
            timeStemp = bundle.getLong("time", 0);
            setTimePage(timeStemp);
            getData();
        }

    }
    private LinearLayout linearLayoutDrink;
    private int[] colors = {Color.parseColor("#70A4FC"), Color.parseColor("#6ADE90"), Color.parseColor("#F6A661"), Color.parseColor("#EC7B7A")};

    private void initView(View view) {
        text_time = (TextView) view.findViewById(R.id.text_time);
        linear = (LinearLayout) view.findViewById(R.id.linear);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        linearlayout = (LinearLayout) view.findViewById(R.id.linearlayout);
        ivEmptyData = (ImageView) view.findViewById(R.id.iv_empty_data);
        txt = (TextView) view.findViewById(R.id.txt);
        txt.setOnClickListener(this);
        mLeft = (ImageView) view.findViewById(R.id.left_return);
        mRight = (ImageView) view.findViewById(R.id.right_return);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mCombineChart = (CombineChart) view.findViewById(R.id.fragment_week_kilocalorie_combinechart);
        mCombineChart.setColors(colors);
        linearLayoutDrink = (LinearLayout) view.findViewById(R.id.linearLayout_drink);
        // Only the even-indexed children of the legend container are read as meal rows: child 0
        // takes the series colour, child 2 holds the text and child 3 is the dot.
        for (int i = 0; i < colors.length; i++) {
            //Getting the underlying linear layout through the index; 通过索引获取底层linearlayout
            LinearLayout ll = (LinearLayout) linearLayoutDrink.getChildAt(i * 2);
            TextView text = (TextView) ll.getChildAt(0);
            text.setBackgroundColor(colors[i]);
            defaultTextColors[i] = ((TextView) ll.getChildAt(2)).getCurrentTextColor();
            if (i < 3) {
                defaultDotVisibility[i] = ll.getChildAt(3).getVisibility();
            }
        }

        showContent(false);
        setCombineChart();
    }

    //折线柱状混合图表
    private void setCombineChart() {
        bars = new ArrayList<BarChartBean>();
        // Seven weekday slots plus an average slot at the last index; getData writes into these
        // same objects by position.
        bars.add(new BarChartBean("周一", 0, 0, 0, 0));
        bars.add(new BarChartBean("周二", 0, 0, 0, 0));
        bars.add(new BarChartBean("周三", 0, 0, 0, 0));
        bars.add(new BarChartBean("周四", 0, 0, 0, 0));
        bars.add(new BarChartBean("周五", 0, 0, 0, 0));
        bars.add(new BarChartBean("周六", 0, 0, 0, 0));
        bars.add(new BarChartBean("周日", 0, 0, 0, 0));
        bars.add(new BarChartBean("平均", 0, 0, 0, 0));

        //导入数据
        mCombineChart.setItems(bars);
        //绘制动画
        mCombineChart.startAnimation(2000);
    }

    //获取计算时间戳
    private String getDate(int week) {
        // Shifts the current time by whole weeks and returns it in milliseconds as a string, for
        // example -1 gives the time exactly 604800 seconds earlier.
        return "" + (System.currentTimeMillis() / 1000 + week * 86400 * 7) * 1000;
    }

    //转换为日期字符串
    private String changeTimeYMD(int page, int week) {
        return com.belnelio.commonlib.utils.TimeUtils.changeToTimeWeekStrYear(getDate(page), week);//1到7 周一到周日
    }

    public void setShareVisible(){
        // Assumes the host activity is CheckTheNutritionalActivity; any other host throws
        // ClassCastException.
        // An answer that arrives after the page was swapped out has no activity to update.
        if (getActivity() == null) return;
        if (totalCalories > 0) {
            ((CheckTheNutritionalActivity) getActivity()).setShareVISIBLE(true);
        } else {
            ((CheckTheNutritionalActivity) getActivity()).setShareVISIBLE(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setShareVisible();
    }

    @Override
    public Bitmap getBitmap() {
        if (scrollView != null) {
            // Draws the whole scroll content rather than only its visible part, because getBitmap
            // sums the heights of the scroll view's children.
            return getBitmap(scrollView);
        }
        return super.getBitmap();
    }

    @Override
    public void setHeadVisible(final boolean istrue) {
        // Posted to the UI thread so callers on other threads can toggle the header; it also
        // copies the week range from txt into text_time.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                linear.setVisibility(istrue ? View.VISIBLE : View.GONE);
                text_time.setText(txt.getText().toString());
            }
        });
    }

    private Bitmap getBitmap(ScrollView scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        // RGB_565 has no alpha channel, so any transparent area comes out black in the image.
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.RGB_565);
        if (null != bitmap) {
            Canvas canvas = new Canvas(bitmap);
            scrollView.draw(canvas);
        }

        return bitmap;
    }

    @Override
    public void onResume() {
        super.onResume();
        setShareVisible();
    }

    //获取数据
    private void getData() {

        showLoading();
        // The range sent is the first and seventh day of the week at page, as built by
        // changeTimeYMD.
        NetworkManager.nutritionCalories(PreferencesUtil.getInt("user_id", 0), changeTimeYMD(page, 1), changeTimeYMD(page, 7), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String s) {

                dissmissLoading();
                setEnabled(true);
                txt.setText(com.belnelio.commonlib.utils.TimeUtils.changeToTimeStrYMD("" + com.belnelio.commonlib.utils.TimeUtils.changeToTimeWeekLong(getDate(page), 1)) + "-" + com.belnelio.commonlib.utils.TimeUtils.changeToTimeStrYMD("" + com.belnelio.commonlib.utils.TimeUtils.changeToTimeWeekLong(getDate(page), 7)));
                List<DayKilocalorieParams> dayKilocalorieParamsList = new Gson().fromJson(s, new TypeToken<List<DayKilocalorieParams>>() {
                }.getType());

                // The list is sorted by its yyyy-MM-dd dates so that list position matches the
                // order of the days; two dates that fail to parse compare as equal.
                Collections.sort(dayKilocalorieParamsList, new Comparator<DayKilocalorieParams>() {
                    @Override
                    public int compare(DayKilocalorieParams o1, DayKilocalorieParams o2) {

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date1 = null;
                        try {
                            date1 = sdf.parse(o1.getDate());
                            Date date2 = sdf.parse(o2.getDate());
                            if (date1.getTime() < date2.getTime()) {
                                return -1;
                            } else if (date1.getTime() > date2.getTime()) {
                                return 1;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                            return 0;
                        }
                        return 0;
                    }
                });

                mealCalories = new double[]{0, 0, 0, 0};
                txt.setText(com.belnelio.commonlib.utils.TimeUtils.changeToTimeStrYMD("" + com.belnelio.commonlib.utils.TimeUtils.changeToTimeWeekLong(getDate(page), 1)) + "-" + com.belnelio.commonlib.utils.TimeUtils.changeToTimeStrYMD("" + com.belnelio.commonlib.utils.TimeUtils.changeToTimeWeekLong(getDate(page), 7)));
                for (int i = 0; i < dayKilocalorieParamsList.size(); i++) {
                    mealCalories[0] = mealCalories[0] + dayKilocalorieParamsList.get(i).getBreaker();
                    mealCalories[1] = mealCalories[1] + dayKilocalorieParamsList.get(i).getLunch();
                    mealCalories[2] = mealCalories[2] + dayKilocalorieParamsList.get(i).getDinner();
                    mealCalories[3] = mealCalories[3] + dayKilocalorieParamsList.get(i).getSock();
                    // Each entry fills the bar at its sorted position, not at the bar of its
                    // weekday, so when a day is absent the later days move one slot to the left.
                    bars.get(i).setyNum(dayKilocalorieParamsList.get(i).getBreaker());
                    bars.get(i).setyNum1(dayKilocalorieParamsList.get(i).getLunch());
                    bars.get(i).setyNum2(dayKilocalorieParamsList.get(i).getDinner());
                    bars.get(i).setyNum3(dayKilocalorieParamsList.get(i).getSock());
                }
                // The cast applies before the division, so the average is an integer division by 7
                // whatever the number of days returned: 1000.7 becomes 1000, and 1000/7 gives 142.
                bars.get(bars.size()-1).setyNum((int) mealCalories[0]/7);
                bars.get(bars.size()-1).setyNum1((int) mealCalories[1]/7);
                bars.get(bars.size()-1).setyNum2((int) mealCalories[2]/7);
                bars.get(bars.size()-1).setyNum3((int) mealCalories[3]/7);
                for (int i = 0; i < mealCalories.length; i++) {
                    if (i == 1 || i == 0 || i == 2) {
                        // 午餐上限为40%，早餐和晚餐为30%
                        double limit = i == 1 ? 0.4 : 0.3;
                        // Compares the daily average against a share of the stored daily standard;
                        // for example, with a standard of 2000 the breakfast limit is 600, so a
                        // weekly breakfast of 4900 (700 a day) turns the row red and shows its
                        // dot.
                        if ((mealCalories[i] / 7) > (Double.parseDouble("" + PreferencesUtil.getDouble("standardInCalories", 0)) * limit)) {
                            //Getting the underlying linear layout through the index; 通过索引获取底层linearlayout
                            LinearLayout ll = (LinearLayout) linearLayoutDrink.getChildAt(i * 2);
                            TextView text = (TextView) ll.getChildAt(2);
                            text.setTextColor(Color.parseColor("#F56C6C"));
                            TextView dotData = (TextView) ll.getChildAt(3);
                            dotData.setVisibility(View.VISIBLE);
                        } else {
                            LinearLayout ll = (LinearLayout) linearLayoutDrink.getChildAt(i * 2);
                            ((TextView) ll.getChildAt(2)).setTextColor(defaultTextColors[i]);
                            ll.getChildAt(3).setVisibility(defaultDotVisibility[i]);
                        }
                    }
                }
                totalCalories = mealCalories[0] + mealCalories[1] + mealCalories[2] + mealCalories[3];
                setShareVisible();

                // Zero hides the chart and legend behind the empty image, but the bars were still
                // updated above.
                if (totalCalories == 0) {
                    showContent(false);
                } else {
                    showContent(true);
                }
                mCombineChart.setItems(bars);

                // percentages counts hundredths of a percent left to hand out; the last meal whose
                // running sum reaches the total gets the whole remainder, so the shown shares add
                // up to 100.
                double add = 0.0;
                double percentages = 10000;
                for (int i = 0; i < mealCalories.length; i++) {
                    add += mealCalories[i];
                    // Example: meals 300, 500, 200, 0 (total 1000) show 30% and 50%; at dinner the
                    // running sum equals the total, so it shows the remaining 2000/100 = 20%. The
                    // snack then finds percentages at 0 and shows 0%.
                    if (add == totalCalories && percentages > 0.0) {
                        //Getting the underlying linear layout through the index; 通过索引获取底层linearlayout
                        TextView text = (TextView) ((LinearLayout) linearLayoutDrink.getChildAt(i * 2)).getChildAt(2);
                        text.setText(TextUtils.getNumber((percentages / 100.0)) + "%(" + TextUtils.getOneTwoThree(mealCalories[i]) + "千卡)");
                    } else {
                        if (percentages > 0.0) {
                            TextView text = (TextView) ((LinearLayout) linearLayoutDrink.getChildAt(i * 2)).getChildAt(2);
                            text.setText(TextUtils.getNumber(100.0 * mealCalories[i] / totalCalories) + "%(" + TextUtils.getOneTwoThree(mealCalories[i]) + "千卡)");
                        } else {
                            //Getting the underlying linear layout through the index; 通过索引获取底层linearlayout
                            TextView text = (TextView) ((LinearLayout) linearLayoutDrink.getChildAt(i * 2)).getChildAt(2);
                            text.setText(0 + "%(0" + "千卡)");
                        }
                    }
                    // Subtracts each meal's share in hundredths as text from TextUtils.getNumber
                    // parsed back, so the rounding matches the rounding used in the displayed
                    // figures.
                    percentages = percentages - Double.parseDouble(TextUtils.getNumber((mealCalories[i] * 10000.0) / totalCalories));
                }
            }

            @Override
            public void onFailed(int i, String s) {
                setEnabled(true);
                dissmissLoading();
                ToastUtil.showSimpleNoInternetToast(getActivity());
                // A failed load clears the total so the share button hides; the chart and the
                // legend keep whatever the previous load wrote.
                totalCalories = 0;
                setShareVisible();
            }
        });
    }

    private void showContent(boolean show) {
        scrollView.setVisibility(show ? View.VISIBLE : View.GONE);
        ivEmptyData.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    //设置各餐的数据和百分比
    private void setDrink(TextView text, double data) {

        // Depends on totalCalories being set for the current week before it is called.
        text.setText(com.belnelio.healthrecordlib.diary.sportDetails.Number.getPercent(data, this.totalCalories) + "%(" + TextUtils.getOneTwoThree(data) + "千卡)");
    }

    //获取百分比
    private String getStringPercent(double s) {
        // Example: 25.0 prints as "25" because its string ends in 0, while 12.34 prints with one
        // decimal as "12.3".
        String b = "" + s;
        if (b.endsWith("0")) {//删除不必要的数字
            return "" + (int) s;
        }
        return "" + String.format("%.1f", s);
    }

    //获取百分比
    private double getPercentNo(double number) {
        // d is the share in hundredths of a percent; 2500 returns 25.0, and 1234 drops its last
        // digit through integer division (123/10.0) to return 12.3.
        int d = (int) (Math.round(number * 10000.0 / totalCalories));
        if (d % 10 == 0) {
            return d / 100.0;
        } else {
            return d / 10 / 10.0;
        }
    }

    //获取星期
    private String getWeek(String pTime) {
        String Week = "星期";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Calendar c = Calendar.getInstance();
        try {
            // If the string cannot be parsed, the calendar keeps the current time and the weekday
            // is taken from today.
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.DAY_OF_WEEK values 1 to 7 are mapped in order to the suffixes 一 to 日.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            Week += "一";
        } else if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            Week += "二";
        } else if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            Week += "三";
        } else if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            Week += "四";
        } else if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            Week += "五";
        } else if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            Week += "六";
        } else if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            Week += "日";
        }
        return Week;
    }

    private void setEnabled(boolean isEnabled) {
        if (mLeft != null) mLeft.setEnabled(isEnabled);
        if (mRight != null) mRight.setEnabled(isEnabled);
    }

    @Override
    public void onClick(View v) {
        if (v == mLeft) {
            page -= 1;
            // Recomputed from the current time and the new page, so the timestamp is now shifted
            // by whole weeks rather than staying at the date that was picked.
            timeStemp = (System.currentTimeMillis() / 1000 + page * 86400 * 7) * 1000;
            if (fraToActData != null) {
                fraToActData.toActivityData(timeStemp);
            }
            mRight.setImageResource(R.mipmap.arror_right);
            getData();
        } else if (v == mRight) {
            // At page 0 the current week is shown, and there is no later week to move to.
            if (page == 0) {
                return;
            }
            page += 1;
            timeStemp = (System.currentTimeMillis() / 1000 + page * 86400 * 7) * 1000;
            if (fraToActData != null) {
                fraToActData.toActivityData(timeStemp);
            }
            // The right_circle icon marks the current week; every other page shows the plain
            // arrow.
            if (page == 0) {
                mRight.setImageResource(R.mipmap.right_circle);
            } else {
                mRight.setImageResource(R.mipmap.arror_right);
            }
            getData();
        } else if (v == txt) { //选择日期

            // Disabled so that a second tap cannot open another picker; both the dismiss callback
            // and a chosen time enable it again.
            txt.setEnabled(false);
            new TimeShow().setIsCycle(false).setType(TimePickerView.Type.YEAR_MONTH_DAY).setOnDissmissListener(new BasePickerView.OnBasePickerDismissListener() {
                @Override
                public void setDismiss() {
                    txt.setEnabled(true);
                }
            }).setTimePop(getContext(), timeStemp, new TimeShow.OnTimeListener() {
                @Override
                public void onTime(long time) {
                    txt.setEnabled(true);
                    // A future time is rejected and leaves the week unchanged.
                    if (System.currentTimeMillis() < time) {
                        ToastUtil.showToast(getActivity(), "日期不能迟于今天");
                        return;
                    }
                    timeStemp = time;
                    if (fraToActData != null) {
                        fraToActData.toActivityData(timeStemp);
                    }
                    // A picked date can fall on any day, so the page is derived from the start of
                    // its week rather than from the raw timestamp.
                    setTimePage(timeStemp);
                    getData();
                }
            });
        }
    }

    private void setTimePage(long timeStemp) {
        int gapSeconds = (int) (TimeUtils.changeToTimeWeekLong(String.valueOf(timeStemp), 1)/1000 + (timeStemp > System.currentTimeMillis()? 100 : -100) - TimeUtils.changeToTimeWeekLong(String.valueOf(System.currentTimeMillis()), 1)/1000);
        // The signed gap in seconds from the current week's start to the chosen week's start,
        // nudged 100 s away from zero; it is negative for past weeks, so page is zero or negative.
        // Example: one week back gives -604900, /86400 = -7, -7/7 = -1, page -1.
        page = (int) ((double) (gapSeconds / 86400) / 7);
        // Same icon rule as in onClick, so opening the fragment on the current week also shows
        // that the right arrow has no later week to go to.
        if (page == 0) {
            mRight.setImageResource(R.mipmap.right_circle);
        } else {
            mRight.setImageResource(R.mipmap.arror_right);
        }
        // Shows the first and seventh day of the page's week, the same range that getData
        // requests.
        txt.setText(com.belnelio.commonlib.utils.TimeUtils.changeToTimeStrYMD("" + com.belnelio.commonlib.utils.TimeUtils.changeToTimeWeekLong(getDate(page), 1)) + "-" + com.belnelio.commonlib.utils.TimeUtils.changeToTimeStrYMD("" + com.belnelio.commonlib.utils.TimeUtils.changeToTimeWeekLong(getDate(page), 7)));

    }
}
