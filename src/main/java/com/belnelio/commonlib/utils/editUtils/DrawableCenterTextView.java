/*
 * Shifts the canvas right before the normal TextView drawing, so a left compound drawable and its
 * text are drawn together as one block near the middle of the view. With no left drawable, the
 * view draws as a plain TextView.
 */
package com.belnelio.commonlib.utils.editUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = this.getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = drawableLeft.getIntrinsicWidth();
                // The block is the icon width, the gap and the whole text measured as one line.
                // For example, text 100 px, icon 24 px and padding 8 px give 132 px, so a 300 px
                // view shifts by (300 - 132 - 50) / 2 = 59 px.
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                canvas.translate((getWidth() - bodyWidth - 50) / 2, 0);
            }
        }

        // The translation must happen before super.onDraw so that the default drawing lands at the
        // shifted position.
        super.onDraw(canvas);
    }
}
