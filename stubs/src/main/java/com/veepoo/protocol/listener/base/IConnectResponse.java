/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): the outcome of a connection attempt (code 0: connected). */
package com.veepoo.protocol.listener.base;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface IConnectResponse {
    void connectState(int code, BleGattProfile profile, boolean isOadModel);
}
