/*
 * Draws the chart's horizontal grid lines with the paint inherited from Axis. Spacing, line count
 * and margins come from setDatas and setBottomHeight, which must run before drawing; bottom and
 * top are 0 until then.
 */
package com.belnelio.healthrecordlib.board.lineView;

import android.graphics.Canvas;
import android.graphics.Color;

/**
 * 曲线图背后的横向虚线网格：自底部留白（bottom）往上每 cScale 像素一条，共 datas+1 条，不越过顶部留白（top）。
 */
public class YAxis extends Axis {
    private int datas = 8;
    private int cScale;
    private int bottom;
    private int top;

    public YAxis(int width, int height, int cScale) {
        super(width, height);
        this.cScale = cScale;
    }

    public void setDatas(int datas, int cScale) {
        this.datas = datas;
        this.cScale = cScale;
    }

    /**
     * @param min 最下一条线离底边的距离（x 轴文字所占高度）
     * @param max 最上一条线离顶边至少留出的距离
     */
    public void setBottomHeight(int min, int max) {
        this.bottom = min;
        this.top = max;
    }

    @Override
    public void drawSelf(Canvas canvas) {
        paint.setColor(Color.parseColor("#DCDFE6"));
        for (int i = 0; i <= datas; i++) {
            // Lines go upward from the bottom margin. With height 360, bottom 40 and cScale 37, y
            // runs 320, 283, ... 24, and the loop stops at the first y above top.
            float y = height - bottom - i * cScale;
            if (y < top) {
                break;
            }
            canvas.drawLine(0, y, width, y, paint);
        }
    }
}
