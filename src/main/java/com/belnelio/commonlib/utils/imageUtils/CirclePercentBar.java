/*
 * Draws a full background ring, an arc in a second colour for the current percent starting at the
 * top, and the rounded percent as text in the middle. setPercentData animates mPercent toward a
 * new value, and each animation frame calls invalidate to redraw.
 */
package com.belnelio.commonlib.utils.imageUtils;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环百分比：灰色底环上画出完成部分，中间显示百分数。
 */
public class CirclePercentBar extends View {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mPercent;

    public CirclePercentBar(Context context) {
        this(context, null);
    }

    public CirclePercentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setColor(Color.parseColor("#303133"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param percent 0-100，以动画方式到达
     */
    public void setPercentData(float percent, TimeInterpolator interpolator) {
        // The animation starts from the value shown now, so a second call carries on from wherever
        // the earlier one has reached, over 600 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(mPercent, percent);
        animator.setDuration(600);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPercent = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Every size comes from the shorter side. Example: size 120 gives a stroke of 10, an arc
        // rectangle from 10 to 110 and a text size of 24; a percent of 25 sweeps 90 degrees
        // clockwise from -90, which is twelve o'clock.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        mRingPaint.setStrokeWidth(stroke);
        mRect.set(stroke, stroke, size - stroke, size - stroke);
        mRingPaint.setColor(Color.parseColor("#E4E7ED"));
        canvas.drawArc(mRect, 0, 360, false, mRingPaint);
        mRingPaint.setColor(Color.parseColor("#2CC779"));
        canvas.drawArc(mRect, -90, 360 * mPercent / 100f, false, mRingPaint);
        mTextPaint.setTextSize(size / 5f);
        // The baseline moves down by size/14 so the text sits roughly centred vertically;
        // Math.round turns 33.5 into 34.
        canvas.drawText(Math.round(mPercent) + "%", size / 2f, size / 2f + size / 14f, mTextPaint);
    }
}
