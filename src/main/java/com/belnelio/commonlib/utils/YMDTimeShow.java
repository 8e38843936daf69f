/*
 * Opens a year-month-day picker set to a given time or to the current time, and writes the chosen
 * date into a TextView as yyyy-MM-dd. Both setTimePop overloads funnel into getTimePickerView,
 * which builds, configures and shows the picker. The TextView changes only inside the selection
 * callback.
 */
package com.belnelio.commonlib.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.belvotix.pickerTimer.Timer.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class YMDTimeShow {

    public static void setTimePop(Context context, TextView textView) {
        setTimePop(context, textView, 0);
    }

    public static void setTimePop(Context context, final TextView textView, long date) {
        Calendar cal = Calendar.getInstance();
        // 0 means no preset, so the picker starts at now, and the epoch instant itself cannot be
        // preselected.
        if (date != 0) {
            cal.setTimeInMillis(date);
        }
        getTimePickerView(context, textView, cal);
    }

    private static TimePickerView getTimePickerView(Context context, final TextView textView, Calendar cal) {
        TimePickerView timePickerView = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the date part of the chosen value is written, and the time of day is
                // dropped.
                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
                textView.setText(dayFormat.format(date));
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentSize(15)
                .setTitleSize(20)
                .setOutSideCancelable(true)
                .isCyclic(true)
                .setTextColorCenter(Color.BLACK)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.WHITE)
                .setLineSpacingMultiplier(3.0f)
                .setSubmitHeight(45)
                .setDate(cal)
                .isCenterLabel(false)
                .build();
        // The picker is shown at once, and neither setTimePop overload uses the returned instance.
        timePickerView.setDate(cal);
        timePickerView.show();
        return timePickerView;
    }
}
