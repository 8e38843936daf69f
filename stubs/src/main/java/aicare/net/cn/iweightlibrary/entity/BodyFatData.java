/* Stand-in for the aicare body-fat scale SDK (iweightlibrary, not served here): the body composition a weighing ends with. */
package aicare.net.cn.iweightlibrary.entity;

import java.io.Serializable;

public class BodyFatData implements Serializable {
    private final double weight;
    private final double bmi;
    private final double bfr;
    private final double uvi;
    private final double rom;
    private final int bmr;
    private final double bm;
    private final double vwc;

    /**
     * Weight in tenths of a kg (655 is 65.5 kg), BMI, body fat %, visceral fat index, muscle %,
     * basal metabolism in kcal, bone mass in kg, water %.
     */
    public BodyFatData(double weight, double bmi, double bfr, double uvi, double rom, int bmr, double bm, double vwc) {
        this.weight = weight;
        this.bmi = bmi;
        this.bfr = bfr;
        this.uvi = uvi;
        this.rom = rom;
        this.bmr = bmr;
        this.bm = bm;
        this.vwc = vwc;
    }

    public double getWeight() {
        return weight;
    }

    public double getBmi() {
        return bmi;
    }

    public double getBfr() {
        return bfr;
    }

    public double getUvi() {
        return uvi;
    }

    public double getRom() {
        return rom;
    }

    public int getBmr() {
        return bmr;
    }

    public double getBm() {
        return bm;
    }

    public double getVwc() {
        return vwc;
    }
}
