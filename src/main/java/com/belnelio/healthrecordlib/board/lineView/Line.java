/*
 * Draws one or two data series as a line chart on a Canvas from ContentBean values, each either
 * one number or a "first,second" pair. drawSelf picks a vertical floor (minValue) and a value per
 * gridline (stepValue) from the data. It then maps each value to y = realHeight - (value -
 * minValue) / stepValue * yInterval and each index i to x = xInterval * (i + 1) - 5. Zero values
 * count as gaps, so segments run from the last nonzero point to the next one. The first entry's
 * format alone decides between one orange series and a light/dark blue low/high pair.
 */
package com.belnelio.healthrecordlib.board.lineView;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.belnelio.healthrecordlib.board.BoardParams.DatasBean.ContentBean;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Line {
    private DecimalFormat decimalFormat;
    Map.Entry<Integer, Integer> lastEntry;
    private int width, height, bottomHeight;
    private int xInterval = 150;
    private int yInterval = 150;
    /**
     * Pixel y of minValue: the bottom of the plotting area, bottomHeight above the view's lower
     * edge.
     */
    private int realHeight;
    private int interval = 75;
    /**
     * Replaced on every drawSelf call, so the value passed to the constructor is only a starting
     * value.
     */
    private double stepValue = 22;
    private Rect rect = new Rect();
    /**
     * Set from the first entry on each draw: lastValue is 1 for plain numbers, and lastValue2 is 2
     * for pairs.
     */
    private int lastValue = -1;
    private int lastValue2;

    private Paint paint = new Paint();
    Map<Integer, Integer> values = new LinkedHashMap<>();
    /**
     * Last point whose first part was nonzero, used as the start of the next segment. These are
     * fields, so the values carry over between draws, but recordIndex is reset to 0 each time.
     */
    float recordIndex;
    float recordVal = 0;
    float recordVal2 = 0;

    public Line(int width, int height, double stepValue, int xInterval, int yInterval, int bottomHeight) {
        this.width = width;
        this.height = height;

        this.stepValue = stepValue;
        this.xInterval = xInterval;
        this.yInterval = yInterval;
        this.bottomHeight = bottomHeight;
        realHeight = height - bottomHeight;
        paint.setColor(Color.RED);
        paint.setAntiAlias(true); // 消除锯齿
    }

    /**
     * A nonzero minValue here turns off the automatic floor in drawSelf; 0 lets drawSelf compute
     * one.
     */
    public void setyInterval(int yInterval, double minValue) {
        this.yInterval = yInterval;
        this.minValue = minValue;
    }

    public void setValue(int x, int y) {
        values.put(x, y);
    }

    /**
     * Once drawSelf computes a nonzero floor, later calls keep it, because recomputation only runs
     * while this is 0.
     */
    private double minValue;

    /**
     * Takes the floor of the smallest value and lowers it by a margin that grows with its size.
     * For example, 72.4 becomes 72 - 10 = 62, 150.7 becomes 130, and 0.5 stays 0.
     */
    public double getMinValue(float minValue, float maxValue) {
        if (minValue == maxValue) return 0;
        double floor = Math.floor(minValue);
        if (floor > 100) {
            floor -= 20;
        } else if (floor > 10) {
            floor -= 10;
        } else if (floor > 1) {
            floor -= 1;
        }

        return floor;
    }

    /**
     * Returns eight gridline steps, not a maximum value, which is why drawSelf divides by 8. For
     * example, with a floor of 62 and a largest value of 120: 58 / 8 = 7.25, floored to 7, giving
     * (7 + 1) * 8 = 64 and a step of 8.
     */
    private double getYMax(List<ContentBean> contentBeans, int col, double minValue) {
        double max = minValue;
        double item;
        if (contentBeans != null) {
            for (int i = 0; i < contentBeans.size(); i++) {
                item = getIntData(contentBeans.get(i).getVal(), 0);
                if (item > max) max = item;
                item = getIntData(contentBeans.get(i).getVal(), 1);
                if (item > max) max = item;
            }
        }
        // Flat data: all values are at or below the floor, so a fixed span of 8, or twice the
        // value, keeps the step from being zero.
        if (max == minValue) {
            if (max == 0) {
                max = 8;
            } else {
                max = max * 2;
            }
        } else {
            double a;
            if (max > 100) {
                a = Math.floor((max - minValue) / 8.0);
            } else if (max > 10) {
                // Locale.US keeps '.' as the decimal mark, so parseDouble accepts the text even
                // when the device locale writes commas.
                a = Double.parseDouble(String.format(Locale.US, "%.1f", ((max - minValue) / 8.0)));
            } else {
                a = Double.parseDouble(String.format(Locale.US, "%.2f", ((max - minValue) / 8.0)));
            }
            max = (a + 1) * 8;
        }
        return max;
    }

    public void drawSelf(Canvas canvas, List<ContentBean> contentBeans) {
        if (contentBeans == null) return;
        // Zeros are skipped, and min == 0 also means "not set yet", so the first nonzero value
        // seeds min.
        if (minValue == 0) {
            float min = 0;
            float max = 0;
            for (int i = 0; i < contentBeans.size(); i++) {
                if (getIntData(contentBeans.get(i).getVal(), 0) != 0) {
                    if (min > getIntData(contentBeans.get(i).getVal(), 0) || min == 0)
                        min = getIntData(contentBeans.get(i).getVal(), 0);
                    if (max < getIntData(contentBeans.get(i).getVal(), 0))
                        max = getIntData(contentBeans.get(i).getVal(), 0);
                }
                if (getIntData(contentBeans.get(i).getVal(), 1) != 0) {
                    if (min > getIntData(contentBeans.get(i).getVal(), 1) || min == 0)
                        min = getIntData(contentBeans.get(i).getVal(), 1);
                    if (max < getIntData(contentBeans.get(i).getVal(), 1))
                        max = getIntData(contentBeans.get(i).getVal(), 1);
                }
            }
            minValue = getMinValue(min, max);
        }


        stepValue=getYMax(contentBeans,8,minValue)/8.0;
        paint.setStrokeWidth(4);//设置画笔宽度
        if (contentBeans != null && contentBeans.size() > 0) {
            // Only the first entry is checked. A list that starts with a pair draws the two-series
            // branch for every entry.
            lastValue = seriesCount(contentBeans.get(0).getVal());
            lastValue2 = seriesCount(contentBeans.get(0).getVal());

            paint.setColor(Color.parseColor("#ff8e1d"));
        } else {
            return;

        }

        // Seeds the recorded point with the first entry whose first part is nonzero, so a segment
        // never starts from a leading zero.
        for (ContentBean temp1 : contentBeans
                ) {//记录第一个
            if (getIntData(temp1.getVal(), 0) != 0) {
                recordVal = getIntData(temp1.getVal(), 0);
                recordVal2 = getIntData(temp1.getVal(), 1);
                break;
            }
        }
        recordIndex = 0;
        for (int i = 0; i < contentBeans.size(); i++) {
            if (lastValue == 1) {
                // For single numbers, index 1 returns the whole value, so this tests the next
                // value itself. A missing next entry is read as "0".
                if (i == 0 || (getIntData(contentBeans.get(i).getVal(), 0) >= 0
                        && getIntData(contentBeans.size() <= i + 1 ? "0" : contentBeans.get(i + 1).getVal(), 1) >= 0)) {
                    if (getIntData(contentBeans.get(i).getVal(), 0) != 0) {
                        recordVal = getIntData(contentBeans.get(i).getVal(), 0);
                        recordIndex = i;
                    }
                    // The segment is skipped at the last index, when the next value is zero, or
                    // when no point has been recorded yet. The second-to-last index always draws.
                    if (i != contentBeans.size() - 2 && (i == contentBeans.size() - 1 ||
                            getIntData(contentBeans.get(i + 1).getVal(), 0) == 0 ||
                            recordVal == 0)) {

                    } else {
                        // The end point uses the recorded value when the next value is zero, which
                        // gives a flat segment. Because recordIndex stays at the last nonzero
                        // point, the line bridges zero gaps.
                        canvas.drawLine(xInterval * (recordIndex + 1) - 5,
                                Float.parseFloat(realHeight - (recordVal - minValue) / stepValue * yInterval + ""),
                                xInterval * (i + 2) - 5,
                                Float.parseFloat(realHeight - ((contentBeans.size() <= i + 1 ? 0
                                        : getIntData(contentBeans.get(i + 1).getVal(), 0) == 0
                                        ? recordVal : getIntData(contentBeans.get(i + 1).getVal(), 0)) - minValue) / stepValue * yInterval + ""), paint);
                    }
                }


                // The smaller of the two parts is used, which for a plain number is the number
                // itself.
                if (getIntData(contentBeans.get(i).getVal(), 0) != 0)
                    canvas.drawCircle(xInterval * (i + 1) - 5, Float.parseFloat(realHeight - (Math.min(getIntData(contentBeans.get(i).getVal(), 1),
                            getIntData(contentBeans.get(i).getVal(), 0)) - minValue) / stepValue * yInterval + ""), 10, paint);
            }
            if (lastValue2 == 2) {
                if ((getIntData(contentBeans.get(i).getVal(), 0) >= 0
                        && getIntData(contentBeans.size() <= i + 1 ? "0" : contentBeans.get(i + 1).getVal(), 0) >= 0)) {
                    if (getIntData(contentBeans.get(i).getVal(), 0) != 0) {
                        recordVal = getIntData(contentBeans.get(i).getVal(), 0);
                        recordVal2 = getIntData(contentBeans.get(i).getVal(), 1);
                        recordIndex = i;
                    }
                    //蓝色区域

                    paint.setColor(Color.parseColor("#40CEFB"));
                    // In pair mode the lower of each pair forms the light blue line. Zero parts of
                    // the next entry are replaced by the recorded values before the smaller one is
                    // taken.
                    float minIn1 = Math.min(recordVal2, recordVal);
                    float minIn2 = Math.min((getIntData(contentBeans.size() <= i + 1 ? "0" : contentBeans.get(i + 1).getVal(), 1) == 0 ?
                            recordVal2 : getIntData(contentBeans.size() <= i + 1 ? "0" : contentBeans.get(i + 1).getVal(), 1)), (getIntData(contentBeans.size() <= i + 1 ? "0" : contentBeans.get(i + 1).getVal(), 0) == 0 ? recordVal :
                            getIntData(contentBeans.size() <= i + 1 ? "0" : contentBeans.get(i + 1).getVal(), 0)));


                    // Skipped when the next pair's first part is zero, so the lower line is broken
                    // only on zero first parts.
                    if (i == contentBeans.size() - 1||getIntData(contentBeans.get(i + 1).getVal(), 0)==0|| recordVal == 0) {
                    } else {
                        canvas.drawLine(xInterval * (recordIndex + 1) - 5,
                                Float.parseFloat(realHeight - (minIn1 - minValue) / stepValue * yInterval + ""),
                                xInterval * (i + 2) - 5,
                                Float.parseFloat(realHeight - (minIn2 - minValue) / stepValue * yInterval + ""), paint);
                    }
                    if (getIntData(contentBeans.get(i).getVal(), 0) != 0)
                        canvas.drawCircle(xInterval * (i + 1) - 5, Float.parseFloat(realHeight - (minIn1
                                - minValue) / stepValue * yInterval + ""), 10, paint);

                    // The higher of each pair forms the dark blue line, taken the same way from
                    // the recorded and next values.
                    paint.setColor(Color.parseColor("#4D40FB"));
                    float max1 = Math.max(recordVal2, recordVal);
                    float max2 = Math.max(getIntData(contentBeans.size() <= i + 1 ? "0" : contentBeans.get(i + 1).getVal(), 1) == 0 ? recordVal2 : getIntData(contentBeans.size() <= i + 1 ? "0" : contentBeans.get(i + 1).getVal(), 1),
                            getIntData(contentBeans.size() <= i + 1 ? "0" : contentBeans.get(i + 1).getVal(), 0) == 0 ? recordVal : getIntData(contentBeans.size() <= i + 1 ? "0" : contentBeans.get(i + 1).getVal(), 0));


                    // Skipped when the next pair's second part is zero or none has been recorded,
                    // which is separate from the lower line's check.
                    if (i == contentBeans.size() - 1 ||
                            getIntData(contentBeans.get(i + 1).getVal(), 1) == 0 || recordVal2 == 0) {
                    } else {

                        canvas.drawLine(xInterval * (recordIndex + 1) - 5,
                                Float.parseFloat(realHeight - (max1 - minValue) / stepValue * yInterval + ""),
                                xInterval * (i + 2) - 5,
                                Float.parseFloat(realHeight - (max2 - minValue) / stepValue * yInterval + ""), paint);
                    }
                    // The dot sits at the recorded pair's maximum. That matches the current entry
                    // only if its first part was nonzero and so updated the record.
                    if (getIntData(contentBeans.get(i).getVal(), 1) != 0)
                        canvas.drawCircle(xInterval * (i + 1) - 5, Float.parseFloat(realHeight - (max1
                                - minValue) / stepValue * yInterval + ""), 10, paint);
                }
            }
        }

    }

    private float getIntData(String val, int index) {
        // Returns part index (0 or 1) of a "first,second" pair. A value without a comma is returned
        // whole for either index, and "5," gives 0 because split drops the empty trailing part.
        if (val.contains(",")) return val.split(",").length > 1 ? Float.parseFloat(val.split(",")[index]) : 0;
        else return Float.parseFloat(val);
    }

    /**
     * Only the presence of a comma is checked, so "5," also counts as a pair.
     */
    private int seriesCount(String val) {
        if (val.contains(",")) return 2;
        else return 1;
    }
}
