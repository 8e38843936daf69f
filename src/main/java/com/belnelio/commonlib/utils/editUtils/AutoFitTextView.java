package com.belnelio.commonlib.utils.editUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoFitTextView extends TextView {
    private Paint mTextPaint;
    private float mTextSize;

    public AutoFitTextView(Context context) {
        super(context);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shrinks the paint one pixel at a time from the current size until the text bounds fit the
     * view width minus horizontal padding. viewWidth is only checked for being positive; the
     * target width comes from getWidth().
     */
    private void refitText(String text, int viewWidth) { // 自适应
        if (text == null || (text != null && viewWidth <= 0)) return;
        mTextPaint = new Paint();
        mTextPaint.set(this.getPaint());
        int targetWidth = getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        Rect rect = new Rect();
        mTextPaint.getTextBounds(text, 0, text.length(), rect);
        int textWidth = rect.width();
        mTextSize = this.getTextSize(); // 最大字号为视图尺寸的原始字号
        while (textWidth > targetWidth) {// 从最大字号开始,对每个字号进行缩放
            mTextSize--;// 按给定的文本宽度缩放字号
            mTextPaint.setTextSize(mTextSize); // 设置尺寸
            mTextPaint.getTextBounds(text, 0, text.length(), rect);
            textWidth = rect.width();// 更新字符串宽度
        }
        // Applies the fitted size in pixels, so the next fit starts from it; the size can only go
        // down, never back up.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize); // 同步字号
    }

    // 在onDraw时自适应
    @Override
    protected void onDraw(Canvas canvas) {
        // Text is drawn before refitting, so this frame still uses the old size.
        super.onDraw(canvas);
        String text = this.getText().toString();
        int width = this.getWidth();
        refitText(text, width);
    }
}
