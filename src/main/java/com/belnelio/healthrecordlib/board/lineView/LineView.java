/*
 * Horizontal scroll container that measures itself with a 2000-pixel default size and paints ten
 * black text samples over whatever the superclass draws. onMeasure lets the parent's constraints
 * override that default through measureDimension.
 */
package com.belnelio.healthrecordlib.board.lineView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class LineView extends HorizontalScrollView {

    public LineView(Context context) {
        super(context);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The superclass result is replaced: an AT_MOST width of 1080 gives 1080, while an
        // UNSPECIFIED spec keeps 2000.
        setMeasuredDimension(measureDimension(2000, widthMeasureSpec),
                measureDimension(2000, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // Samples sit 150 pixels apart from x 0, so the tenth lands at x 1350, all on baseline y
        // 50.
        for (int i = 0; i < 10; i++) {
            canvas.drawText("测试", i * 150, 50, paint);
        }

    }

    /**
     * EXACTLY returns specSize, AT_MOST the smaller of default and specSize, and UNSPECIFIED the
     * default unchanged.
     */
    public int measureDimension(int defaultSize, int measureSpec) {
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        if (specMode == View.MeasureSpec.EXACTLY) {
            //读取布局文件中的精确尺寸或者填充父控件
            defaultSize = specSize;
        } else if (specMode == View.MeasureSpec.AT_MOST) {
            //取出wrap_content的值与规定的默认值中的最小值
            defaultSize = Math.min(defaultSize, specSize);
        }
        return defaultSize;
    }

}
