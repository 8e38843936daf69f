/*
 * Integer constants naming one-sided and two-sided text styles for segmented bars.
 */
package com.belnelio.userlib.segment;

public class SegmentedBarViewSideTextStyle {
    public static final int ONE_SIDED = 0;
    public static final int TWO_SIDED = 1;
}
