/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): the functions the band supports, sent after the password check. */
package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.FunctionDeviceSupportData;

public interface IDeviceFuctionDataListener {
    void onFunctionSupportDataChange(FunctionDeviceSupportData functionDeviceSupportData);
}
