/*
 * Parsed daily macronutrient totals with getters only. Amounts are doubles and the date is text,
 * so date comparisons need parsing first.
 */
package com.belnelio.healthrecordlib.diary;

/**
 * 一天摄入的宏量营养素（nutrition/{uid}/content?）：碳水化合物、脂肪、蛋白质（克）和能量（千卡），date 为 yyyy-MM-dd。
 */
public class MacroAmountNutritionParams {
    private String date;
    private double carbohudrate;
    private double fat;
    private double protein;
    private double engrgy;

    public String getDate() {
        return date;
    }

    public double getCarbohudrate() {
        return carbohudrate;
    }

    public double getFat() {
        return fat;
    }

    public double getProtein() {
        return protein;
    }

    public double getEngrgy() {
        return engrgy;
    }
}
