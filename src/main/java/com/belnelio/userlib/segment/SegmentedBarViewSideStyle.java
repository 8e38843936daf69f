package com.belnelio.userlib.segment;

/**
 * 两边样式
 */
public class SegmentedBarViewSideStyle {
    /**
     * 所有角都不是圆角
     */
    public static final int NORMAL = 0;
    /**
     * 所有角都是圆角
     */
    public static final int ROUNDED = 1;
    /**
     * 所有角右角
     */
    public static final int ANGLE= 2;
}
