/*
 * Shows one day's carbohydrate, fat and protein intake as a pie chart and three rows of percentage
 * and grams, with arrows and a date picker to move between days up to today. The selected day is
 * held in timestamp and in page, its whole-day offset from now. getData derives page from
 * timestamp, requests that date for the stored user, fills the pies and rows on success, and
 * re-enables the arrows on either outcome. totalGrams, set from each response, decides whether the
 * chart or the empty image shows, and through setShareVisible whether the hosting
 * CheckTheNutritionalActivity offers sharing. getBitmap renders the scroll content to an image.
 */
package com.belnelio.healthrecordlib.diary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.res.ColorStateList;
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
import com.belnelio.commonlib.base.BaseFragment;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.TimeShow;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.commonlib.utils.editUtils.TextUtils;
import com.belnelio.healthrecordlib.R;
import com.belnelio.healthrecordlib.diary.sportDetails.Number;
import com.belnelio.healthrecordlib.utils.Pie;
import com.belnelio.healthrecordlib.utils.PieView;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 宏量营养素day模式
 */
public class DayMacroAmountNutritionFragment extends BaseFragment implements View.OnClickListener {
    private PieView pieView;
    /**
     * Holds three pies built once in initView; getData only rewrites their values and hands this
     * same list to the pie view.
     */
    private ArrayList<Pie> pieArrayList=new ArrayList<>();
    private String[] nutrientNames=new String[]{"碳水化合物","脂肪","蛋白质"};
    /**
     * Grams per nutrient in nutrientNames order, replaced by a fresh array on each successful
     * response.
     */
    private double []nutrientGrams=new double[]{0,0,0};
    private LinearLayout linearLayout,linearLayoutDrink,linear;
    private ImageView mLeft,mRight;
    private int page=0; //相对今天的天数偏移
    private ScrollView scrollView;
    private TextView tvNomalData, tvTotalData, txt, text_time;
    private View mView;
    private ImageView imageView;
    /**
     * Milliseconds of the shown day; the arrow handlers and the date picker write it, and getData
     * turns it back into page.
     */
    private long timestamp;
    /**
     * Kept so each visibility change can reread the "time" argument.
     */
    private Bundle bundle;
    @Override
    protected View setView(LayoutInflater inflater, ViewGroup container) {
        bundle = getArguments();
        // initView appends to pieArrayList, so inflating and initializing only once keeps the list
        // at three pies when the view is requested again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_macro_amount_nutrition, container, false);
            initView(mView);
        }
        // Starts on the empty image until a response reports nonzero grams.
        ShowHide(false);
        if (bundle != null) {
            timestamp = bundle.getLong("time", 0);
            setTimePage(timestamp);
            getData();
        }
        return mView;
    }
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        ShowHide(false);
        // Reloads from the argument timestamp, replacing any day picked inside the fragment since.
        if (bundle != null) {
            timestamp = bundle.getLong("time", 0);
            setTimePage(timestamp);
            getData();
        }
        getData();
    }
    /**
     * Starts at zero, so the share button stays hidden until a response reports intake.
     */
    private double totalGrams=0;
    /**
     * Captured once in initView from each row's percentage text and warning view, so getData can
     * put rows back before deciding whether to flag them.
     */
    private ColorStateList[] defaultPercentColors = new ColorStateList[3];
    private int[] defaultWarnVisibility = new int[3];
    private void initView(View view) {
        text_time = view.findViewById(R.id.text_time);
        linear = view.findViewById(R.id.linear);
        tvNomalData = view.findViewById(R.id.tvNomalData);
        linearLayout = view.findViewById(R.id.linearLayout);
        tvTotalData = view.findViewById(R.id.tvTotalData);
        imageView = view.findViewById(R.id.iv_empty_data);
        scrollView = view.findViewById(R.id.scrollView);
        mLeft = view.findViewById(R.id.left_return);
        mRight = view.findViewById(R.id.right_return);
        mRight.setOnClickListener(this);
        mLeft.setOnClickListener(this);
        txt = view.findViewById(R.id.txt);
        txt.setOnClickListener(this);
        pieView = view.findViewById(R.id.pie_view);
        linearLayoutDrink = view.findViewById(R.id.linearLayout_drink);

        // Four colors are defined but the loop below uses only the first three; the fourth row, at
        // child index 6, is hidden after each load.
        final int  [] colors=new int[]{getResources().getColor(R.color.color_circleAB6DE1),
                getResources().getColor(R.color.color_circleEC88A6),
                getResources().getColor(R.color.color_circleF6D25B),
                getResources().getColor(R.color.color_circle6A97F2)};

        for (int i=0;i<nutrientNames.length;i++){
            // Nutrient rows sit at even child indices 0, 2 and 4; in each row child 0 is the color
            // swatch, child 1 the name, child 2 the percentage text and child 3 the warning view.
            LinearLayout linearLayout=(LinearLayout)linearLayoutDrink.getChildAt(i*2);

            TextView textView=(TextView)linearLayout.getChildAt(0);

            textView.setBackgroundColor(colors[i]);

            defaultPercentColors[i] = ((TextView) linearLayout.getChildAt(2)).getTextColors();
            defaultWarnVisibility[i] = linearLayout.getChildAt(3).getVisibility();

            // Pies start at 0 from nutrientGrams and are refilled with percentages in getData, in nutrientNames order:
            // carbohydrate, fat, protein.
            Pie pie=new Pie(nutrientGrams[i],nutrientNames[i],colors[i]);

            pieArrayList.add(pie);

        }
        // Uses scrollView and imageView, so it must come after their lookups above.
        ShowHide(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        setShareVisible();
    }

    private String getDate() {
        // Current time truncated to whole seconds, shifted by page days and returned as
        // milliseconds in a string; with page -2 it is the same clock time two days ago.
        return (System.currentTimeMillis() / 1000 + page * 3600 * 24) * 1000 + "";
    }

    //设置界面展示
    private void ShowHide(boolean is) {
        if (is) {
            scrollView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public void setShareVisible() {
        // getActivity is null once the fragment is detached, so nothing is updated then.
        if (((CheckTheNutritionalActivity) getActivity()) == null) {
            return;
        }
        if (totalGrams > 0) {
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
        Bitmap bitmap = null;
        // Falls back to the base capture only while the view has not been initialized.
        if (scrollView != null) {
            bitmap = getBitmap(scrollView);
        } else {
            bitmap = super.getBitmap();
        }
        return bitmap;
    }

    @Override
    public void setHeadVisible(final boolean isVisible) {
        // Posted to the UI thread so callers on other threads can toggle the header; it also
        // copies the current date label into text_time so the header shows the same day.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                linear.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                text_time.setText(txt.getText().toString());
            }
        });
    }

    private Bitmap getBitmap(ScrollView sv) {
        int h = 0;
        Bitmap bitmap = null;
        // 获取scrollview实际高度
        for (int i = 0; i < sv.getChildCount(); i++) {
            // The bitmap height is the sum of the children's heights, so content scrolled out of
            // view is included.
            h += sv.getChildAt(i).getHeight();
        }
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(sv.getWidth(), h, Bitmap.Config.RGB_565);
        if (bitmap != null) {
            final Canvas canvas = new Canvas(bitmap);
            sv.draw(canvas);
        }
        return bitmap;
    }

    private String changeTimeYMD() {
        // getWeek parses this string with the pattern yyyy-MM-dd.
        return TimeUtils.changeToTimeStrYear(getDate());
    }


    private void getData() {
        long nudge = 0L;
		if (timestamp > System.currentTimeMillis()) {
            nudge = 100;
        } else {
            nudge = -100;
        }
        // Integer division truncates toward zero, so a difference just short of 86400 s would
        // count as 0 days. The 100-second nudge in the sign's direction absorbs that: a difference
        // of -86350 s becomes -86450 and gives page -1.
        page = (int) (((timestamp / 1000) + nudge - System.currentTimeMillis() / 1000) / 86400);
        showLoading();
        Log.i("songmin", "page=" + page + "   " + TimeUtils.changeToTimeYMDHm(getDate()));

        // The same date is sent as both start and end, so one day is requested; user_id defaults
        // to 0 when unset.
        NetworkManager.nutritionContent(PreferencesUtil.getInt("user_id", 0), changeTimeYMD(), changeTimeYMD(), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String response) {
                dissmissLoading();
                tvNomalData.setText("推荐摄入量："+TextUtils.getOneTwoThree(PreferencesUtil.getDouble("standardInCalories",0))+"千卡");
                // Re-enables the arrows that onClick disabled, so taps cannot start a second load
                // while one is pending.
                setEnabled(true);
                // After an arrow tap, the date label changes only here, once the response arrives.
                txt.setText(TimeUtils.changeToTimeStrYMD(getDate()) + " " + getWeek(changeTimeYMD()));
                Gson gson = new Gson();
                Type listType = new TypeToken<List<MacroAmountNutritionParams>>() {
                }.getType();
                List<MacroAmountNutritionParams> list = gson.fromJson(response, listType);

               // A null list leaves nutrientGrams at zero, so totalGrams is 0 and the empty image shows.
               if (list!=null) {
                     int size = list.size();
               }

                    // Reset before the loop so an empty list shows zero rather than the previous
                    // day's grams.
                    nutrientGrams = new double[]{0, 0, 0};

                    // Each pass overwrites nutrientGrams, so only the last list entry's grams are kept,
                    // while setMaxText below reads the first entry's energy.
                    for (int i = 0; list != null && i < list.size(); i++) {
                        nutrientGrams[0] = (list.get(i).getCarbohudrate());
                        nutrientGrams[1] = (list.get(i).getFat());
                        nutrientGrams[2] = (list.get(i).getProtein());
                    }
                    totalGrams = nutrientGrams[0] + nutrientGrams[1] + nutrientGrams[2];
                    setShareVisible();
                    if (totalGrams == 0) {
                        ShowHide(false);
                    } else {
                        ShowHide(true);
                    }
                    for (int i = 0; i < nutrientGrams.length; i++) {
                        // Each value is that nutrient's share of totalGrams, written into the pies
                        // in the same order they were built in initView.
                        pieArrayList.get(i).setPieValue(Number.getPercent(nutrientGrams[i], totalGrams));
                    }
                    if (list!=null&&list.size()>0) {
                        // Total intake comes from the response's energy field, not from the gram
                        // sum.
                        setMaxText(list.get(0).getEngrgy());
                    }
                    pieView.SetPie(pieArrayList);
                    for (int i=0;i<nutrientGrams.length;i++){
                        LinearLayout row = (LinearLayout) linearLayoutDrink.getChildAt(i * 2);
                        ((TextView) row.getChildAt(2)).setTextColor(defaultPercentColors[i]);
                        row.getChildAt(3).setVisibility(defaultWarnVisibility[i]);
                        if(i==1){
                            // Fat (index 1) is flagged once it exceeds 0.4 × standardInCalories;
                            // the other two use 0.3. Flagging turns child 2 red and shows child 3.
                            // Each pass first restores their initial look.
                            if(nutrientGrams[i]>Double.parseDouble(PreferencesUtil.getDouble("standardInCalories",0)+"")*0.4) {
                                ((TextView) row.getChildAt(2)).setTextColor(Color.parseColor("#F56C6C"));
                                ((TextView) row.getChildAt(3)).setVisibility(View.VISIBLE);
                            }
                            continue;
                        }
                        // Only carbohydrate (index 0) and protein (index 2) reach this check.
                        if(nutrientGrams[i]>Double.parseDouble(PreferencesUtil.getDouble("standardInCalories",0)+"")*0.3) {
                            ((TextView) row.getChildAt(2)).setTextColor(Color.parseColor("#F56C6C"));
                            ((TextView) row.getChildAt(3)).setVisibility(View.VISIBLE);
                        }
                    }
                    // dataTotal counts hundredths of a percent, starting at 10000 = 100%. The row
                    // where the running sum reaches totalGrams shows whatever the earlier rows left, so
                    // the displayed shares add up to 100%. For example, if two rows took 3333
                    // each, the last shows 33.34%.
                    double dataTotal=10000d;
                    double totalD=0;
                    for (int i=0;i<nutrientGrams.length;i++){

                        totalD+=nutrientGrams[i];
                        // The exact double comparison holds because totalD adds nutrientGrams in the same
                        // order as totalGrams. Zero rows after that point find dataTotal near 0 and fall
                        // to "0%".
                        if(totalD==totalGrams&&dataTotal>0){
                            ((TextView)((LinearLayout)linearLayoutDrink.getChildAt(i*2)).getChildAt(2)).setText(TextUtils.getNumber(dataTotal/100)+"%"+"("+TextUtils.getOneTwoThree(nutrientGrams[i])+"克"+")");
                        }else if(dataTotal>0){
                            ((TextView)((LinearLayout)linearLayoutDrink.getChildAt(i*2)).getChildAt(2)).setText(TextUtils.getNumber(nutrientGrams[i]*100/totalGrams)+"%"+"("+TextUtils.getOneTwoThree(nutrientGrams[i])+"克"+")");
                        }else{
                            ((TextView)((LinearLayout)linearLayoutDrink.getChildAt(i*2)).getChildAt(2)).setText("0%"+"(0克)");
                        }
                        // Subtracts this row's share in hundredths of a percent, after rounding it
                        // through TextUtils.getNumber. The row where the running sum reaches
                        // totalGrams then receives the remainder.
                        dataTotal-=Double.parseDouble(TextUtils.getNumber(nutrientGrams[i]*10000/totalGrams));
                    }

                    // Names are rewritten after every load, and the layout's fourth row is hidden
                    // just after.
                    for (int i=0;i<nutrientNames.length;i++){
                        setTextContent(  (TextView)((LinearLayout)linearLayoutDrink.getChildAt(i*2)).getChildAt(1),nutrientNames[i]);
                    }
                    ((LinearLayout)linearLayoutDrink.getChildAt(6)).setVisibility(View.GONE);

            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                dissmissLoading();
                ToastUtil.showSimpleNoInternetToast(getActivity());
                setEnabled(true);
                // Only the share button is reset; the chart, rows and date label keep the previous
                // day's values.
                totalGrams = 0;
                setShareVisible();

            }
        });
    }


    private void setTextContent(TextView textView,String content){
        textView.setText(content);
    }

    private String getStringPercent(double d) {
        // Whole values print without decimals, e.g. 25.0 becomes "25"; others get one decimal,
        // e.g. 12.34 becomes "12.3".
        String string = d + "";
        if (string.endsWith("0")) {
            int j = (int) d;
            string = j + "";
        } else {
            string = String.format("%.1f", d);
        }
        return string;
    }

    private void setDrink(TextView textView, double proct) {
          // Percent of totalGrams, followed by the value labelled in kilocalories.
          textView.setText(Number.getPercent( proct, totalGrams)+"%" +"("+TextUtils.getOneTwoThree(proct)+"千卡"+")");
    }

    private void setMaxText(double max) {
        tvTotalData.setText("总摄入量:" + TextUtils.getOneTwoThree(max)+"千卡");
    }

    private String getWeek(String data) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            // On a parse failure cal keeps the current date, so today's weekday is returned.
            cal.setTime(sdf.parse(data));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String str = "星期";
        // Exactly one of the seven checks matches, giving 星期 plus the weekday character, e.g. 星期日
        // for Sunday.
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            str += "一";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            str += "二";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            str += "三";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            str += "四";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            str += "五";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            str += "六";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            str += "日";
        }
        return str;
    }


    @Override
    public void onClick(View v) {
        if (v == mLeft) {
            // Arrows stay disabled until getData's response handlers re-enable them.
            setEnabled(false);
            page -= 1;
            // Uses the same clock time page days from now; getData then recomputes page from it.
            // For page -1, the difference is near -86400 s, nudged to about -86500, which divides
            // back to -1.
            timestamp = System.currentTimeMillis() + 86400 * 1000L * page;
            if (fraToActData != null) {
                fraToActData.toActivityData(timestamp);
            }
            mRight.setImageResource(R.mipmap.arror_right);
            getData();
        } else if (v == mRight) {
            // Today is the latest day, so the right arrow does nothing at page 0.
            if (page == 0) {
                return;
            }
            setEnabled(false);
            page += 1;
            timestamp = System.currentTimeMillis() + 86400 * 1000L * page;
            if (fraToActData != null) {
                fraToActData.toActivityData(timestamp);
            }
            if (page == 0) {
                // The right_circle icon marks that today is shown; any earlier day gets the plain
                // arrow.
                mRight.setImageResource(R.mipmap.right_circle);
            } else {
                mRight.setImageResource(R.mipmap.arror_right);
            }
            getData();
        } else if (v == txt) {
            TimeShow timeShow = new TimeShow();
            timeShow.setIsCycle(false).setType(TimePickerView.Type.YEAR_MONTH_DAY).setTimePop(getContext(), timestamp, new TimeShow.OnTimeListener() {
                @Override
                public void onTime(long time) {
                    // Future picks are rejected with a toast, and the shown day stays.
                    if (System.currentTimeMillis() < time) {
                        ToastUtil.showToast(getActivity(), "日期不能迟于今天");
                        return;
                    }

                    timestamp = time;
                    if (fraToActData != null) {
                        fraToActData.toActivityData(timestamp);
                    }
                    // Updates page, the arrow icon and the label at once, before getData reloads.
                    setTimePage(timestamp);
                    getData();
                }
            });
        }
    }

    private void setTimePage(long timestamp) {
        long nudge = 0L;
        if (timestamp > System.currentTimeMillis()) {
            nudge = 100;
        } else {
            nudge = -100;
        }
        // Same nudged division as in getData, so both derive the same page from one timestamp.
        page = (int) (((timestamp / 1000) + nudge - System.currentTimeMillis() / 1000) / 86400);
        if (page == 0) {
            mRight.setImageResource(R.mipmap.right_circle);
        } else {
            mRight.setImageResource(R.mipmap.arror_right);
        }
        txt.setText(TimeUtils.changeToTimeStrYMD(getDate()) + " " + getWeek(changeTimeYMD()));
    }

    //设置左右箭头是否可点击
    private void setEnabled(boolean isEnable) {
        // Both arrows are switched together, so neither can move the day while a load is pending.
        mLeft.setEnabled(isEnable);
        mRight.setEnabled(isEnable);
    }
}
