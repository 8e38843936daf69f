/*
 * Paints a crop frame onto whatever bounds it is given: a 1 dp white outline plus 4 dp white
 * L-shaped marks, 16 dp long, at each corner. All sizes come from the system display density at
 * construction, so a later density change is not picked up. Alpha and color filter are applied to
 * both paints together, so the outline and the corners always fade and tint alike.
 */
package com.belvotix.photo;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 裁剪框：在 bounds 上画白色细边框，四个角加粗。
 */
public class FloatDrawable extends Drawable {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Length in pixels of each arm of a corner mark; at density 2 this is 32 px.
     */
    private final float cornerLength;

    public FloatDrawable() {
        // Uses the system display metrics, so no Context is needed; at density 3 the outline is 3
        // px, the corner stroke 12 px and each arm 48 px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStrokeWidth(1 * density);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(0xFFFFFFFF);
        cornerPaint.setStrokeWidth(4 * density);
        cornerLength = 16 * density;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        canvas.drawRect(r, borderPaint);
        // The two x values and the two y values combine in the nested loop into the four corners.
        float[] xs = {r.left, r.right};
        float[] ys = {r.top, r.bottom};
        for (float x : xs) {
            for (float y : ys) {
                // Arms point inward: a left or top corner extends by +cornerLength, a right or
                // bottom one by -cornerLength. For bounds 0..200 wide and an arm of 32, the
                // top-right corner draws from x 200 back to 168.
                float dx = x == r.left ? cornerLength : -cornerLength;
                float dy = y == r.top ? cornerLength : -cornerLength;
                canvas.drawLine(x, y, x + dx, y, cornerPaint);
                canvas.drawLine(x, y, x, y + dy, cornerPaint);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        borderPaint.setAlpha(alpha);
        cornerPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        borderPaint.setColorFilter(colorFilter);
        cornerPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the frame lines are painted and the rest of the
        // bounds stays see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
