/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): the message notices the band supports. */
package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.FunctionSocailMsgData;

public interface ISocialMsgDataListener {
    void onSocialMsgSupportDataChange(FunctionSocailMsgData functionSocailMsgData);
}
