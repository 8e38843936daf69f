/*
 * Turns a part and a whole into a percentage with one decimal place. For example, 2 of 3 gives
 * 6667 hundredths, which becomes 66.7.
 */
package com.belnelio.healthrecordlib.diary.sportDetails;

public class Number {
//get the percent of showing.
    public static double getPercent(double now,double total){
        double percent;
        percent = (int) Math.round((now * 10000 / total));
        int temp = (int) percent % 10;
        if (temp == 0) {
            percent = (int) percent;
            return percent / 100.0;
        }
        // A last hundredths digit of 5 or more rounds up; 3333 for 1 of 3 drops to 33.3.
        if (temp >= 5) {
            percent = ((int) percent / 10) + 1;
            return percent / 10.0;
        }
        percent = (int) percent / 10;
        return percent / 10.0;
    }

}
