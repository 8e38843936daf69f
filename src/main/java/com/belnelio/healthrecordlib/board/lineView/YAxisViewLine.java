/*
 * View that hosts a YAxis and draws it in onDraw; nothing appears until the public init(...) has
 * built the axis and requested a redraw.
 */
package com.belnelio.healthrecordlib.board.lineView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class YAxisViewLine extends View {

    private YAxis yAxis;

    public YAxisViewLine(Context context) {
        this(context, null);
    }

    public YAxisViewLine(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor, then runs the empty no-argument init.
        this(context, attrs, 0);
        init();
    }

    private void init() {

    }

    /**
     * Builds a fresh axis on each call and passes the data count and min/max through. It then
     * invalidates so that onDraw picks up the new axis.
     */
    public void init(int width, int height, int cScale, int datas, int min, int max) {
        yAxis = new YAxis(width, height, cScale);
        yAxis.setDatas(datas, cScale);
        yAxis.setBottomHeight(min,max);
        invalidate();
    }

    public YAxisViewLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (yAxis != null) yAxis.drawSelf(canvas);
    }


}
