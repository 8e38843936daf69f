/*
 * Mutable holder pairing one group value with its list of child values, used as a single node of
 * grouped data.
 */
package com.belvotix.recyclerView;

import java.util.List;

/**
 * 一组数据：组项目 K 和它的子项目列表 V。子列表可以为 null，此时组下没有子项目。
 */
public class DateTree<K, V> {
    private K groupItem;
    private List<V> list;

    public DateTree(K groupItem, List<V> list) {
        this.groupItem = groupItem;
        // The list is stored as given, not copied, so later changes made by the caller show
        // through here.
        this.list = list;
    }

    public K getGroupItem() {
        return groupItem;
    }

    public void setGroupItem(K groupItem) {
        this.groupItem = groupItem;
    }

    public List<V> getList() {
        return list;
    }

    public void setList(List<V> list) {
        this.list = list;
    }
}
