/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): a time on the band's clock. */
package com.veepoo.protocol.model.datas;

public class TimeData {
    private final int year;
    private final int month;
    private final int day;
    private final int hour;
    private final int minute;
    private final int second;

    public TimeData(int year, int month, int day, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public int getYear() {
        return year;
    }

    /** The day as "MM-dd", e.g. "03-05". */
    public String getDate() {
        return String.format("%02d-%02d", month, day);
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }
}
