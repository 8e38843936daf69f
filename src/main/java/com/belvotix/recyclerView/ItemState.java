/*
 * Plain record for one adapter row: its position, whether it is a group or child row, and which
 * group and child it maps to.
 */
package com.belvotix.recyclerView;

/**
 * RecyclerView 上一行的位置信息：viewType 0 是组项目，1 是子项目；
 * groupItemIndex 是组的下标，subItemIndex 是组内子项目的下标（只对子项目有意义）。
 */
public class ItemState {
    private int position;
    private int viewType;
    private int groupItemIndex;
    /**
     * Defaults to -1, which keeps an unset child index apart from the first child at 0.
     */
    private int subItemIndex = -1;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getGroupItemIndex() {
        return groupItemIndex;
    }

    public void setGroupItemIndex(int groupItemIndex) {
        this.groupItemIndex = groupItemIndex;
    }

    public int getSubItemIndex() {
        return subItemIndex;
    }

    public void setSubItemIndex(int subItemIndex) {
        this.subItemIndex = subItemIndex;
    }
}
