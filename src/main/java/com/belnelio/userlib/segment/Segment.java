/*
 * Describes one coloured range of a segmented bar and its optional labels. The range, colour and
 * bottom label are fixed at construction, while the inside and top labels are added by chained
 * setters. SegmentedBarView, in the same package, reads all of it through package-private getters.
 */
package com.belnelio.userlib.segment;

/**
 * 分段条中的一段：从 minValue 到 maxValue，颜色 color；段内文字 descriptionText，段上文字 topDescriptionText
 * （用 '&' 分开时，前半在段的左端、后半在右端），段下文字 bottomDescriptionText。
 */
public class Segment {
    /**
     * The view uses the first segment's min and the last segment's max as the ends of its scale.
     */
    private final float minValue;
    private final float maxValue;
    private final String bottomDescriptionText;
    private final int color;
    private String descriptionText;
    private String topDescriptionText;

    public Segment(float minValue, float maxValue, String bottomDescriptionText, int color) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.bottomDescriptionText = bottomDescriptionText;
        this.color = color;
    }

    /**
     * Returns this so calls can chain, e.g. new Segment(0, 18.5f, text,
     * color).setDescriptionText(...).
     */
    public Segment setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
        return this;
    }

    public Segment setTopDescriptionText(String topDescriptionText) {
        this.topDescriptionText = topDescriptionText;
        return this;
    }

    /**
     * Package-private, so only classes in this package read the values back.
     */
    float getMinValue() {
        return minValue;
    }

    float getMaxValue() {
        return maxValue;
    }

    String getBottomDescriptionText() {
        return bottomDescriptionText;
    }

    int getColor() {
        return color;
    }

    String getDescriptionText() {
        return descriptionText;
    }

    String getTopDescriptionText() {
        return topDescriptionText;
    }
}
