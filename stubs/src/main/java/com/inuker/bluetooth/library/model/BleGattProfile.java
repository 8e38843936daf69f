/* Stand-in for inuker BluetoothKit's BleGattProfile (not served here): a connected device's GATT services; nothing reads it. */
package com.inuker.bluetooth.library.model;

public class BleGattProfile {
}
