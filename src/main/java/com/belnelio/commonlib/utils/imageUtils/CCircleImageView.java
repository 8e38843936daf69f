/*
 * Draws the image clipped to a circle in the middle of the view, with a radius of half the shorter
 * side.
 */
package com.belnelio.commonlib.utils.imageUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形头像：按控件内切圆裁剪图片。
 */
public class CCircleImageView extends AppCompatImageView {
    private final Path mPath = new Path();

    public CCircleImageView(Context context) {
        super(context);
    }

    public CCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        // Example: a 100 by 80 view gets a circle centred at 50, 40 with radius 40. save and
        // restore keep the clip from affecting later drawing on this canvas.
        mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
