/*
 * Draws a pie chart from a list of Pie entries. onDraw fits a circle into the view's smaller side,
 * paints a grey base, then sweeps one wedge per entry clockwise from twelve o'clock. SetPie
 * replaces the list and triggers a redraw.
 */
package com.belnelio.healthrecordlib.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼图：每块的角度按 Pie.PieValue（百分比）画，颜色为 Pie.PieColor；全为 0 时只画灰色底圆。
 */
public class PieView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private List<Pie> pies = new ArrayList<>();

    public PieView(Context context) {
        super(context);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void SetPie(ArrayList<Pie> pies) {
        this.pies = pies;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // Centres a square whose side is the smaller dimension. For example, a 400x300 view gives
        // the oval 50,0 to 350,300.
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        paint.setColor(0xFFEEEEEE);
        canvas.drawOval(oval, paint);
        float start = -90;
        for (Pie pie : pies) {
            // Converts percent to degrees, so 25 gives 90. Entries that add up to more than 100
            // wrap past the start and overlap it.
            float sweep = (float) (pie.PieValue * 360 / 100);
            paint.setColor(pie.PieColor);
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
