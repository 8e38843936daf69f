/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): told when the phone's Bluetooth goes on or off. */
package com.veepoo.protocol.listener.base;

public interface IABluetoothStateListener {
    void onBluetoothStateChanged(boolean openOrClosed);
}
