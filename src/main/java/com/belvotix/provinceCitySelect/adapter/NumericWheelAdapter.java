/*
 * Wraps a list of strings as the rows of a wheel picker; a null list counts as zero rows.
 */
package com.belvotix.provinceCitySelect.adapter;

import java.util.List;

/**
 * WheelView 的数据：一列文字。
 */
public class NumericWheelAdapter {
    private final List<String> items;

    public NumericWheelAdapter(List<String> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public String getItem(int index) {
        // Any index outside 0 to count minus 1, including every index on a null list, yields an
        // empty string instead of throwing.
        return index >= 0 && index < getItemsCount() ? items.get(index) : "";
    }
}
