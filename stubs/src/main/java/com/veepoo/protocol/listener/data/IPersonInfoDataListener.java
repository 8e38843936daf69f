/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): the outcome of sending the wearer's profile. */
package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.enums.EOprateStauts;

public interface IPersonInfoDataListener {
    void OnPersoninfoDataChange(EOprateStauts eOprateStauts);
}
