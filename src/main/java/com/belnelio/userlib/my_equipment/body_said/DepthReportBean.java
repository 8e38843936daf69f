/*
 * Reads only the weight from the last saved body fat report; it is the only field mapped here.
 */
package com.belnelio.userlib.my_equipment.body_said;

/**
 * 上一次保存的体脂报告（GET depthReport/getDepthReportList/{userId}），这里只用体重（kg）。
 */
public class DepthReportBean {
    private double weight;

    public double getWeight() {
        return weight;
    }
}
