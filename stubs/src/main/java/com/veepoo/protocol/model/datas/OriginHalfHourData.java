/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): the half-hour records of a read. */
package com.veepoo.protocol.model.datas;

import java.util.Collections;
import java.util.List;

public class OriginHalfHourData {
    private final List<HalfHourRateData> halfHourRateDatas;
    private final List<HalfHourSportData> halfHourSportDatas;

    public OriginHalfHourData(List<HalfHourRateData> halfHourRateDatas, List<HalfHourSportData> halfHourSportDatas) {
        this.halfHourRateDatas = halfHourRateDatas;
        this.halfHourSportDatas = halfHourSportDatas;
    }

    public List<HalfHourRateData> getHalfHourRateDatas() {
        return halfHourRateDatas;
    }

    public List<HalfHourSportData> getHalfHourSportDatas() {
        return halfHourSportDatas;
    }

    /** Half-hour blood pressure: the app only logs it, and this stand-in carries none. */
    public List<Object> getHalfHourBps() {
        return Collections.emptyList();
    }
}
