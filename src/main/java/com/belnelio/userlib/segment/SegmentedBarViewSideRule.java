package com.belnelio.userlib.segment;

/**
 * 计算规则
 */
public class SegmentedBarViewSideRule {
    /**
     * 按比例
     */
    public static final int SCALE = 0;
    /**
     * 平均长度
     */
    public static final int AVERAGE= 1;
}
