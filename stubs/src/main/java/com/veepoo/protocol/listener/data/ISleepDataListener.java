/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): the nights of sleep a band hands over. */
package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.SleepData;

public interface ISleepDataListener {
    void onSleepDataChange(SleepData sleepData);

    void onSleepProgress(float progress);

    void onSleepProgressDetail(String day, int packagenumber);

    void onReadSleepComplete();
}
