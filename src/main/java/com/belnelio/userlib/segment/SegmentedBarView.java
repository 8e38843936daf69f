/*
 * Draws a horizontal bar made of coloured segments scaled to their value ranges, with optional
 * labels above, inside and below each segment and a downward triangle over the current value. The
 * first segment's minimum and the last segment's maximum set the scale, so segments are given in
 * ascending order. Setters store state and ask for a redraw or relayout. onMeasure reserves room
 * for the triangle, one text line, the bar and another text line, and onDraw lays them out in that
 * vertical order.
 */
package com.belnelio.userlib.segment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 分段条：各段按数值比例（SegmentedBarViewSideRule.SCALE）排成一条，段上、段内、段下写各段的文字，
 * 条上方的三角标记指向 value。
 */
public class SegmentedBarView extends View {

    private List<Segment> segments = new ArrayList<>();
    /**
     * Null hides the triangle; using Float rather than float is what allows that.
     */
    private Float value;
    private boolean showDescriptionText;
    /**
     * Both sizes start at 0, which reserves no space and draws an empty triangle until
     * setValueSignSize is called.
     */
    private int signWidth;
    private int signHeight;
    private final float density;
    /**
     * One paint is shared by all drawing, and colour and alignment are set before each use, so the
     * order of set and draw calls matters.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SegmentedBarView(Context context) {
        this(context, null);
    }

    public SegmentedBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // This is 12 dp in pixels; for example, density 2 gives 24.
        paint.setTextSize(12 * density);
    }

    public void setSegments(List<Segment> segments) {
        this.segments = segments;
        requestLayout();
        invalidate();
    }

    public void setValue(Float value) {
        this.value = value;
        invalidate();
    }

    public void setShowDescriptionText(boolean showDescriptionText) {
        this.showDescriptionText = showDescriptionText;
        invalidate();
    }

    /** 标记的宽、高（像素）。 */
    public void setValueSignSize(int width, int height) {
        this.signWidth = width;
        this.signHeight = height;
        // Layout is redone because the measured height includes signHeight.
        requestLayout();
    }

    private float textHeight() {
        return paint.getFontSpacing();
    }

    private float barHeight() {
        // The bar is 24 dp tall, e.g. 72 pixels at density 3.
        return 24 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stacks the top padding, triangle, one text line, bar, one more text line and bottom
        // padding; resolveSize then lets an exact or smaller parent size take precedence.
        int height = (int) (getPaddingTop() + signHeight + textHeight() * 2 + barHeight() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (segments.isEmpty()) {
            return;
        }
        float min = segments.get(0).getMinValue();
        float max = segments.get(segments.size() - 1).getMaxValue();
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The bar's top sits below the triangle and the one line kept for top labels.
        float top = getPaddingTop() + signHeight + textHeight();
        float bottom = top + barHeight();
        paint.setTextAlign(Paint.Align.CENTER);
        for (Segment segment : segments) {
            // Maps a value to x linearly. With segments 0 to 18.5, 18.5 to 24 and 24 to 40 and a
            // width of 400, the second segment spans x 185 to 240 after the left padding.
            float start = left + width * (segment.getMinValue() - min) / (max - min);
            float end = left + width * (segment.getMaxValue() - min) / (max - min);
            paint.setColor(segment.getColor());
            canvas.drawRect(start, top, end, bottom, paint);
            if (showDescriptionText && segment.getDescriptionText() != null) {
                paint.setColor(Color.WHITE);
                // The baseline sits halfway between the bar centre plus the text size, then moves
                // up by half the descent, so the label sits roughly centred in the bar.
                canvas.drawText(segment.getDescriptionText(), (start + end) / 2, (top + bottom + paint.getTextSize()) / 2 - paint.descent() / 2, paint);
            }
            paint.setColor(Color.GRAY);
            String topText = segment.getTopDescriptionText();
            if (topText != null && !topText.isEmpty()) {
                // split drops trailing empty strings, so "a&" yields one part and is drawn
                // centred.
                String[] ends = topText.split("&");
                // Without '&' the text centres over the segment; with it, the first part centres
                // on the left edge. The baseline sits one descent above the bar, so descenders
                // clear it.
                canvas.drawText(ends[0], ends.length > 1 ? start : (start + end) / 2, top - paint.descent(), paint);
                if (ends.length > 1) {
                    // The second part centres on the segment's right edge.
                    canvas.drawText(ends[1], end, top - paint.descent(), paint);
                }
            }
            if (segment.getBottomDescriptionText() != null) {
                // The baseline is one font spacing below the bar, the same line reserved in
                // onMeasure.
                canvas.drawText(segment.getBottomDescriptionText(), (start + end) / 2, bottom + textHeight(), paint);
            }
        }
        if (value != null) {
            // Out-of-range values are clamped to the ends of the scale; for example, 50 on a 0 to
            // 40 scale draws at the right edge.
            float x = left + width * (Math.max(min, Math.min(max, value)) - min) / (max - min);
            Path sign = new Path();
            // The triangle runs from the top padding down by signHeight and points at x.
            sign.moveTo(x - signWidth / 2f, getPaddingTop());
            sign.lineTo(x + signWidth / 2f, getPaddingTop());
            sign.lineTo(x, getPaddingTop() + signHeight);
            sign.close();
            paint.setColor(Color.DKGRAY);
            canvas.drawPath(sign, paint);
        }
    }
}
