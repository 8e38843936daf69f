/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): progress and result of a blood pressure measurement. */
package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.BpData;

public interface IBPDetectDataListener {
    void onDataChange(BpData bpData);
}
