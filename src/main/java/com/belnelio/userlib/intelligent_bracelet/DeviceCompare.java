/*
 * Orders scan results by signal strength, strongest first, so rssi -40 sorts before -70.
 */
package com.belnelio.userlib.intelligent_bracelet;

import com.inuker.bluetooth.library.search.SearchResult;

import java.util.Comparator;

public class DeviceCompare implements Comparator<SearchResult> {
        @Override
        public int compare(SearchResult one, SearchResult another) {
            return another.rssi - one.rssi;
        }
    }
