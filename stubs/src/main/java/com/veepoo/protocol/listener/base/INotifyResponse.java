/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): the band's notifications are ready (state 0) or failed. */
package com.veepoo.protocol.listener.base;

public interface INotifyResponse {
    void notifyState(int state);
}
