/*
 * Draws a horizontal progress bar: a full-width rounded track, then a green rounded segment whose
 * length follows number. setNumber caps number at 1, and both setters invalidate the view to
 * redraw.
 */
package com.belnelio.healthrecordlib.diary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belnelio.schedulelib.R;

public class LineView extends View{
    private Context context;
    /**
     * setBottomColor treats this as a color resource id and resolves it through resources. It is
     * not a raw color value.
     */
    private int bottomColor = R.color.list_background;
    private Paint changePaint, bottomPaint;
    private double number = 0.8;//显示数量0-1

    public void setBottomColor(int bottomColor) {
        this.bottomColor = bottomColor;
        bottomPaint.setColor(getContext().getResources().getColor(bottomColor));
        this.invalidate();
    }

    public LineView(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor also chains through here, so context is set for all
     * constructors but the three-argument one used directly.
     */
    public LineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public void setNumber(double number) {
        // Only the top is clamped. For example, 1.4 becomes 1, while a negative value is kept and
        // onDraw skips the fill.
        this.number = number >= 1 ? 1 : number;
        this.invalidate();
    }

    private void init() {
        bottomPaint = new Paint();
        bottomPaint.setColor(Color.parseColor("#f9f9f9"));
        bottomPaint.setStrokeCap(Paint.Cap.ROUND);
        changePaint = new Paint();
        changePaint.setColor(Color.parseColor("#51c332"));
        changePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke width equals the view height and the ends are inset by height/2, so the round
        // caps just fill the view without being clipped.
        bottomPaint.setStrokeWidth(getHeight());
        changePaint.setStrokeWidth(getHeight());
        canvas.drawLine(getHeight() / 2, getHeight() / 2, getWidth() - getHeight() / 2, getHeight() / 2, bottomPaint);
        // Skipped at or below 0 because a zero-length line with round caps would still draw a dot.
        if (number > 0.0){
            // End x is height/2 + (width - height) * number. For example, width 200, height 10 and
            // number 0.5 give 100. height/2 is integer division.
            canvas.drawLine(getHeight() / 2, getHeight() / 2, (float) (getHeight() / 2 + (getWidth() - getHeight()) * number), getHeight() / 2, changePaint);
        }
    }
}
