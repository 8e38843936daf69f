/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): the mean heart rate of a half hour. */
package com.veepoo.protocol.model.datas;

public class HalfHourRateData {
    private final TimeData time;
    private final int rateValue;

    public HalfHourRateData(TimeData time, int rateValue) {
        this.time = time;
        this.rateValue = rateValue;
    }

    public TimeData getTime() {
        return time;
    }

    public int getRateValue() {
        return rateValue;
    }
}
