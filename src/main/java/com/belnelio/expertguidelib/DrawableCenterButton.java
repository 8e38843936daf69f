/*
 * A button that centres its text together with a right-side compound drawable. It measures both in
 * onDraw and shifts the canvas before the normal drawing.
 */
package com.belnelio.expertguidelib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class DrawableCenterButton extends Button {

    public DrawableCenterButton(Context context) {
        super(context);
    }

    public DrawableCenterButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawableCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            // Index 2 is the right drawable; without one, the button draws as usual.
            Drawable drawable = drawables[2];
            if (drawable != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = drawable.getIntrinsicWidth();
                // Combined width of the text, the gap and the icon.
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // The right padding takes all the spare width, so the group is laid out at the
                // left; the translate then shifts it by half the spare width. E.g. a width of 300
                // and a body of 100 give padding 200 and a shift of 100.
                setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
