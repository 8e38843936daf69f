/*
 * Static helpers that turn the clock, epoch-millisecond values and date strings into formatted
 * text and back, plus a few calendar calculations. Each method builds its own SimpleDateFormat or
 * Calendar, so calls share no state, and the default time zone and locale decide every result. The
 * string-taking methods expect a fixed layout: the yyyy-MM-dd parsers, the 年月日 splitters and the
 * fixed-offset substring cutters each throw or misread on other layouts. Several parse failures
 * are printed and mapped to false, 0 or an empty string, while the Long.valueOf converters and
 * dateToStamp let exceptions reach the caller.
 */
package com.belnelio.commonlib.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeUtils {

    public static String getCurrentDate() {
        // The 年, 月 and 日 characters are not pattern letters, so they are copied as literal text
        // between the zero-padded fields.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        return simpleDateFormat.format(new Date());
    }

    public static String getCurrentDates() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date());
    }

    /**
     * 查询当前年是否是闰年
     */
    public static boolean isLeapYear(int year) {
        // Century years are leap only when divisible by 400, and other years when divisible by 4:
        // 1900 gives false, 2000 true and 1996 true.
        return (year % 100 == 0 && year % 400 == 0) || (year % 100 != 0 && year % 4 == 0);
    }

    /**
     * 得到当前的时间(小时)
     *
     * @return
     */
    public static String getHour() {
        // HH is the 24-hour clock, from 00 to 23, zero-padded.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");
        return simpleDateFormat.format(new Date());
    }

    /**
     * 得到当前的时间(分钟)
     *
     * @return
     */
    public static String getMin() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm");
        return simpleDateFormat.format(new Date());
    }

    /**
     * 当前时间戳
     */
    public static long getCurrentTimeStemp() {
        // Milliseconds since the epoch, the same scale that the changeToTime* methods take.
        return new Date().getTime();
    }

    /**
     * 获取月份 offset=0为当月 offset=-1为上个月，=1为下个月
     *
     * @param offset 当前月
     */
    public static String getMonth(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());        //设置当前日期
        // add rolls across years, so offset -1 in January lands on December of the year before,
        // and offset 13 moves one year and one month ahead.
        calendar.add(Calendar.MONTH, offset); //定位到offset月
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1.
        int mon = calendar.get(Calendar.MONTH) + 1;
        // Months 1 to 9 have one digit and get a leading zero, so March yields yyyy-03, while
        // months 10 to 12 pass unchanged.
        return year + "-" + (("" + mon).length() == 2 ? (mon + "") : ("0" + mon) + "");  //拿到month
    }

    /**
     * 获取某月份最后一天 offset=0为当月 offset=-1为上个月，=1为下个月
     *
     * @param offset
     * @return
     */
    public static String getMonthLastDay(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());        //设置当前日期
        cal.add(Calendar.MONTH, offset); //定位到offset月
        String month = getMonth(offset);
        // Going one month past the target, pinning day 1 and then stepping back one day lands on
        // the target month's last day, whatever today's day of month is; for a leap-year February
        // this is March 1 minus one day, which is 29.
        cal.add(Calendar.MONTH, 1);
        cal.set(Calendar.DATE, 1);//设置为该月第一天
        cal.add(Calendar.DATE, -1);//再减一天即为上个月最后一天
        // The bare day number is returned as text, such as "30", with no padding.
        return cal.get(Calendar.DATE) + "";
    }

    /**
     * 当前的时间(分)返回string
     *
     * @return
     */
    public static String getCurrentHM() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Date now = new Date();
        return sdf.format(now);
    }

    public static String getCurrentHMZero() {
        // Digits are not pattern letters, so :00 is copied literally, and the seconds always read
        // 00 whatever the clock shows.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
        Date now = new Date();
        return sdf.format(now);
    }

    public static String getCurrentHMS() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        return sdf.format(now);
    }

    public static String getTimeStemp(long stemp, String format) {
        // format is a SimpleDateFormat pattern, and an invalid pattern makes the constructor throw
        // IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(stemp);
        return sdf.format(date);
    }

    /**
     * 当前的时间(分)
     *
     * @return
     */
    public static String getCurrentHourMinute() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(new Date());
    }

    /**
     * 当前的时间(时)
     *
     * @return
     */
    public static String getCurrentHour() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");
        return simpleDateFormat.format(new Date());
    }

    /**
     * 获取当前周几
     *
     * @return
     */
    public static String getWeeks() {
        // 当前时间的毫秒值
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        // 指定时间的日期格式
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE");
        // 指定日期格式
        return dateFormat.format(date);
    }

    /**
     * 传入一个时间，时分秒保证是两位时间，不够前面add一个‘0’
     *
     * @param t
     * @return
     */
    public static String showTimeFormat(int t) {
        // Pads single digits for clock fields: 5 gives "05" and 12 gives "12".
        return t < 10 ? "0" + t : t + "";
    }

    /**
     * 判断两个时间是否为同一天
     *
     * @param time 时间 YYYY-MM-DD
     */
    public static boolean isSameDay(String time, String time1) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // parse reads only as far as the pattern needs and ignores trailing text, so inputs
            // with different times after the same yyyy-MM-dd still match; both parse to local
            // midnight, which is why plain millisecond equality works.
            Date date = simpleDateFormat.parse(time);
            Date date1 = simpleDateFormat.parse(time1);
            long ts = date1.getTime();
            if (date.getTime() == ts) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            // Unparsable input in either argument ends in false, the same result as two different
            // days.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 时间大小比较
     *
     * @param time
     * @param time1
     * @return
     */
    public static int timeComparator(String time, String time1) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        try {
            // Both strings parse onto the same base day, so comparing milliseconds orders the
            // times of day: "09:30" against "10:00" gives -1.
            Date date = simpleDateFormat.parse(time);
            Date date1 = simpleDateFormat.parse(time1);
            if (date.getTime() > date1.getTime()) {
                //大于0
                return 1;
            } else if (date.getTime() < date1.getTime()) {
                //小于0
                return -1;
            } else if (date.getTime() == date1.getTime()) {
                //等于0
                return 0;
            }
        } catch (ParseException e) {
            // A parse failure falls through to 0, which callers cannot tell apart from equal
            // times.
            e.printStackTrace();
        }
        return 0;

    }

    /**
     * 判断两个时间是否相隔一天，time time1 格式“yyyy-MM-dd”
     */
    public static boolean isGapOneDay(String time, String time1) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = simpleDateFormat.parse(time);
            Date date1 = simpleDateFormat.parse(time1);
            GregorianCalendar gc = new GregorianCalendar();
            GregorianCalendar gc1 = new GregorianCalendar();
            gc.setTime(date);
            gc1.setTime(date1);
            // Integer division truncates time minus time1 to whole days, so the result is true
            // only when time is exactly the day after time1; swapped arguments give -1, and so
            // false.
            long ts = (gc.getTimeInMillis() - gc1.getTimeInMillis()) / (1000 * 60 * 60 * 24);
            if (ts == 1) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 毫秒数为String格式的化为时间
     *
     * @param timestamp
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String changeToTimeStr(String timestamp) {
        // Null yields an empty string, but non-numeric text still throws NumberFormatException
        // from Long.valueOf.
        if (timestamp != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long lt = Long.valueOf(timestamp);
            return format.format(new Date(lt));
        } else {
            return "";
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String changeToTimeHMS(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(new Date(timestamp));
    }

    @SuppressLint("SimpleDateFormat")
    public static String changeToTimeYMDHm(long timestamp) {
        // Same 年月日 layout as getCurrentHM, applied to a given millisecond value.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return format.format(new Date(timestamp));
    }

    @SuppressLint("SimpleDateFormat")
    public static String changeToTimeYMDHm(String timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        // The millisecond text is parsed first, and null or non-numeric text throws
        // NumberFormatException.
        long lt = Long.valueOf(timestamp);
        return format.format(new Date(lt));
    }

    /**
     * 毫秒数为String格式的化为时间
     *
     * @param timestamp
     * @param timeStyle
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String changeToTimeStrTime(String timestamp, String timeStyle) {
        // timeStyle is any SimpleDateFormat pattern, so this covers what the fixed-pattern
        // converters around it do.
        SimpleDateFormat format = new SimpleDateFormat(timeStyle);
        long lt = Long.valueOf(timestamp);
        return format.format(new Date(lt));
    }

    /**
     * 毫秒数为String格式的化为时间
     *
     * @param timestamp
     * @returns
     */
    @SuppressLint("SimpleDateFormat")
    public static String changeToTimeStrYMD(String timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        long lt = Long.valueOf(timestamp);
        return format.format(new Date(lt));
    }

    /**
     * @param timestamp 时间戳
     * @returns
     */
    @SuppressLint("SimpleDateFormat")
    public static String changeToTimeStrHM(String timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        long lt = Long.valueOf(timestamp);
        return format.format(new Date(lt));
    }

    /**
     * @param timeStemp 时间戳
     * @returns
     */
    @SuppressLint("SimpleDateFormat")
    public static String changeToTimeStrYear(String timeStemp) {
        // The output is a full yyyy-MM-dd date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long lt = Long.valueOf(timeStemp);
        return format.format(new Date(lt));
    }

    @SuppressLint("SimpleDateFormat")
    public static String changeToTimeWeekStrYear(String longString, int week) {
        // Clamps week into 1 to 7, where 1 means Monday and 7 means Sunday of the target week.
        if (week <= 0) {
            week = 1;
        } else if (week > 7) {
            week = 7;
        }

        Date d = new Date();
        d.setTime(Long.parseLong(longString));
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cld = Calendar.getInstance();
        cld.setTime(d);
        // DAY_OF_WEEK numbers the days from Sunday as 1 to Saturday as 7. Stepping a Sunday back
        // to Saturday keeps it in the week that began on the previous Monday.
        if (Calendar.SUNDAY == cld.get(Calendar.DAY_OF_WEEK)) {
            cld.add(Calendar.DATE, -1);
        }
        cld.setFirstDayOfWeek(Calendar.MONDAY);
        int day = cld.get(Calendar.DAY_OF_WEEK);
        // firstDayOfWeek is MONDAY (2), so the shift is week + 1 - day: a Wednesday (day 4) with
        // week 1 moves -2 to Monday, and with week 7 moves +4 to Sunday; a Sunday input, now
        // Saturday (7), with week 1 moves -5.
        cld.add(Calendar.DATE, cld.getFirstDayOfWeek() - (day - week + 1));
        return dayFormat.format(cld.getTime());
    }

    // 返回某个星期的时间戳
    @SuppressLint("SimpleDateFormat")
    public static long changeToTimeWeekLong(String longString, int week) {
        if (week <= 0) {
            week = 1;
        } else if (week > 7) {
            week = 7;
        }

        Date d = new Date();
        d.setTime(Long.parseLong(longString));
        SimpleDateFormat d1 = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cld = Calendar.getInstance();
        cld.setTime(d);
        if (Calendar.SUNDAY == cld.get(Calendar.DAY_OF_WEEK)) {
            cld.add(Calendar.DATE, -1);

        }
        cld.setFirstDayOfWeek(Calendar.MONDAY);
        int day = cld.get(Calendar.DAY_OF_WEEK);
        cld.add(Calendar.DATE, cld.getFirstDayOfWeek() - (day - week + 1));
        // Same week arithmetic as changeToTimeWeekStrYear, but the result is in milliseconds and
        // keeps the input's time of day, so it is the start of the day only if the input was at
        // midnight.
        return cld.getTime().getTime();
    }

    //根据date时间戳及给定的时分秒， 形成新的时间戳
    public static String dateTimeStampTime(long date, int h, int m, int s) {
        Calendar cal = Calendar.getInstance();
        Date d = new Date(date);
        d.setTime(date);
        cal.setTime(d);

        // Calendar is lenient, so h = 24 rolls into the next day. The result is in milliseconds,
        // on a whole second, so a day's bounds take in a reading at 00:00:00.
        cal.set(Calendar.HOUR_OF_DAY, h);
        cal.set(Calendar.MINUTE, m);
        cal.set(Calendar.SECOND, s);
        cal.set(Calendar.MILLISECOND, 0);
        // The result is milliseconds as text, not seconds as in dateTimeStamp.
        return cal.getTime().getTime() + "";
    }

    /**
     * 根据 yyyy-MM-dd HH:mm 求时间戳(秒)
     **/
    public static String dateTimeStamp(String time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Dividing by 1000 gives whole seconds. Any exception, including a null or unparsable
            // time, yields an empty string.
            return (format.parse(time).getTime() / 1000) + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String changeDateTimes(String date) {
        // Splits on any CJK ideograph, so yyyy年3月5日 gives the year, "3" and "5"; split drops the
        // empty piece after 日.
        String parts[] = date.split("[\\u4e00-\\u9fa5]");
        String month = parts[1];
        String day = parts[2];
        // Pads a one-digit month or day, so the example becomes yyyy-03-05. An input with fewer
        // than two ideographs leaves too few parts and throws ArrayIndexOutOfBoundsException.
        if (month.length() == 1) {
            month = '0' + month;
        }

        if (day.length() == 1) {
            day = '0' + day;
        }
        return parts[0] + '-' + month + '-' + day;
    }

    public static String changeDate(String date) {
        String parts[] = date.split("[\\u4e00-\\u9fa5]");
        // Joins the pieces as they are, with no padding: yyyy年3月5日 becomes yyyy-3-5.
        return parts[0] + '-' + parts[1] + '-' + parts[2];
    }

    public static String changeDateTimeCutOut(String date) {
        String parts[] = date.split("[\\u4e00-\\u9fa5]");
        // Takes the year's third and fourth characters and strips the leading zero from a month or
        // day below 10, so yyyy年03月05日 becomes yy/3/5. An unpadded "3" makes substring(1, 2) throw
        // StringIndexOutOfBoundsException.
        return parts[0].substring(2, 4) + "/" + (Integer.parseInt(parts[1]) < 10 ? parts[1].substring(1, 2) : parts[1]) + "/" + (Integer.parseInt(parts[2]) < 10 ? parts[2].substring(1, 2) : parts[2]);
    }

    public static String changeDateHome(String date) {
        String parts[] = date.split("[\\u4e00-\\u9fa5]");
        String setTime = parts[0].substring(2, 4);
        // Keeps only the month and day, with their zeros stripped, so 03月05日 becomes 3月5日; it
        // needs the same zero-padded input as changeDateTimeCutOut.
        setTime = (Integer.parseInt(parts[1]) < 10 ? parts[1].substring(1, 2) : parts[1]) + "月" + (Integer.parseInt(parts[2]) < 10 ? parts[2].substring(1, 2) : parts[2]) + "日";
        return setTime;
    }

    /**
     * 获取 时分秒 hh:mm:ss
     *
     * @param time
     * @return
     */
    public static String timeCutOut(String time) {
        // Offset 12 skips the 11 characters of yyyy年MM月dd日 and the space after them, so a text of
        // at least 20 characters in that layout yields HH:mm:ss.
        return time.substring(12, 20);
    }

    /**
     * 传入时间和时间格式 获取时间戳
     *
     * @param s
     * @return
     * @throws ParseException
     */
    public static long dateToStamp(String s, String format) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        // ParseException reaches the caller, and the result is in epoch milliseconds in the
        // default time zone.
        return simpleDateFormat.parse(s).getTime();
    }

    /**
     * 传入时间 yyyy-MM-dd 获取时间戳
     *
     * @param s
     * @return
     * @throws ParseException
     */
    public static long dateToStamp(String s) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // A bare date parses to local midnight of that day.
        return simpleDateFormat.parse(s).getTime();
    }

    /**
     * 获取传入时间的 hh:mm
     *
     * @param time
     * @return
     */
    public static String hM(String time) {
        // Same offset as timeCutOut but five characters long, so the 17-character output of
        // getCurrentHM yields its HH:mm.
        return time.substring(12, 17);
    }


    /**
     * 根据给定的年份和月份计算天数
     *
     * @param isLeapYear 是否属于闰年
     * @param month      月份1--12
     */
    public static int getDaysOfMonth(boolean isLeapYear, int month) {
        // Months outside 1 to 12 match no case and return 0.
        int days = 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            case 2:
                // The flag comes from isLeapYear, and February gets 29 or 28 days.
                if (isLeapYear) {
                    days = 29;
                } else {
                    days = 28;
                }
                break;
        }
        return days;
    }
}
