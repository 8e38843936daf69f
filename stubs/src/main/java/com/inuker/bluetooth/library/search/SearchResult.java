/* Stand-in for inuker BluetoothKit's SearchResult (not served here): one device a BLE scan found. */
package com.inuker.bluetooth.library.search;

public class SearchResult {
    /** Signal strength in dBm, e.g. -40 (near) or -90 (far). */
    public int rssi;
    private final String address;
    private final String name;

    public SearchResult(String address, String name, int rssi) {
        this.address = address;
        this.name = name;
        this.rssi = rssi;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
