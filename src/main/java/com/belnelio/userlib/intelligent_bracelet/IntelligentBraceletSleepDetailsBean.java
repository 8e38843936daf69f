/*
 * Holds one night's sleep summary: start and end times, totals in minutes, the wake count, and a
 * string with one depth digit per slice.
 */
package com.belnelio.userlib.intelligent_bracelet;

/**
 * 一夜的睡眠（GET depthReport/Bracelet/sleep?）：入睡、醒来为毫秒，时长为分钟；sleepLine 每位 0~2 表示一段睡眠的深浅。
 */
public class IntelligentBraceletSleepDetailsBean {
    /**
     * For example, "0120" is four slices, one digit each.
     */
    private String sleepLine;
    private long sleepDown;
    private long sleepUp;
    /**
     * Minutes, so 450 means seven and a half hours.
     */
    private int allSleepTime;
    private int wakeCount;
    private int deepSleepTime;
    private int lowSleepTime;

    public String getSleepLine() {
        return sleepLine;
    }

    public long getSleepDown() {
        return sleepDown;
    }

    public long getSleepUp() {
        return sleepUp;
    }

    public int getAllSleepTime() {
        return allSleepTime;
    }

    public int getWakeCount() {
        return wakeCount;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public int getLowSleepTime() {
        return lowSleepTime;
    }
}
