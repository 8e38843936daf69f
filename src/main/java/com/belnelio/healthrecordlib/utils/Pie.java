/*
 * Holds one pie slice's numeric value, label text and color. The fields are public and can also be
 * set through the constructor and the value setter.
 */
package com.belnelio.healthrecordlib.utils;

public class Pie {
    public double PieValue;
    public String PieString;
    public int PieColor;

    public void setPieValue(double pieValue) {
        PieValue = pieValue;
    }
    public double getPieValue() {
        return PieValue;
    }

    public Pie(double value, String string, int color) {
        PieValue = value;
        PieString = string;
        PieColor = color;
    }
}
