/*
 * Holds one day of wristband readings as three separate lists, one per reading type, with each
 * entry stamped by its measurement time. Setters let a caller fill only the list for the type it
 * fetched.
 */
package com.belnelio.userlib.intelligent_bracelet;

import java.util.List;

/**
 * 手环某一天的数据（GET depthReport/Bracelet/{bp|rate|sport}?），按类型各存一张表；measureAt 为毫秒。
 */
public class InterlligenBraceletDetailsBean {
    private List<Bp> bpList;
    private List<Rate> rateList;
    private List<Sport> sportList;

    public List<Bp> getBpList() {
        return bpList;
    }

    /**
     * The lists start null, so a caller that fetched only one reading type leaves the other two
     * unset.
     */
    public void setBpList(List<Bp> bpList) {
        this.bpList = bpList;
    }

    public List<Rate> getRateList() {
        return rateList;
    }

    public void setRateList(List<Rate> rateList) {
        this.rateList = rateList;
    }

    public List<Sport> getSportList() {
        return sportList;
    }

    public void setSportList(List<Sport> sportList) {
        this.sportList = sportList;
    }

    /** 一次血压：低压、高压（mmHg）。 */
    public static class Bp {
        private long measureAt;
        private int lowValue;
        private int highValue;

        public long getMeasureAt() {
            return measureAt;
        }

        public int getLowValue() {
            return lowValue;
        }

        public int getHighValue() {
            return highValue;
        }
    }

    /** 半小时平均心率（次/分）。 */
    public static class Rate {
        private long measureAt;
        /**
         * A double, so the half-hour average can carry a fraction, such as 72.5.
         */
        private double rateValue;

        public long getMeasureAt() {
            return measureAt;
        }

        public double getRateValue() {
            return rateValue;
        }
    }

    /** 半小时消耗的热量（千卡，数字文本）。 */
    public static class Sport {
        /**
         * With half-hour entries, a full day holds up to 48 of them.
         */
        private long measureAt;
        /**
         * Text, not a number, so parse it before summing a day's total.
         */
        private String energy;

        public long getMeasureAt() {
            return measureAt;
        }

        public String getEnergy() {
            return energy;
        }
    }
}
