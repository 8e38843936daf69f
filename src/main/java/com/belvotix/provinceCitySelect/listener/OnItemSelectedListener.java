/*
 * Callback that hands a listener the index of the chosen row.
 */
package com.belvotix.provinceCitySelect.listener;

/**
 * WheelView 停止滚动后回调选中项的下标。
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
