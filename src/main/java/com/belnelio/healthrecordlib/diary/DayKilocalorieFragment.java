/*
 * Shows one day's calorie intake split into breakfast, lunch, dinner and snack, as a pie chart
 * plus one row per meal, and lets the user move between days. The day shown is held as page, a
 * whole-day offset from now: getDate derives a timestamp from it, and that timestamp feeds both
 * the request dates and the header text. getData fetches the day's values, writes them into
 * mealCalories, and from them sets the total, the limit markers, the pie slices and the row texts.
 * totalCalories decides whether the host activity's share entry is shown and whether the chart or
 * the empty image is visible. The arrows and the date picker change page or timeStemp first,
 * report the new time to the host, and then call getData.
 */
package com.belnelio.healthrecordlib.diary;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import com.belnelio.healthrecordlib.utils.Pie;
import com.belnelio.healthrecordlib.utils.PieView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Handles clicks for the two arrow buttons and the date text; every other view only shows data.
 */
public class DayKilocalorieFragment extends BaseFragment implements View.OnClickListener {


    private LinearLayout linearlayout;
    private ImageView imageView;
    private LinearLayout linear;
    private TextView text_time;
    private View mView;
    private SimpleDateFormat sdf;
    private Date date;
    private ImageView mLeft;
    private ImageView mRight;
    //日期
    private TextView txt;
    private LinearLayout linearLayoutDrink;
    private PieView pieView;
    private TextView tvNomalData;
    //该餐摄入的卡路里数量
    private ArrayList<Pie> pieArrayList = new ArrayList<Pie>();
    private List<DayKilocalorieParams> kilocalorieParams;
    /**
     * Index order breakfast, lunch, dinner, snack is shared by mealNames, mealCalories, the colour array and the
     * row layout.
     */
    private String[] mealNames = new String[]{"早餐", "午餐", "晚餐", "加餐"};
    /**
     * Overwritten on each successful response. Before the first response they are zero, so the Pie
     * objects built in initView start with zero values.
     */
    private double[] mealCalories = new double[]{0, 0, 0, 0};
    /**
     * Read from the layout in initView before any highlighting, so each response can return the
     * rows to their unflagged look before checking the limits again.
     */
    private ColorStateList[] defaultPercentColors = new ColorStateList[mealNames.length];
    private int[] defaultMarkerVisibility = new int[mealNames.length];
    /**
     * Day offset from today in whole days: 0 is today and negative values are past days. The right
     * arrow will not move past 0.
     */
    private int page = 0;
    /**
     * Starts at zero, so the share entry stays hidden until a response reports intake.
     */
    private double totalCalories = 0;
    /**
     * Milliseconds of the selected day; it is passed to the host through fraToActData and used as
     * the starting value of the date picker.
     */
    private long timeStemp;
    private ScrollView scrollView;
    private TextView tvTotalData;

    /**
     * The layout is inflated and wired only on the first call, because mView is kept between
     * calls, while the arguments are applied and the data fetched again on every call. setTimePage
     * must run before getData, because getData takes its dates from page.
     */
    @Override
    protected View setView(LayoutInflater inflater, ViewGroup container) {
        Bundle arguments = getArguments();
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_kilocalorie, container, false);
            initView(mView);
        }
        if(arguments!=null){
            // A missing "time" key gives 0, which setTimePage turns into a page offset reaching
            // back to the epoch day.
            timeStemp = arguments.getLong("time", 0);
            setTimePage(timeStemp);
        }
        getData();
        return mView;
    }

    /**
     * Every visibility change shows the empty image, and only a later successful response with a
     * positive total brings the chart back.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        ShowHide(false);
    }

    private void initView(View view) {
        text_time = view.findViewById(R.id.text_time);
        this.linear = view.findViewById(R.id.linear);
        linearlayout = view.findViewById(R.id.linearlayout);
        imageView = view.findViewById(R.id.iv_empty_data);
        scrollView = view.findViewById(R.id.scrollView);
        tvNomalData = view.findViewById(R.id.tvNomalData);
        mLeft = view.findViewById(R.id.left_return);
        mRight = view.findViewById(R.id.right_return);
        mRight.setOnClickListener(this);
        mLeft.setOnClickListener(this);
        tvTotalData = view.findViewById(R.id.tvTotalData);
        txt = view.findViewById(R.id.txt);
        txt.setOnClickListener(this);
        linearLayoutDrink = view.findViewById(R.id.linearLayout_drink);
        pieView = view.findViewById(R.id.pie_view);
        // Colours are matched to meals by index, so this array must stay the same length and order
        // as mealNames.
        int[] color = new int[]{R.color.color_circile70A4FC, R.color.color_circile6ADE90, R.color.color_circileF6A661, R.color.color_circileEC7B7A};
        // Builds one Pie per meal from the zero-valued mealCalories and the row colour; getData
        // later updates these same Pie objects in place.
        for (int i = 0; i < mealNames.length; i++) {
            // Only even-indexed children of linearLayoutDrink are meal rows, in mealNames order. In each
            // row, child 0 is the colour swatch, child 2 the percentage text and child 3 the
            // over-limit marker.
            TextView textView = (TextView) ((LinearLayout) linearLayoutDrink.getChildAt(i * 2)).getChildAt(0);
            textView.setBackgroundColor(getResources().getColor(color[i]));
            defaultPercentColors[i] = ((TextView) ((LinearLayout) linearLayoutDrink.getChildAt(i * 2)).getChildAt(2)).getTextColors();
            defaultMarkerVisibility[i] = ((LinearLayout) linearLayoutDrink.getChildAt(i * 2)).getChildAt(3).getVisibility();
            Pie pie = new Pie(mealCalories[i], mealNames[i], getResources().getColor(color[i]));
            pieArrayList.add(pie);
        }
        ShowHide(false);
    }

    /**
     * Shifts the current time by page days at second precision and returns milliseconds as a
     * string. Example: page = -2 gives (now in seconds - 172800) * 1000.
     */
    private String getDate() {
        return "" + ((System.currentTimeMillis() / 1000) + page * 86400) * 1000;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setHeadVisible(final boolean isVISIBLE) {
        // Posted to the UI thread so the header can be toggled from any thread; the header copies
        // whatever txt shows when the Runnable runs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                text_time.setText(txt.getText().toString());
                linear.setVisibility(isVISIBLE ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Used as both the start and the end of the request range, so each request covers a single
     * day.
     */
    private String changeTimeYMD() {
        return TimeUtils.changeToTimeStrYear(getDate());
    }

    @Override
    public void onResume() {
        super.onResume();
        setShareVisible();
    }

    /**
     * The share entry is shown only when totalCalories is above zero. The null check skips the
     * call while the fragment has no activity.
     */
    public void setShareVisible() {
        if ((CheckTheNutritionalActivity) getActivity() != null) {
            if (totalCalories > 0) {
                ((CheckTheNutritionalActivity) getActivity()).setShareVISIBLE(true);
            } else {
                ((CheckTheNutritionalActivity) getActivity()).setShareVISIBLE(false);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public Bitmap getBitmap() {
        // When the scroll view exists, the whole scroll content is captured, not only the part
        // currently on screen.
        if(scrollView!=null) {
           return getBitmap(scrollView);
        }
        return super.getBitmap();


    }

    /**
     * The height is the sum of the children's heights, so content below the visible area is
     * included. RGB_565 stores no alpha. Example: a single 2400 px child in a 1080 px wide view
     * gives a 1080x2400 bitmap.
     */
    private Bitmap getBitmap(ScrollView scrollView) {
        int h = 0;
        Bitmap bitmap;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            scrollView.draw(canvas);
        }
        return bitmap;


    }

    /**
     * Requests the day's nutrition data for the stored user id. On success it rebuilds the header,
     * meal values, limit markers, total, share entry, empty state, pie and row texts. Callers
     * disable the arrows before calling, and both callbacks enable them again.
     */
    private void getData() {
        showLoading();
        NetworkManager.nutritionCalories(PreferencesUtil.getInt("user_id", 0), changeTimeYMD(), changeTimeYMD(), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                dissmissLoading();
                setEnabled(true);
                tvNomalData.setText("推荐摄入量：" + TextUtils.getOneTwoThree(PreferencesUtil.getDouble("standardInCalories", 0)) + "千卡");
                Gson gson = new Gson();
                kilocalorieParams = gson.fromJson(response, new TypeToken<List<DayKilocalorieParams>>() {
                }.getType());
                txt.setText(TimeUtils.changeToTimeStrYMD(getDate()) + " " + getWeek(changeTimeYMD()));
                // Every entry overwrites mealCalories, so only the last entry's meal values are kept.
                for (int i = 0; i < kilocalorieParams.size(); i++) {
                    mealCalories[0] = kilocalorieParams.get(i).getBreaker();
                    mealCalories[1] = kilocalorieParams.get(i).getLunch();
                    mealCalories[2] = kilocalorieParams.get(i).getDinner();
                    mealCalories[3] = kilocalorieParams.get(i).getSock();
                }
                // 早餐、晚餐超过推荐量的30%、午餐超过40%时标红提示，加餐不提示
                for (int i = 0; i < mealCalories.length; i++) {
                    ((TextView) ((LinearLayout) linearLayoutDrink.getChildAt(i * 2)).getChildAt(2)).setTextColor(defaultPercentColors[i]);
                    ((LinearLayout) linearLayoutDrink.getChildAt(i * 2)).getChildAt(3).setVisibility(defaultMarkerVisibility[i]);
                    // Indexes 0 and 3 stay in their default state, index 1 is compared with 40% of
                    // the recommended intake, and only index 2 reaches the 30% check below.
                    // Example: a recommended intake of 2000 flags lunch above 800 and dinner above
                    // 600.
                    if (i == 0) {

                    } else if (i == 1) {
                        if (mealCalories[i] > Double.parseDouble("" + PreferencesUtil.getDouble("standardInCalories", 0)) * 0.4) {
                            ((TextView) ((LinearLayout) linearLayoutDrink.getChildAt(i * 2)).getChildAt(2)).setTextColor(Color.parseColor("#F56C6C"));
                            ((TextView) ((LinearLayout) linearLayoutDrink.getChildAt(i * 2)).getChildAt(3)).setVisibility(View.VISIBLE);
                        }
                        continue;
                    } else if (i != 2) {
                        continue;
                    }
                    if (mealCalories[i] > Double.parseDouble("" + PreferencesUtil.getDouble("standardInCalories", 0)) * 0.3) {
                        ((TextView) ((LinearLayout) linearLayoutDrink.getChildAt(i * 2)).getChildAt(2)).setTextColor(Color.parseColor("#F56C6C"));
                        ((TextView) ((LinearLayout) linearLayoutDrink.getChildAt(i * 2)).getChildAt(3)).setVisibility(View.VISIBLE);
                    }

                }
                // Adding left to right here matches the running sum in the text loop below, which
                // starts at 0 + mealCalories[0], so the equality test there can hold exactly.
                totalCalories = mealCalories[0] + mealCalories[1] + mealCalories[2] + mealCalories[3];
                // 分享入口
                setShareVisible();
                if (totalCalories == 0) {
                    ShowHide(false);
                } else {
                    ShowHide(true);
                }
                // Updates the Pie objects created in initView in place, then hands the same list
                // to pieView.
                for (int i = 0; i < mealCalories.length; i++) {
                    pieArrayList.get(i).setPieValue(com.belnelio.healthrecordlib.diary.sportDetails.Number.getPercent(mealCalories[i], totalCalories));
                }
                setMaxText(totalCalories);
                pieView.SetPie(pieArrayList);
                double sub = 0;
                // Holds the remaining share in hundredths of a percent, so 10000 means 100%.
                double percent = 10000;

                // 最后一项取剩余百分比，保证各项之和为100%
                for (int i = 0; i < mealCalories.length; i++) {
                    sub += mealCalories[i];
                    Log.i("devlog", "" + mealCalories[i]);
                    // The row whose running sum first reaches the total shows the remainder, so
                    // the displayed shares add up. Example: with three equal meals and no snack,
                    // if the first two each subtract 3333, dinner shows 3334/100; the snack row
                    // then finds percent at 0 and shows 0%(0千卡).
                    if (sub == totalCalories && percent > 0) {
                        ((TextView) ((LinearLayout) linearLayoutDrink.getChildAt(i * 2)).getChildAt(2)).setText(TextUtils.getNumber(percent / 100) + "%(" + TextUtils.getOneTwoThree(mealCalories[i]) + "千卡)");
                    } else if (percent > 0) {
                        ((TextView) ((LinearLayout) linearLayoutDrink.getChildAt(i * 2)).getChildAt(2)).setText(TextUtils.getNumber(mealCalories[i] * 100 / totalCalories) + "%(" + TextUtils.getOneTwoThree(mealCalories[i]) + "千卡)");
                    } else {
                        ((TextView) ((LinearLayout) linearLayoutDrink.getChildAt(i * 2)).getChildAt(2)).setText("0%(0千卡)");
                    }
                    // Subtracts this row's share as formatted by getNumber and parsed back, so the
                    // remainder carries the same rounding as the displayed text.
                    percent -= Double.parseDouble(TextUtils.getNumber(mealCalories[i] * 10000 / totalCalories));
                }

            }

            // Resets the total so the share entry hides; the meal values, rows and pie keep
            // whatever the last success set.
            @Override
            public void onFailed(int code, String msg) {
                setEnabled(true);
                ToastUtil.showSimpleNoInternetToast(getActivity());
                dissmissLoading();
                totalCalories = 0;
                setShareVisible();
            }
        });
    }

    /**
     * The scroll content and the empty image are always shown in opposite states.
     */
    private void ShowHide(boolean show) {
        scrollView.setVisibility(show ? View.VISIBLE : View.GONE);
        imageView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void setMaxText(double data) {
        tvTotalData.setText("总摄入量:" + TextUtils.getOneTwoThree(data) + "千卡");
    }

    /**
     * Uses the field totalCalories, not a parameter, as the total. Example: 150 of 900 gives 1667
     * hundredths, which returns 16.6, cut to one decimal rather than rounded.
     */
    private double getPercentNo(double percent) {
        int oneTen = (int) Math.round(percent * 10000 / totalCalories);
        // When the last digit is zero the value is already exact to a tenth. Example: 1670 returns
        // 16.7.
        return oneTen % 10 == 0 ? oneTen / 100.0 : oneTen / 10 * 1.0 / 10;
    }

    /**
     * Decides from the double's string form. Example: 25.0 prints as "25", and 16.6 goes through
     * "%.1f" and prints as "16.6".
     */
    private String getStringPercent(double percent) {
        String begin = percent + "";
        if (begin.endsWith("0")) {
            return "" + (int) percent;
        } else {
            return String.format("%.1f", percent);
        }
    }

    /**
     * Computes yesterday as yyyy-MM-dd and stores it in the sdf and date fields; the weekday
     * string from getWeek is thrown away.
     */
    private void setData() {
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        date = new Date();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -1);
        date = calendar.getTime();
        getWeek(sdf.format(date));
    }

    /**
     * Parses a yyyy-MM-dd string and appends the Chinese weekday numeral, so Monday gives 星期一 and
     * Sunday gives 星期日. If parsing fails, the calendar keeps the current time and today's weekday
     * is returned.
     */
    private String getWeek(String pTime) {
        String Week = "星期";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            Week += "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            Week += "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            Week += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            Week += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            Week += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            Week += "六";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            Week += "日";
        }
        return Week;
    }

    @Override
    public void onClick(View view) {
        // Moving back is always allowed. timeStemp is rebuilt from the current time and the new
        // page, and the right icon becomes the active arrow because page is now below zero.
        if (view == mLeft) {
            setEnabled(false);
            page--;
            timeStemp = ((System.currentTimeMillis() / 1000) + page * 86400) * 1000;
            if (fraToActData != null) {
                fraToActData.toActivityData(timeStemp);
            }
            mRight.setImageResource(R.mipmap.arror_right);
            getData();
        } else if (view == mRight) {
            // On today the right arrow does nothing, so arrows can never page into the future.
            if (page == 0) {
                return;
            }
            page++;
            setEnabled(false);

            timeStemp = ((System.currentTimeMillis() / 1000) + page * 86400) * 1000;

            if (fraToActData != null) {
                fraToActData.toActivityData(timeStemp);
            }
            // The right_circle icon marks that today is shown.
            if (page == 0) {
                mRight.setImageResource(R.mipmap.right_circle);
            } else {
                mRight.setImageResource(R.mipmap.arror_right);
            }
            getData();
        } else if (view == txt) {
            // Disabled until the picker is dismissed or a time is chosen, so only one picker opens
            // at a time.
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
                    // A future time is rejected with a toast and leaves timeStemp and page
                    // unchanged.
                    if (System.currentTimeMillis() < time) {
                        ToastUtil.showToast(getActivity(), "日期不能迟于今天");
                    } else {
                        timeStemp = time;
                        if (fraToActData != null) {
                            fraToActData.toActivityData(timeStemp);
                        }
                        setTimePage(timeStemp);
                        getData();
                    }
                }
            });
        }
    }

    /**
     * Converts a timestamp into a whole-day offset: the difference from now in seconds, pushed 100
     * seconds further from zero in the direction of its sign, then cut toward zero by integer
     * division. Example: 86300 s before now gives -86400 / 86400 = -1, and exactly 172800 s before
     * gives -2. The header is then rebuilt from page, so it shows now shifted by whole days.
     */
    private void setTimePage(long timeStemp) {
        page = (int) (((timeStemp / 1000) + (timeStemp > System.currentTimeMillis() ? 100 : -100) - (System.currentTimeMillis() / 1000)) / 86400);
        if (page == 0) {
            mRight.setImageResource(R.mipmap.right_circle);
        } else {
            mRight.setImageResource(R.mipmap.arror_right);
        }
        txt.setText(TimeUtils.changeToTimeStrYMD(getDate()) + " " + getWeek(changeTimeYMD()));
    }

    /**
     * Only the arrows are toggled here; the date text is enabled and disabled separately in
     * onClick.
     */
    private void setEnabled(boolean isEnabled) {
        mLeft.setEnabled(isEnabled);
        mRight.setEnabled(isEnabled);
    }

    private void setDrink(TextView view, double percent) {
    }
}
