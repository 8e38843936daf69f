/*
 * Shows one user's carbohydrate, fat and protein intake for a single week as an eight-bar chart
 * (Monday to Sunday, then a weekly average) and a legend with each nutrient's share and gram
 * total. The field page selects the week as an offset from the current one, with 0 for this week
 * and negatives for earlier weeks. Every entry path (setView, becoming visible, the arrow buttons
 * and the date picker) first sets page and then calls getData. getData fetches the week, rewrites
 * the shared bars list in place, fills the legend and hands the bars back to CombineChart. The
 * arrows stay disabled until the response or failure callback enables them again.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The view is inflated once and cached in mView, so later calls reuse the same widgets and chart.
 */
public class WeekMacroAmountNutritionFragment extends BaseFragment implements View.OnClickListener {
    private View mView;

    private Bundle bundle;
    private ImageView leftReturn;
    private ImageView right_return;
    private CombineChart mCombineChart;
    private LinearLayout linear;
    private ImageView iv_empty_data;
    private ScrollView scrollView;
    private LinearLayout linearLayoutDrink;
    /**
     * Holds eight entries, one per barLabels item, created in setCombineChart and updated in place
     * by each response; index 7 is the average bar.
     */
    private List<BarChartBean> bars;
    /**
     * Week offset from the current week; 0 means this week, -1 the week before, and the right
     * arrow will not go above 0.
     */
    private int page = 0;
    /**
     * Per-day flag in the response loop that is reset to true after each bar, so a day with no
     * matching record is zeroed rather than keeping last week's values.
     */
    private boolean noRecordForDay = true;
    private String[] barLabels = {"周一", "周二", "周三", "周四", "周五", "周六", "周日", "平均"};
    private String[] nutrientNames = {"碳水化合物", "脂肪", "蛋白质"};
    /**
     * Index 0 is carbohydrate, 1 fat and 2 protein, matching nutrientNames and the first three
     * legend rows.
     */
    private double[] nutrientGrams = new double[]{0.0, 0.0, 0.0};
    private double totalNumber = 0.0;
    /**
     * Four colours are shared by the chart series and the swatches of legend rows 0, 2, 4 and 6;
     * the fourth row is hidden after every load.
     */
    private int[] colors = new int[]{Color.parseColor("#AB6DE1"), Color.parseColor("#EC88A6"), Color.parseColor("#F6D25B"), Color.parseColor("#6A97F2")};//AB6DE1,EC88A6,F6D25B,6A97F2
    private LinearLayout linearlayout;
    private TextView text_time;
    private TextView txt;
    /**
     * Epoch milliseconds of the chosen day, read from the "time" argument or the picker and
     * reported to the activity through fraToActData.
     */
    private long timestamp;

    /**
     * Reads the "time" argument on every call, so reopening the fragment moves it to that week
     * before fetching.
     */
    @Override
    protected View setView(LayoutInflater inflater, ViewGroup container) {
        bundle = getArguments();
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_week_macro_amount_nutrition, container, false);
            initView(mView);
        }
        setShowHide(false);
        if (null != bundle) {
            timestamp = bundle.getLong("time", 0);
            setTimePage(timestamp);
        }
        // Legend row 6 belongs to the fourth colour, which has no nutrient, so it is hidden before
        // the first load as well as after each one.
        LinearLayout ll_drink = (LinearLayout) linearLayoutDrink.getChildAt(6);
        ll_drink.setVisibility(View.GONE);
        getData();
        return mView;
    }


    /**
     * Refetches each time visibility changes and resets page from the argument, so an earlier
     * arrow choice is not kept across a hide and show.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        setShowHide(false);
        if (null != bundle) {
            timestamp = bundle.getLong("time", 0);
            setTimePage(timestamp);
        }
        getData();
    }

    private void initView(View view) {
        text_time = (TextView) view.findViewById(R.id.text_time);
        linear = (LinearLayout) view.findViewById(R.id.linear);
        mCombineChart = (CombineChart) view.findViewById(R.id.fragment_week_macro_amount_nutrition_combinechart);
        linearlayout = (LinearLayout) view.findViewById(R.id.linearlayout);
        mCombineChart.setColors(colors);
        linearLayoutDrink = (LinearLayout) view.findViewById(R.id.linearLayout_drink);
        // The legend rows sit at even child indexes of linearLayoutDrink, and child 0 of each row
        // is the colour swatch.
        for (int i = 0; i < colors.length; i++) {
            LinearLayout ll_color = (LinearLayout) linearLayoutDrink.getChildAt(i * 2);
            TextView tv_color = (TextView) ll_color.getChildAt(0);
            tv_color.setBackgroundColor(colors[i]);
        }
        leftReturn = (ImageView) view.findViewById(R.id.left_return);
        iv_empty_data = (ImageView) view.findViewById(R.id.iv_empty_data);
        right_return = (ImageView) view.findViewById(R.id.right_return);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        leftReturn.setOnClickListener(this);
        right_return.setOnClickListener(this);
        txt = (TextView) view.findViewById(R.id.txt);
        txt.setOnClickListener(this);
        // Fills the chart with zero bars before any data arrives, so the chart has items to draw
        // from the start.
        setCombineChart();
    }

    public void setShareVisible() {
        // The host activity must be CheckTheNutritionalActivity, or this cast fails. Share is
        // offered only when the week has any nutrient total.
        // An answer that arrives after the page was swapped out has no activity to update.
        if (getActivity() == null) return;
        if (totalNumber > 0) {
            ((CheckTheNutritionalActivity) getActivity()).setShareVISIBLE(true);
        } else {
            ((CheckTheNutritionalActivity) getActivity()).setShareVISIBLE(false);
        }
    }

    /**
     * Updates the activity's share button whenever this page is shown or hidden, based on the
     * totalNumber from the last load.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setShareVisible();
    }


    @Override
    public Bitmap getBitmap() {
        if (scrollView != null) {
            return getBitmap(scrollView);
        }
        return super.getBitmap();
    }

    /**
     * Posted to the UI thread so it can be called from other threads; it copies the week range
     * from txt into text_time for the header.
     */
    @Override
    public void setHeadVisible(final boolean isVisible) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                linear.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                text_time.setText(txt.getText().toString());
            }
        });

    }

    //获取要截取的View
    private Bitmap getBitmap(ScrollView view) {
        int h = 0;
        Bitmap bitmap;
        for (int i = 0; i < view.getChildCount(); i++) {
            h += view.getChildAt(i).getHeight();
        }
        bitmap = Bitmap.createBitmap(view.getWidth(), h, Bitmap.Config.RGB_565);
        if (bitmap != null) {
            view.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    private void setCombineChart() {
        bars = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            bars.add(new BarChartBean(barLabels[i], 0f, 0f, 0f, 0f));
        }
        mCombineChart.setItems(bars);
        setShowHide(false);
        mCombineChart.startAnimation(2000);
    }

    /**
     * Moves the current time by page weeks of 604800 seconds each and returns milliseconds as a
     * string; for example, page -1 gives now minus 604800000 ms.
     */
    private String getDate(int page) {
        return (System.currentTimeMillis() / 1000 + page * 24 * 60 * 60 * 7) * 1000 + "";
    }

    private String getDate() {
        return (System.currentTimeMillis() / 1000 - page * 24 * 60 * 60 * 7) * 1000 + "";
    }

    /**
     * i picks the weekday of the week given by getDate(page), from 1 for Monday to 7 for Sunday,
     * as used by the request and by the per-day matching.
     */
    private String changeTimeYMD(int page, int i) {
        return TimeUtils.changeToTimeWeekStrYear(getDate(page), i);
    }

    private String changeTimeYMD() {
        return TimeUtils.changeToTimeStrYear(getDate());
    }

    @Override
    public void onResume() {
        super.onResume();
        setShareVisible();
    }

    /**
     * 获取某人一周的营养素
     */
    private void getData() {
        showLoading();
        // Asks for days 1 to 7 of the selected week for the stored user_id; the success path
        // relies on bars already holding eight entries.
        NetworkManager.nutritionContent(PreferencesUtil.getInt("user_id", 0), changeTimeYMD(page, 1), changeTimeYMD(page, 7), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String string) {
                dissmissLoading();
                setEnabled(true);
                Gson gson = new Gson();
                final List<MacroAmountNutritionParams> macroAmountNutritionParams = gson.fromJson(string, new TypeToken<List<MacroAmountNutritionParams>>() {
                }.getType());
                // Each bar is matched to the first record whose date string equals that weekday's
                // date, and the break keeps later duplicates from overwriting it.
                for (int i = 0; i < bars.size(); i++) {
                    for (int j = 0; j < macroAmountNutritionParams.size(); j++) {
                        if (changeTimeYMD(page, i + 1).equals(macroAmountNutritionParams.get(j).getDate())) {
                            noRecordForDay = false;
                            bars.get(i).setxLabel(barLabels[i]);
                            bars.get(i).setyNum(macroAmountNutritionParams.get(j).getCarbohudrate());
                            bars.get(i).setyNum1(macroAmountNutritionParams.get(j).getFat());
                            bars.get(i).setyNum2(macroAmountNutritionParams.get(j).getProtein());
                            break;
                        }
                    }
                    if (noRecordForDay) {
                        bars.get(i).setxLabel(barLabels[i]);
                        bars.get(i).setyNum(0f);
                        bars.get(i).setyNum1(0f);
                        bars.get(i).setyNum2(0f);
                    }
                    noRecordForDay = true;
                }
                txt.setText(TimeUtils.changeToTimeStrYMD("" + TimeUtils.changeToTimeWeekLong(getDate(page), 1)) + "-" + TimeUtils.changeToTimeStrYMD("" + TimeUtils.changeToTimeWeekLong(getDate(page), 7)));

                // Reset before summing, so totals from the previous week are not carried into this
                // one.
                nutrientGrams = new double[]{0.0, 0.0, 0.0};
                for (int i = 0; i < macroAmountNutritionParams.size(); i++) {
                    nutrientGrams[0] += macroAmountNutritionParams.get(i).getCarbohudrate();
                    nutrientGrams[1] += macroAmountNutritionParams.get(i).getFat();
                    nutrientGrams[2] += macroAmountNutritionParams.get(i).getProtein();
                }

                // The average divides by 7 whatever the number of recorded days; for example, 700
                // g of carbohydrate in one day still gives an average bar of 100.
                bars.get(bars.size() - 1).setyNum((nutrientGrams[0] / 7));
                bars.get(bars.size() - 1).setyNum1((nutrientGrams[1] / 7));
                bars.get(bars.size() - 1).setyNum2((nutrientGrams[2] / 7));

                // totalNumber decides both the share button and whether the chart or the
                // empty-data image is shown, so it must be set before setShareVisible.
                totalNumber = nutrientGrams[0] + nutrientGrams[1] + nutrientGrams[2];
                setShareVisible();
                if (totalNumber == 0) {
                    setShowHide(false);
                } else {
                    setShowHide(true);
                }

                // Writes a first percentage text into child 2 of each legend row; the loop below
                // replaces that text.
                for (int i = 0; i < nutrientGrams.length; i++) {
                    LinearLayout ll_content = (LinearLayout) linearLayoutDrink.getChildAt(i * 2);
                    TextView number = (TextView) ll_content.getChildAt(2);
                    setDrink(number, nutrientGrams[i]);
                }

                setMaxText(totalNumber);
                // total starts at 10000 basis points, and each nutrient's rounded share is
                // subtracted from it, so the last nonzero nutrient shows the remainder and the
                // shown percentages add up to 100.
                double total = 10000.0, syntotal = 0, percent = 0d;
                for (int i = 0; i < nutrientGrams.length; i++) {
                    syntotal += nutrientGrams[i];
                    // syntotal reaches totalNumber at the last nonzero nutrient; with grams 50, 30
                    // and 20, the first two show 50% and 30% and leave 2000, so the third shows
                    // 2000 / 100 = 20%.
                    if (syntotal == totalNumber) {
                        if (total > 0) {
                            percent = total / 100.0;
                            LinearLayout ll_content = (LinearLayout) linearLayoutDrink.getChildAt(i * 2);
                            TextView number = (TextView) ll_content.getChildAt(2);
                            number.setText(TextUtils.getNumber(percent) + "%(" + TextUtils.getOneTwoThree(nutrientGrams[i]) + "克)");
                        } else {
                            LinearLayout ll_content = (LinearLayout) linearLayoutDrink.getChildAt(i * 2);
                            TextView number = (TextView) ll_content.getChildAt(2);
                            number.setText("0%(0千卡)");
                        }

                    } else {
                        if (total > 0) {
                            LinearLayout ll_content = (LinearLayout) linearLayoutDrink.getChildAt(i * 2);
                            TextView number = (TextView) ll_content.getChildAt(2);
                            percent = nutrientGrams[i] * 100.0 / totalNumber;
                            number.setText(TextUtils.getNumber(percent) + "%(" + TextUtils.getOneTwoThree(nutrientGrams[i]) + "克)");
                        } else {
                            LinearLayout ll_content = (LinearLayout) linearLayoutDrink.getChildAt(i * 2);
                            TextView number = (TextView) ll_content.getChildAt(2);
                            number.setText("0%(0千卡)");
                        }
                    }
                    total -= Double.parseDouble(TextUtils.getNumber(nutrientGrams[i] * 10000.0 / totalNumber));
                }

                // Child 1 of each legend row is the name label, filled in nutrientNames order.
                for (int i = 0; i < nutrientNames.length; i++) {
                    LinearLayout ll_content = (LinearLayout) linearLayoutDrink.getChildAt(i * 2);
                    TextView content = (TextView) ll_content.getChildAt(1);
                    setTextContent(content, nutrientNames[i]);
                }

                LinearLayout ll_drink = (LinearLayout) linearLayoutDrink.getChildAt(6);
                ll_drink.setVisibility(View.GONE);
                // The chart is given the same list it already holds, with its entries changed in
                // place, after all values are set.
                mCombineChart.setItems(bars);

            }

            // Re-enables the arrows so the user can retry; the chart keeps the values from the
            // last successful load.
            @Override
            public void onFailed(int error_code, String message) {
                dissmissLoading();
                ToastUtil.showSimpleNoInternetToast(getActivity());
                setEnabled(true);
            }


        });
    }

    /**
     * true shows the chart and legend and hides the empty-data image; false does the opposite.
     */
    private void setShowHide(boolean b) {
        scrollView.setVisibility(b ? View.VISIBLE : View.GONE);
        iv_empty_data.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    private void setDrink(TextView number, double grams) {
        number.setText(com.belnelio.healthrecordlib.diary.sportDetails.Number.getPercent(grams, totalNumber) + "%(" + TextUtils.getOneTwoThree(grams) + "千卡)");
    }

    /**
     * BigDecimal is built from the exact double value, so 2.25 becomes 2.3 under HALF_UP.
     */
    public static double round(double value) { //四舍五入保留一位小数
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    private void setMaxText(double totalNumber) {
    }

    /**
     * Values whose text ends in "0" are cut to an integer, such as 50.0 to "50"; others get one
     * decimal, such as 33.33 to "33.3".
     */
    private String getStringPercent(double percent) {
        String text = percent + "";
        String result = "";
        if (text.endsWith("0")) {
            result = (int) percent + "";
        } else {
            result = String.format("%.1f", percent) + "";
        }
        return result;
    }

    private void setTextContent(TextView content, String text) {
        content.setText(text);
    }

    /**
     * The arrows are disabled while a request runs and enabled again by both response callbacks,
     * which stops taps from stacking page changes.
     */
    private void setEnabled(boolean enabled) {
        if (leftReturn != null) {
            leftReturn.setEnabled(enabled);
        }
        if (right_return != null) {
            right_return.setEnabled(enabled);
        }
    }

    @Override
    public void onClick(View v) {
        // Disabling comes first; the right-arrow branch at page 0 and the date-label branch enable
        // the arrows again because they send no request.
        setEnabled(false);
        if (v == leftReturn) {

            page--;
            // Recomputed from the new page, so the activity is given a time in the target week and
            // not the chosen day.
            timestamp = (System.currentTimeMillis() / 1000 + (page * 24 * 60 * 60 * 7)) * 1000;
            if (null != fraToActData) {
                fraToActData.toActivityData(timestamp);
            }
            right_return.setImageResource(R.mipmap.arror_right);
            getData();
        } else if (v == right_return) {
            // page 0 is the current week, so moving forward from it is refused.
            if (page == 0) {
                setEnabled(true);
                return;
            }
            page++;
            timestamp = (System.currentTimeMillis() / 1000 + (page * 24 * 60 * 60 * 7)) * 1000;
            if (null != fraToActData) {
                fraToActData.toActivityData(timestamp);
            }
            if (page == 0) {
                right_return.setImageResource(R.mipmap.right_circle);
            } else {
                right_return.setImageResource(R.mipmap.arror_right);
            }
            getData();
        } else if (v == txt) { //天
            setEnabled(true);
            // The label stays disabled while the picker is open, and either dismissing it or
            // picking a date enables it again.
            txt.setEnabled(false);
            TimeShow mTimeShow = new TimeShow();
            mTimeShow.setIsCycle(false)
                    .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                    .setOnDissmissListener(new BasePickerView.OnBasePickerDismissListener() {
                        @Override
                        public void setDismiss() {
                            txt.setEnabled(true);
                        }
                    })
                    .setTimePop(getContext(), timestamp, new TimeShow.OnTimeListener() {
                        @Override
                        public void onTime(long date) {
                            txt.setEnabled(true);
                            // A future date is rejected with a toast and nothing is loaded; a past
                            // date is turned into a page by setTimePage before the fetch.
                            if (System.currentTimeMillis() < date) {
                                ToastUtil.showToast(getActivity(), "日期不能迟于今天");
                            } else {
                                timestamp = date;
                                if (null != fraToActData) {
                                    fraToActData.toActivityData(timestamp);
                                }
                                setTimePage(timestamp);
                                setEnabled(false);
                                getData();//获取数据
                            }
                        }
                    });
        }
    }

    /**
     * Works out page by comparing the week start of timestamp with the week start of now, then
     * sets the arrow icon and the week range label.
     */
    private void setTimePage(long timestamp) {
        //页数
        double dayGap = (int) ((TimeUtils.changeToTimeWeekLong(String.valueOf(timestamp), 1) / 1000 +
                (timestamp > System.currentTimeMillis() ? 100 : -100) -
                (TimeUtils.changeToTimeWeekLong(String.valueOf(System.currentTimeMillis()), 1) / 1000)) / (24 * 60 * 60));
        // The day gap between the two week starts is divided by 7 and rounded to the nearest
        // week, so -14 days gives page -2; the ±100 seconds above keeps the gap just past a
        // whole day before the int cast.
        page = (int) Math.round(dayGap / 7);
        // The icon for page 0 marks the current week, where the right arrow does nothing.
        if (page == 0) {
            right_return.setImageResource(R.mipmap.right_circle);
        } else {
            right_return.setImageResource(R.mipmap.arror_right);
        }
        //更改时间
        txt.setText(TimeUtils.changeToTimeStrYMD("" + TimeUtils.changeToTimeWeekLong(getDate(page), 1)) + "-" + TimeUtils.changeToTimeStrYMD("" + TimeUtils.changeToTimeWeekLong(getDate(page), 7)));

    }


}
