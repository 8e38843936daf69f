/*
 * Parsed daily calorie totals with getters only. Each meal total is a double and the date stays
 * text, so any date arithmetic needs parsing first.
 */
package com.belnelio.healthrecordlib.diary;

/**
 * 一天各餐摄入的千卡（nutrition/{uid}/calories?）：breaker 早餐、lunch 午餐、dinner 晚餐、sock 加餐，date 为 yyyy-MM-dd。
 */
public class DayKilocalorieParams {
    private String date;
    private double breaker;
    private double lunch;
    private double dinner;
    private double sock;

    public String getDate() {
        return date;
    }

    public double getBreaker() {
        return breaker;
    }

    public double getLunch() {
        return lunch;
    }

    public double getDinner() {
        return dinner;
    }

    public double getSock() {
        return sock;
    }
}
