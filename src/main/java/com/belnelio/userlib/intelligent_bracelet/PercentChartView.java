/*
 * Draws a strip of adjoining coloured bars inside the padding. Each bar is as wide as its share of
 * the view and as tall as its level out of three, all standing on the bottom edge. setChartData
 * swaps the list and redraws; onDraw walks the list once, left to right.
 */
package com.belnelio.userlib.intelligent_bracelet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 睡眠分布图：从左到右依次画每一段，宽度占整宽的 percent，高度为 yValue（1~3）占三层中的几层，颜色为 color。
 */
public class PercentChartView extends View {

    /**
     * Starts empty, so a draw before setChartData paints nothing.
     */
    private List<PercentChartEntity> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PercentChartView(Context context) {
        super(context);
    }

    public PercentChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChartData(List<PercentChartEntity> data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - getPaddingTop();
        float left = getPaddingLeft();
        for (PercentChartEntity entity : data) {
            // For example, a width of 300 with shares 0.25 then 0.5 gives bars from 0 to 75 and
            // from 75 to 225; any share left over stays blank.
            float right = left + width * entity.percent;
            paint.setColor(entity.color);
            // Level 2 on a height of 90 rises 60 above the bottom.
            canvas.drawRect(left, bottom - height * entity.yValue / 3f, right, bottom, paint);
            // Each bar starts where the last one ended, so the shares add up from the left.
            left = right;
        }
    }

    /** 图中的一段。 */
    public static class PercentChartEntity {
        /** 占整宽的比例，0~1 */
        public float percent;
        /** 高度层级，1~3 */
        public int yValue;
        public int color;
    }
}
