/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): the outcome of the band's password check. */
package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.PwdData;

public interface IPwdDataListener {
    void onPwdDataChange(PwdData pwdData);
}
