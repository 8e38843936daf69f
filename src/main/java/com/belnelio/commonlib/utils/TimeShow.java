/*
 * Builds and immediately shows a date-time picker dialog, configured through chainable setters on
 * this object. The setters must be called before a setTimePop overload, because getTimePickerView
 * reads the fields at build time. Every setTimePop overload passes an initial Calendar from
 * calendarAt into getTimePickerView. When a date is chosen, it is either formatted into the given
 * TextView or, if no TextView was given, passed as epoch milliseconds to an OnTimeListener.
 */
package com.belnelio.commonlib.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.belvotix.pickerTimer.Timer.TimePickerView;
import com.belvotix.pickerTimer.Timer.view.BasePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**时间弹框*/
public class TimeShow {
    /**
     * The default wheel set runs from year down to minute; setType replaces it for later pickers.
     */
    private TimePickerView.Type type = TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN;
    private boolean isThreeMonth = false;
    private boolean isCyclic = true;//是否循环滚动
    /**
     * A value of -1 means the bound was never set; both bounds and isThreeMonth always go to the
     * builder's setIsThreeMonth.
     */
    private long startTime = -1;
    private long endTime = -1;
    private BasePickerView.OnBasePickerDismissListener onBasePickerDismissListener;

    public TimeShow setIsCycle(boolean isCycle) {
        this.isCyclic = isCycle;
        return this;
    }

    public TimeShow setOnDissmissListener(BasePickerView.OnBasePickerDismissListener onBasePickerDismissListener){
        this.onBasePickerDismissListener = onBasePickerDismissListener;
        return this;
    }

    /**
     * 显示时间
     */
    public TimePickerView setTimePop(Context context, TextView dateTime) {
        return getTimePickerView(context, "yyyy年MM月dd日 HH:mm", dateTime, calendarAt(0),null);
    }

    /**
     * time is in epoch milliseconds; 0 falls back to the current time through calendarAt.
     */
    public TimePickerView setTimePop(Context context, TextView dateTime, long time) {
        return getTimePickerView(context, "yyyy年MM月dd日 HH:mm", dateTime, calendarAt(time),null);
    }

    public TimeShow setThreeMonth(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.isThreeMonth = true;
        return this;
    }

    /**
     * Setting only one bound still turns isThreeMonth on, and the other bound stays at -1 unless
     * it is set separately.
     */
    public TimeShow setStartTime(long startTime){
        this.startTime = startTime;
        this.isThreeMonth = true;
        return this;
    }

    public TimeShow setEndTime(long endTime){
        this.endTime = endTime;
        this.isThreeMonth = true;
        return this;
    }


    /**
     * Because dateTime is given, the selection is written as text formatted with strYMD, and the
     * stored onTimeListener is not called.
     */
    public TimePickerView setTimePop(Context context, TextView dateTime, String strYMD) {
        return getTimePickerView(context, strYMD, dateTime, calendarAt(0),onTimeListener);
    }

    public TimePickerView setTimePop(Context context, TextView dateTime, long time, String strYMD) {
        return setTimePop(context, strYMD, dateTime, calendarAt(time),onTimeListener);
    }

    public TimeShow setType(TimePickerView.Type type) {
        this.type = type;
        return this;
    }

    /**
     * No TextView is passed, so the format pattern is never used and the selection reaches
     * onTimeListener as milliseconds.
     */
    public TimePickerView setTimePop(Context context,long time,OnTimeListener onTimeListener){
        return getTimePickerView(context, null, null, calendarAt(time),onTimeListener);
    }

    public TimePickerView setTimePop(Context context,OnTimeListener onTimeListener){
        return getTimePickerView(context, null, null, calendarAt(0),onTimeListener);
    }

    public TimePickerView setTimePop(Context context,String strYMD,OnTimeListener onTimeListener){
        return getTimePickerView(context, strYMD, null, calendarAt(0),onTimeListener);
    }

    public TimePickerView setTimePop(Context context,String strYMD,long time,OnTimeListener onTimeListener){
        return getTimePickerView(context, strYMD, null, calendarAt(time),onTimeListener);
    }

    /**
     * Only the two overloads that take a TextView and a pattern read this field, so it must be set
     * before calling them.
     */
    private OnTimeListener onTimeListener;

    public void setOnTimeListener(OnTimeListener onTimeListener) {
        this.onTimeListener = onTimeListener;
    }

    private TimePickerView setTimePop(Context context, String strYMD, TextView dateTime, Calendar calendar,OnTimeListener onTimeListener) {
        return getTimePickerView(context, strYMD, dateTime, calendar,onTimeListener);
    }

    /**
     * Zero means the current time; any other value, including a negative one, is taken as epoch
     * milliseconds. For example, calendarAt(86400000) gives one day after the epoch in the default
     * time zone.
     */
    private Calendar calendarAt(long time) {
        Calendar selectedDate = Calendar.getInstance();
        if (time != 0) {
            selectedDate.setTimeInMillis(time);
        }
        return selectedDate;
    }

    /**
     * 获取回调
     */
    private TimePickerView getTimePickerView(Context context, String strYMD, TextView dateTime, Calendar calendar,OnTimeListener onTimeListener) {
        TimePickerView picker = new TimePickerView
                .Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The TextView takes priority: the listener is reached only when dateTime is null,
                // and then only if the listener is non-null.
                if (dateTime!=null){
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strYMD);
                    dateTime.setText(simpleDateFormat.format(date));
                }else {
                    if (onTimeListener != null) {
                        onTimeListener.onTime(date.getTime());
                    }
                }
            }
        }, onBasePickerDismissListener)
                .setIsThreeMonth(isThreeMonth, startTime, endTime)
                .setType(type)
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentSize(15)
                .setTitleSize(20)
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(isCyclic)//是否循环滚动
                .setTextColorCenter(Color.BLACK)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.WHITE)
                .setLineSpacingMultiplier(3.0f)
                .setSubmitHeight(45)
                .setDate(calendar)
                .isCenterLabel(false)//是否只显示中间的label
                .build();
        // The picker is shown at once and also returned, so the caller can keep a handle to it.
        picker.setDate(calendar);
        picker.show();
        return picker;
    }

    /**
     * 日期回调
     */
    public interface OnTimeListener {
        /**
         * time is the chosen date as epoch milliseconds, from Date.getTime.
         */
        void onTime(long time);
    }
}
