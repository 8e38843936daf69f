/*
 * Builds a bottom-sheet date picker from a Builder whose fields the private constructor reads
 * directly. Five wheels share one styling helper, and the year and month wheels notify refreshDays
 * so the day wheel matches that month's length. Wheel indexes map to values by fixed offsets: year
 * = 1900 + index, month = index as Calendar.MONTH, day = index + 1, and hour and minute as they
 * are. On submit the wheel values become a Date and the lower bound is floored to the picker's
 * unit. TimerDate then decides whether the date is in range before the listener runs.
 */
package com.belvotix.pickerTimer.Timer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotix.pickerTimer.Timer.utils.TimerDate;
import com.belvotix.pickerTimer.Timer.view.BasePickerView;
import com.belvotix.provinceCitySelect.WheelView;
import com.belvotix.provinceCitySelect.adapter.NumericWheelAdapter;
import com.belvotix.provinceCitySelect.listener.OnItemSelectedListener;
import com.belvotix.provincecity.alltool.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期时间选择器：年、月、日（和时、分）几个滚轮，点“确定”回调所选时间（秒为 0）。
 * 用 Builder.setIsThreeMonth 设了范围时，范围外的时间不回调，只提示，选择器保持打开。
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {
    /**
     * Year wheel index 0 is 1900 and the last index, 200, is 2100; setDate clamps dates outside
     * this span to its ends through setCurrentItem.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH_DAY_HOUR_MIN
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;
    /**
     * The hour and minute wheels always exist and are positioned by setDate; in date-only mode
     * they are only hidden.
     */
    private final WheelView wvYear, wvMonth, wvDay, wvHour, wvMinute;

    private TimePickerView(Builder builder) {
        super(builder.context, R.layout.pickerview_time, builder.outSideCancelable, builder.dismissListener);
        this.builder = builder;
        View topBar = contentView.findViewById(R.id.rv_topbar);
        // Converts the dp height to pixels; 45 dp at density 3 becomes 135 px.
        topBar.getLayoutParams().height = (int) (builder.submitHeight * context.getResources().getDisplayMetrics().density);
        TextView btnCancel = (TextView) contentView.findViewById(R.id.btnCancel);
        TextView btnSubmit = (TextView) contentView.findViewById(R.id.btnSubmit);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        if (builder.cancelText != null) {
            btnCancel.setText(builder.cancelText);
        }
        if (builder.submitText != null) {
            btnSubmit.setText(builder.submitText);
        }
        btnSubmit.setTextColor(builder.submitColor);
        tvTitle.setTextColor(builder.titleColor);
        tvTitle.setTextSize(builder.titleSize);
        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // A label is appended to every item, and numbers(1, 12, "月") gives twelve items, so each
        // wheel index maps to its value by a fixed offset.
        wvYear = wheel(R.id.year, numbers(START_YEAR, END_YEAR, "年"));
        wvMonth = wheel(R.id.month, numbers(1, 12, "月"));
        wvDay = wheel(R.id.day, numbers(1, 31, "日"));
        wvHour = wheel(R.id.hour, numbers(0, 23, "时"));
        wvMinute = wheel(R.id.min, numbers(0, 59, "分"));
        int timeVisibility = builder.type == Type.YEAR_MONTH_DAY_HOUR_MIN ? View.VISIBLE : View.GONE;
        wvHour.setVisibility(timeVisibility);
        wvMinute.setVisibility(timeVisibility);
        // 年或月变了，日的滚轮换成那个月的天数
        OnItemSelectedListener refreshDays = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                refreshDays();
            }
        };
        wvYear.setOnItemSelectedListener(refreshDays);
        wvMonth.setOnItemSelectedListener(refreshDays);
        // Runs last, after the listeners are set, so the wheels start at the given date or else at
        // the current time.
        setDate(builder.date != null ? builder.date : Calendar.getInstance());
    }

    /**
     * Applies the shared Builder style; setAdapter resets the wheel to its first item.
     */
    private WheelView wheel(int id, List<String> items) {
        WheelView wheelView = (WheelView) contentView.findViewById(id);
        wheelView.setTextSize(builder.contentSize);
        wheelView.setLineSpacingMultiplier(builder.lineSpacingMultiplier);
        wheelView.setTextColorCenter(builder.textColorCenter);
        wheelView.isLoop = builder.cyclic;
        wheelView.setAdapter(new NumericWheelAdapter(items));
        return wheelView;
    }

    private static List<String> numbers(int from, int to, String label) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i + label);
        }
        return list;
    }

    /**
     * Rebuilds the day wheel for the month shown. For example, year index 124 and month index 1
     * give February 2024, which has 29 days; a selected day index of 30 (the 31st) becomes 28 (the
     * 29th).
     */
    private void refreshDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The adapter is replaced only when the count changes, because setAdapter moves the wheel
        // back to the first day.
        if (days != wvDay.getItemsCount()) {
            // Saved before setAdapter, which would reset it to 0.
            int day = wvDay.getCurrentItem();
            wvDay.setAdapter(new NumericWheelAdapter(numbers(1, days, "日")));
            wvDay.setCurrentItem(Math.min(day, days - 1));
        }
    }

    /**
     * Year and month are set before refreshDays so that the day wheel already has that month's
     * length. Otherwise day 31 could be clamped by a shorter month left over from before. Setting
     * positions here does not trigger the wheel listeners.
     */
    public void setDate(Calendar date) {
        wvYear.setCurrentItem(date.get(Calendar.YEAR) - START_YEAR);
        wvMonth.setCurrentItem(date.get(Calendar.MONTH));
        refreshDays();
        wvDay.setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
        wvHour.setCurrentItem(date.get(Calendar.HOUR_OF_DAY));
        wvMinute.setCurrentItem(date.get(Calendar.MINUTE));
    }

    /** 滚轮当前的时间；只选年月日时为当天 0 点 */
    private Date getSelectedDate() {
        // clear() zeroes the seconds and milliseconds, so the result falls exactly on a minute, or
        // on midnight, in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), wvDay.getCurrentItem() + 1);
        if (builder.type == Type.YEAR_MONTH_DAY_HOUR_MIN) {
            calendar.set(Calendar.HOUR_OF_DAY, wvHour.getCurrentItem());
            calendar.set(Calendar.MINUTE, wvMinute.getCurrentItem());
        }
        return calendar.getTime();
    }

    /** 下限按滚轮的精度取整（到分或到天），好让下限所在的那一分钟/那一天也能选 */
    private long floorToPickerUnit(long time) {
        // -1 marks an open lower bound and is returned unchanged.
        if (time == -1) {
            return time;
        }
        // A minimum of 10:37:25 floors to 10:37:00 in hour-minute mode and to 00:00 of that day in
        // date-only mode. This way a selection at 10:37, whose seconds are 0, is not rejected.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (builder.type == Type.YEAR_MONTH_DAY) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
        }
        return calendar.getTimeInMillis();
    }

    @Override
    public void onClick(View v) {
        // Submit checks the selection against the bounds; Cancel, or any other view, only
        // dismisses.
        if (v.getId() == R.id.btnSubmit) {
            Date date = getSelectedDate();
            long minTime = floorToPickerUnit(builder.minTime);
            // Passes the current time, the selection, the isThreeMonth flag and both bounds to
            // TimerDate, and a result of 0 lets the selection through. The maximum is passed as
            // given, without flooring.
            int range = new TimerDate(new Date(), date, builder.isThreeMonth, minTime, builder.maxTime).getTime();
            // A positive result is reported against maxTime and a negative one against the floored
            // minTime. Returning here keeps the dialog open so the user can adjust the wheels.
            if (range != 0) {
                String pattern = builder.type == Type.YEAR_MONTH_DAY ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm";
                // The pattern matches the picker's precision and uses the default locale.
                String bound = new SimpleDateFormat(pattern).format(new Date(range > 0 ? builder.maxTime : minTime));
                Toast.makeText(context, (range > 0 ? "所选时间不能晚于" : "所选时间不能早于") + bound,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // The listener is optional; with none set, submit only closes the dialog.
            if (builder.timeSelectListener != null) {
                builder.timeSelectListener.onTimeSelect(date, v);
            }
        }
        // dismiss() also fires the Builder's dismiss listener through BasePickerView.
        dismiss();
    }

    /**
     * Holds every option with its default. Each setter returns the Builder for chaining, and
     * build() hands the fields to the constructor.
     */
    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener timeSelectListener;
        private final OnBasePickerDismissListener dismissListener;
        /**
         * By default hour and minute wheels are shown as well.
         */
        private Type type = Type.YEAR_MONTH_DAY_HOUR_MIN;
        private boolean isThreeMonth;
        /**
         * -1 means there is no bound on that side; setIsThreeMonth is the only setter for both
         * bounds.
         */
        private long minTime = -1;
        private long maxTime = -1;
        private String cancelText;
        private String submitText;
        private int contentSize = 16;
        private int titleSize = 18;
        private boolean outSideCancelable = true;
        /**
         * By default every wheel wraps around; with false, dragging stops at the first and last
         * items.
         */
        private boolean cyclic = true;
        private int textColorCenter = 0xFF303133;
        private int titleColor = Color.BLACK;
        private int submitColor = Color.WHITE;
        private float lineSpacingMultiplier = 2.0f;
        private int submitHeight = 45;
        /**
         * When left null, the picker opens at the current time.
         */
        private Calendar date;

        public Builder(Context context, OnTimeSelectListener listener) {
            this(context, listener, null);
        }

        public Builder(Context context, OnTimeSelectListener listener, OnBasePickerDismissListener dismissListener) {
            this.context = context;
            this.timeSelectListener = listener;
            this.dismissListener = dismissListener;
        }

        /**
         * 打开范围检查：min/max 为毫秒时间，-1 表示这一端不限。
         */
        public Builder setIsThreeMonth(boolean isThreeMonth, long minTime, long maxTime) {
            this.isThreeMonth = isThreeMonth;
            this.minTime = minTime;
            this.maxTime = maxTime;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        /** 滚轮字号，dp */
        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        /** 标题字号，sp */
        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            return this;
        }

        /** 顶部按钮栏高度，dp */
        public Builder setSubmitHeight(int submitHeight) {
            this.submitHeight = submitHeight;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** 单位（年、月、日…）总是写在每一项上，即 false 的样式 */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /**
         * Creates the dialog without showing it; call show() on the result.
         */
        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
