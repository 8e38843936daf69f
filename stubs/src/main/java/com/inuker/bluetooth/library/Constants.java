/* Stand-in for inuker BluetoothKit's Constants (bundled with the Veepoo band SDK, not served here): connection states. */
package com.inuker.bluetooth.library;

public final class Constants {
    public static final int STATUS_DISCONNECTED = 0;
    public static final int STATUS_CONNECTED = 2;

    private Constants() {
    }
}
