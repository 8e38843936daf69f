/*
 * Draws a red rounded badge holding a count at the top-right of a radio button, on top of its
 * normal drawing. setNumber stores the count and invalidates the view. onDraw draws the badge only
 * while the count is positive, and it uses the paints and bounds rect that init builds once.
 */
package com.belnelio.commonlib.utils.radiobutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RadioButton;

public class RircleRedRadioButton extends RadioButton {
    private Paint ciclePaint;
    private TextPaint textpaint;
    private int number = 0;
    /**
     * Badge edges are insets from the view's right edge, converted from dp. getResources already
     * works here because field initializers run after the superclass constructor.
     */
    private float left = getDip(25), right = getDip(10);
    private Rect rectText;
    private Context context;

    public RircleRedRadioButton(Context context) {
        this(context, null);
    }

    /**
     * The paints and text rect are built here, after the chained call. The one-argument
     * constructor delegates to this one, so it gets them too.
     */
    public RircleRedRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        init();
    }

    public RircleRedRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNumber(int number) {
        this.number = number;
        invalidate();
    }

    private void init() {
        ciclePaint = new Paint();
        ciclePaint.setColor(Color.parseColor("#F56C6C"));
        ciclePaint.setAntiAlias(true);
        ciclePaint.setStyle(Paint.Style.FILL);
        ciclePaint.setStrokeWidth(13);
        textpaint = new TextPaint();
        rectText = new Rect();
        textpaint.setColor(Color.WHITE);
        textpaint.setAntiAlias(true);
        textpaint.setStrokeWidth(14);
        textpaint.setTextSize(getSp(14));
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A count of zero or less draws no badge, which leaves the plain radio button.
        if (number > 0) {
            String conut = number + "";
            // The measured bounds of the digits set both the extra box width for multi-digit
            // counts and the text centring.
            textpaint.getTextBounds(conut, 0, conut.length(), rectText);
            float w = rectText.width();
            float h = rectText.height();
            // One digit: the box spans 25dp to 10dp left of getWidth() and is 15dp tall. Longer
            // counts widen each side by a quarter of the text width, e.g. w=20px adds 5px per
            // side.
            RectF rectF = new RectF(getWidth() - left - (conut.length() == 1 ? 0 : w / 4), 0, getWidth() - right + (conut.length() == 1 ? 0 : w / 4), getDip(15));
            canvas.drawRoundRect(rectF, 30, 30, ciclePaint);
            // x centres the text between the two insets. With left=25dp and right=10dp it starts
            // at getWidth() minus 17.5dp minus half the text width, less the bounds' left offset.
            // y puts the glyphs at about mid-height in the 15dp box.
            canvas.drawText(conut, getWidth() - (left + right + rectText.left * 2 + w) / 2, (getDip(15) + h + rectText.top / 4) / 2, textpaint);
        }
    }

    private float getSp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, this.getResources().getDisplayMetrics());
    }

    private float getDip(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, this.getResources().getDisplayMetrics());
    }

}
