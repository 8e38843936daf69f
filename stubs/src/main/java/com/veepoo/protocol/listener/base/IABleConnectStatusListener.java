/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): told when a band connects or drops (Constants.STATUS_*). */
package com.veepoo.protocol.listener.base;

public interface IABleConnectStatusListener {
    void onConnectStatusChanged(String mac, int status);
}
