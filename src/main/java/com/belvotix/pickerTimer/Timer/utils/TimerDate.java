/*
 * Keeps a current and a selected Date, plus optional lower and upper bounds in epoch milliseconds.
 * getTime reports whether the selection lies above, below or within those bounds, but only when
 * isThreeMonth is set. The private helpers work on 0-based Date months, giving days per month and
 * the month-field difference.
 */
package com.belvotix.pickerTimer.Timer.utils;

import java.util.Date;
import java.util.List;

public class TimerDate {

    private Date dateCurrent;
    private Date dateSelect;

    /**
     * These are 1-based month numbers stored as strings. The first array lists the 31-day months
     * and the second the 30-day months, so February matches neither.
     */
    String months_big[] = {"1","3","5","7","8","10","12"};
    String months_little[] = {"4","6","9","11"};

    private List<String> list_big;
    private List<String> list_little;

    /**
     * A value of -1 disables a bound in getTime. The constructors that take only one bound set
     * the other one to -1.
     */
    private long minTime;

    private long maxTime;

    private boolean isThreeMonth;

    /**
     * This constructor leaves both bounds at 0 and isThreeMonth false, so getTime returns 0.
     */
    public TimerDate(Date dateCurrent,Date dateSelect){
        this.dateCurrent = dateCurrent;
        this.dateSelect = dateSelect;
    }

    public TimerDate(Date dateCurrent,Date dateSelect,long minTime,boolean isThreeMonth){
        this.minTime = minTime;
        this.maxTime = -1;
        this.dateCurrent = dateCurrent;
        this.dateSelect = dateSelect;
        this.isThreeMonth = isThreeMonth;
    }

    public TimerDate(Date dateCurrent,Date dateSelect,boolean isThreeMonth,long maxTime){
        this.maxTime = maxTime;
        this.minTime = -1;
        this.dateCurrent = dateCurrent;
        this.dateSelect = dateSelect;
        this.isThreeMonth = isThreeMonth;
    }

    public TimerDate(Date dateCurrent,Date dateSelect,boolean isThreeMonth,long minTime,long maxTime){
        this.maxTime = maxTime;
        this.minTime = minTime;
        this.dateCurrent = dateCurrent;
        this.dateSelect = dateSelect;
        this.isThreeMonth = isThreeMonth;
     }

    /*1: 选择的时间晚于最大时间; -1: 早于最小时间; 0: 在范围内*/
    public int getTime(){
        // The maximum is checked first, so a selection that breaks both bounds (only possible when
        // minTime exceeds maxTime) returns 1.
        if(isThreeMonth){
            if(maxTime !=  -1){
                if(isBeyond(maxTime,"<")){
                    return 1;
                }
            }
            if(minTime != -1){
                if(isBeyond(minTime,">")){
                    return -1;
                }
            }
            return 0;
        }else{
            return 0;
        }
    }

    private boolean isBeyond(long bound,String flag){
        boolean result = false;
        switch (flag){
            case "<":
                // Both sides are truncated to whole seconds. With a bound of 1700000000999 and a
                // selection of 1700000000500, both become 1700000000, so neither the less-than nor
                // the greater-than test is true.
                result = (bound / 1000 < dateSelect.getTime() / 1000);
                break;
            case "=":
                result = (bound / 1000 == dateSelect.getTime() / 1000);
                break;
            case ">":
                result = (bound / 1000 > dateSelect.getTime() / 1000);
                break;
            // Any other flag counts as beyond. getTime uses only the less-than and greater-than
            // flags.
            default:
                result = true;
                break;
        }
        return result;
    }

    /*获取这个月有多少天数*/
    private int getDays(int year,int month){
        // month is 0-based, so February (1) is looked up as "2". It falls through both lists to
        // the leap-year test.
        if(list_big.contains(String.valueOf(month+1))){
            return 31;
        }else if(list_little.contains(String.valueOf(month+1))) {
            return 30;
        }else{
            //闰年29天
            if(year%4 == 0 && year %100 !=0 || year %400 == 0){
                return 29;
            }else{
                //不是闰年28天
                return 28;
            }
        }
    }

    private int getMonth(){
        // Years are ignored. A current November (10) and a selected February (1) give -9.
        return getSelectMonth() - getCurrentMonth();
    }

    private int getCurrentMonth(){
        return dateCurrent.getMonth();
    }

    private int getSelectMonth(){
        return dateSelect.getMonth();
    }
}
