/*
 * Formats a message time given in epoch seconds. Today shows only "HH:mm", yesterday gets a "昨天"
 * prefix, and anything else gets the full date and time, all in the device's default time zone.
 */
package com.belnelio.hesproject.home.ask_the_experts.im_chat.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天时间显示
 */
public class TimeUtil {

    /**
     * 今天的消息只显示时分，昨天的加"昨天"，更早的显示日期
     *
     * @param seconds 消息时间（秒）
     */
    public static String getChatTimeStr(long seconds) {
        Calendar message = Calendar.getInstance();
        // Seconds are multiplied by 1000 because Calendar and Date work in milliseconds.
        message.setTimeInMillis(seconds * 1000);
        Calendar day = Calendar.getInstance();
        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
        if (sameDay(message, day)) {
            return time;
        }
        // Stepping the calendar back one day handles month and year boundaries, so the first of a
        // month still finds the last day of the month before.
        day.add(Calendar.DAY_OF_MONTH, -1);
        if (sameDay(message, day)) {
            return "昨天 " + time;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Comparing year plus day-of-year is enough to identify a calendar day; hours and minutes
        // are ignored.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
