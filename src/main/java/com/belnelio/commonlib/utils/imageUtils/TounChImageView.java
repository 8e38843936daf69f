/*
 * Shows an image through its own Matrix so it can be pinch-zoomed and dragged. onLayout fits the
 * image to the view, the ScaleGestureDetector scales around the pinch point, and onTouchEvent
 * moves the image for one-finger drags; every change is applied with setImageMatrix.
 */
package com.belnelio.commonlib.utils.imageUtils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 可双指缩放、单指拖动的图片（看大图）。
 */
public class TounChImageView extends AppCompatImageView {
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private float mLastX, mLastY;
    private boolean mInit;

    public TounChImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale steps multiply: two steps of 1.1 give about 1.21 times the starting size,
                // around the point between the fingers.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable drawable = getDrawable();
        // Fitting runs on the first layout with a drawable and whenever the bounds change, so a
        // resize resets zoom and pan, while later layouts with no change keep them.
        if ((changed || !mInit) && drawable != null && getWidth() > 0) {
            // 初始时居中并完整显示
            mMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            setImageMatrix(mMatrix);
            mInit = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging is skipped during a pinch and with several fingers, but the last point
                // is still updated, so the next drag moves only by the distance from here.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    setImageMatrix(mMatrix);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
        }
        super.onTouchEvent(event);
        // Always returning true keeps the rest of each gesture coming to this view.
        return true;
    }
}
