/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): live heart rate readings. */
package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.HeartData;

public interface IHeartDataListener {
    void onDataChange(HeartData heartData);
}
