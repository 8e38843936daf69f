/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): the stored health data a band hands over after a read. */
package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.OriginData;
import com.veepoo.protocol.model.datas.OriginHalfHourData;
import com.veepoo.protocol.model.datas.SleepData;

public interface IAllHealthDataListener {
    void onOringinFiveMinuteDataChange(OriginData originData);

    void onOringinHalfHourDataChange(OriginHalfHourData originHalfHourData);

    void onSleepDataChange(SleepData sleepData);

    void onProgress(float progress);

    void onReadOriginComplete();

    void onReadSleepComplete();
}
