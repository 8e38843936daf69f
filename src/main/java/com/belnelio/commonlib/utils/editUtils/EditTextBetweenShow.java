/*
 * Draws a search icon and a fixed hint string centered in the field, on top of the normal EditText
 * drawing, but only while the field is empty. Icon size, text color and text size are read from
 * the searchedit styleable at construction and then copied into the Paint. The icon is loaded when
 * the view attaches and released when it detaches, so the icon shows only while the view is
 * attached.
 */
package com.belnelio.commonlib.utils.editUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.belnelio.commonlib.R;

public class EditTextBetweenShow extends AppCompatEditText {
	
	/**
	 * These are pixel sizes read from attributes. The defaults are 18 dp for the icon and 14 dp
	 * for the text, converted with the display density.
	 */
	private float searchSize = 0, textSize = 0;
	private int textColor = Color.BLACK;
	private Paint paint;
	private Drawable mDrawable;
	
	public EditTextBetweenShow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes must be read first, because InitPaint copies textColor and textSize into the
		// paint.
		InitResource(context, attrs);
		InitPaint();
	}

	private void InitResource(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.searchedit);
		float density = context.getResources().getDisplayMetrics().density;
		searchSize = ta.getDimension(R.styleable.searchedit_imagewidth, 18*density+0.5f);
		textColor = ta.getColor(R.styleable.searchedit_textColor, 0xff848484);
		textSize = ta.getDimension(R.styleable.searchedit_textSize, 14*density+0.5f);
		ta.recycle();
	}

	private void InitPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		DrawSearchIcon(canvas);
	}

	private void DrawSearchIcon(Canvas canvas) {
		if (getText().toString().length() == 0) {
			float hintWidth = paint.measureText("输入搜索项");
			float hintHeight = getFontLeading(paint);
			// The icon, an 8 px gap and the hint are centered as one row. For example, with width
			// 400, icon 36 and hint 120, the icon starts at (400 - 36 - 120 - 8) / 2 = 118.
			float iconLeft = (getWidth() - searchSize - hintWidth - 8) / 2;
			float iconTop = (getHeight() - searchSize) / 2;
			canvas.save();
			// Adding the scroll offsets keeps the icon fixed in view while the EditText content
			// scrolls.
			canvas.translate(getScrollX() + iconLeft, getScrollY() + iconTop);
			if (mDrawable != null) {
				mDrawable.draw(canvas);
			}
			// x is relative to the translated canvas, 8 px right of the icon; y subtracts
			// iconTop because the canvas is already moved down by it.
			canvas.drawText("输入搜索项", getScrollX() + searchSize + 8, getScrollY() + (getHeight() - ((getHeight() - hintHeight) / 2)) - paint.getFontMetrics().bottom - iconTop, paint);
			canvas.restore();
		}
	}

	@
			Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// If loading throws, the exception is swallowed and mDrawable stays null, so
		// DrawSearchIcon draws only the hint text.
		if (mDrawable == null) {
			try {
				mDrawable = getContext().getResources().getDrawable(R.mipmap.search_gray);
				mDrawable.setBounds(0, 0, (int)searchSize, (int)searchSize);
			} catch (Exception e) {

			}
		}
	}

	@
			Override
	protected void onDetachedFromWindow() {
		if (mDrawable != null) {
			mDrawable.setCallback(null);
			mDrawable = null;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Returns the full line height from font top to bottom, which is used to center the hint
	 * vertically.
	 */
	public float getFontLeading(Paint paint) {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		return fontMetrics.bottom - fontMetrics.top;
	}
}
