/*
 * Holds the latest obesity index record as ready-made display strings, with one getter per value
 * and no conversion.
 */
package com.belnelio.userlib.personalInfo;

/**
 * 肥胖综合指数的最近记录（GET depthReport/obesityRecord/{userId}），都是显示用的文本。
 */
public class ObesityCompositeBean {
    /**
     * These are strings, not numbers, so comparing or charting them needs parsing first.
     */
    private String bmi;
    private String waistline;
    private String wth;
    private String bfr;
    private String outcome;
    private String somatotype;
    private String illustrate;

    public String getBmi() {
        return bmi;
    }

    public String getWaistline() {
        return waistline;
    }

    public String getWth() {
        return wth;
    }

    public String getBfr() {
        return bfr;
    }

    public String getOutcome() {
        return outcome;
    }

    public String getSomatotype() {
        return somatotype;
    }

    public String getIllustrate() {
        return illustrate;
    }
}
