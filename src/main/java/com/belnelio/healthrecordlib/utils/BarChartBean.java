/*
 * Mutable value object for one bar. The constructor takes the label and the four values in
 * bottom-to-top order, and setters can change any of them after construction.
 */
package com.belnelio.healthrecordlib.utils;

/**
 * CombineChart 的一根柱：x 轴文字和自下而上的四段数值。
 */
public class BarChartBean {
    private String xLabel;
    /**
     * Values are doubles with no range check, so a negative value is stored as given.
     */
    private double yNum;
    private double yNum1;
    private double yNum2;
    private double yNum3;

    public BarChartBean(String xLabel, double yNum, double yNum1, double yNum2, double yNum3) {
        this.xLabel = xLabel;
        this.yNum = yNum;
        this.yNum1 = yNum1;
        this.yNum2 = yNum2;
        this.yNum3 = yNum3;
    }

    public String getxLabel() {
        return xLabel;
    }

    public void setxLabel(String xLabel) {
        this.xLabel = xLabel;
    }

    public double getyNum() {
        return yNum;
    }

    public void setyNum(double yNum) {
        this.yNum = yNum;
    }

    public double getyNum1() {
        return yNum1;
    }

    public void setyNum1(double yNum1) {
        this.yNum1 = yNum1;
    }

    public double getyNum2() {
        return yNum2;
    }

    public void setyNum2(double yNum2) {
        this.yNum2 = yNum2;
    }

    public double getyNum3() {
        return yNum3;
    }

    public void setyNum3(double yNum3) {
        this.yNum3 = yNum3;
    }
}
