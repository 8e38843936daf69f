/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): the calories burnt in a half hour. */
package com.veepoo.protocol.model.datas;

public class HalfHourSportData {
    private final TimeData time;
    private final double calValue;

    public HalfHourSportData(TimeData time, double calValue) {
        this.time = time;
        this.calValue = calValue;
    }

    public TimeData getTime() {
        return time;
    }

    public double getCalValue() {
        return calValue;
    }
}
