/*
 * Holds the drawing size, a number formatter and a shared dashed, anti-aliased paint that
 * subclasses use when they draw an axis in drawSelf.
 */
package com.belnelio.healthrecordlib.board.lineView;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import java.text.NumberFormat;

public abstract class Axis {
    protected int width, height;
    protected NumberFormat numberFormat;
    protected Paint paint = new Paint();

    public Axis(int width, int height) {
        init();
        this.width = width;
        this.height = height;
        if(numberFormat == null) numberFormat = NumberFormat.getNumberInstance();
    }

    private void init() {
        paint.setStrokeWidth(2);        //设置画笔宽度
        paint.setAntiAlias(true);   //抗锯齿
        // Dashes alternate 2 pixels drawn and 10 skipped, starting 1 pixel into the pattern.
        paint.setPathEffect(new DashPathEffect(new float[]{2f, 10f}, 1f));
        paint.setTextSize(16f);
    }

    public abstract void drawSelf(Canvas canvas);
}
