/*
 * Shows an image under a centred crop frame, lets the user move it with one finger and scale it
 * with two, and cuts out the framed part as a bitmap. setDrawable supplies the image and crop
 * size, and the next onDraw calls configureBounds, which fixes the initial image rect, the frame
 * rect and the zoom limits once. onTouchEvent then changes only the image rect and redraws, and
 * releasing the finger snaps it back against the frame through checkBounds. getCropImage reads the
 * same three rects, so it needs a drawable that has been drawn at least once.
 */
package com.belvotix.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class CCropImageView extends View {
    /**
     * Last single-finger position; each pan step moves the image by the distance from here, then
     * overwrites it.
     */
    private float oldX = 0;
    private float oldY = 0;

    private static final String TAG = "CCropImageView";

    /**
     * Positions of pointers 0 and 1 at the previous pinch step; zoom compares the current spread
     * with these.
     */
    private float oldX0 = 0;
    private float oldY0 = 0;
    private float oldX1 = 0;
    private float oldY1 = 0;


    /**
     * Gesture state: SINGLE means panning, MULTI_START means two fingers are down but the pinch
     * has not passed the slop, and MULTI_TOUCHING means scaling is active.
     */
    private int mStatus = STATUS_Touch_SINGLE;

    //touch状态
    private static final int STATUS_Touch_SINGLE = 1;
    private static final int STATUS_TOUCH_MULTI_START = 2;
    private static final int STATUS_TOUCH_MULTI_TOUCHING = 3;

    private static final int defaultCropWidth = 500;
    private static final int defaultCropHeight = 500;

    /**
     * Crop size in pixels, used both as the frame size on screen (before clamping to the view) and
     * as the exact size of the returned bitmap.
     */
    private int cropWidth = defaultCropWidth;
    private int cropHeight = defaultCropHeight;

    //判断是根据宽度还是根据高度来做缩放的
    private boolean isDependHeight;

    //原始的宽高比例
    protected float oriRationWH = 0;


    /**
     * Finger movement that changes the scale by 1.0; if it is 360, a spread grown by 36 px gives a
     * factor of 1.1.
     */
    protected static final float zoomRatio = UIUtils.getScreenWidth() / 3;
    /**
     * Limits on image width as a multiple of mDrawableSrc width; these defaults are replaced on
     * the first configureBounds.
     */
    protected float maxZoomOut = 100;
    protected float minZoomIn = 0.111111f;

    //touch阈值
    protected float touchSlop;

    protected Drawable mDrawable;
    protected FloatDrawable mFloatDrawable;

    /**
     * Src is the image rect as first placed, Dst is its current rect after panning and zooming,
     * and Float is the crop frame, which never moves after setup.
     */
    protected Rect mDrawableSrc = new Rect();
    protected Rect mDrawableDst = new Rect();//可改动
    protected Rect mDrawableFloat = new Rect();//可改动

    //第一次调用
    protected boolean isFrist = true;
    protected Context mContext;

    public CCropImageView(Context context) {
        super(context);
        init(context);
    }

    public CCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        // The same translucent colour is drawn again outside the frame in onDraw, so the area
        // around the frame is darker than the frame itself.
        setBackgroundColor(Color.parseColor("#33000000"));

        mContext = context;

        // Software rendering is requested for this view; if that fails, the trace is printed and
        // the default layer type is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        mFloatDrawable = new FloatDrawable();

        ViewConfiguration configuration = ViewConfiguration.get(context);
        // A third of the system slop, so a pinch starts with small changes in finger spread.
        touchSlop = configuration.getScaledTouchSlop() / 3;

    }

    /**
     * Resetting isFrist makes the next draw recompute placement, frame and zoom limits for the new
     * image and crop size.
     */
    public void setDrawable(Drawable drawable, int widtPX, int heightPX) {
        mDrawable = drawable;
        cropWidth = widtPX;
        cropHeight = heightPX;
        isFrist = true;
        invalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {


        // State step: a second finger enters MULTI_START and records both positions, and a later
        // event whose spread changed by at least touchSlop enters MULTI_TOUCHING.
        if (event.getPointerCount() > 1) {
            if (mStatus == STATUS_Touch_SINGLE) {//第一个缩放状态
                mStatus = STATUS_TOUCH_MULTI_START;

                oldX0 = event.getX(0);
                oldY0 = event.getY(0);

                oldX1 = event.getX(1);
                oldY1 = event.getY(1);

            } else if (mStatus == STATUS_TOUCH_MULTI_START) {
                float newX0 = event.getX(0);
                float newY0 = event.getY(0);

                float newX1 = event.getX(1);
                float newY1 = event.getY(1);

                if (checkSlop(oldX0, oldX1, oldY0, oldY1, newX0, newX1, newY0, newY1)) {
                    mStatus = STATUS_TOUCH_MULTI_TOUCHING;

                    float oldWidth = Math.abs(oldX1 - oldX0);
                    float oldHeight = Math.abs(oldY1 - oldY0);
                    float newWidth = Math.abs(newX1 - newX0);
                    float newHeight = Math.abs(newY1 - newY0);

                    // Picks the axis whose finger gap changed most; old gap 300x200 becoming
                    // 330x210 changes width by 30 and height by 10, so width drives the zoom.
                    isDependHeight = Math.abs(newHeight - oldHeight) > Math.abs(newWidth - oldWidth);
                    Log.e(TAG, "isDependHeight = " + isDependHeight + " newHeight = " + newHeight + " oldHeight = " + oldHeight + " newWidth = " + newWidth + " oldWidth = " + oldWidth);
                }
            }
        } else {
            // Ending a pinch re-anchors the pan at the remaining finger, so the next move does not
            // jump by the distance from where the first finger was.
            if (mStatus == STATUS_TOUCH_MULTI_START || mStatus == STATUS_TOUCH_MULTI_TOUCHING) {
                oldX0 = 0;
                oldY0 = 0;
                oldX1 = 0;
                oldY1 = 0;
                oldX = event.getX();
                oldY = event.getY();
            }
            mStatus = STATUS_Touch_SINGLE;
        }


        // Only the plain DOWN, MOVE and UP codes match here; any other action value leaves the
        // switch without effect.
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                oldX = event.getX();
                oldY = event.getY();

                break;

            case MotionEvent.ACTION_MOVE:
                if (mStatus == STATUS_TOUCH_MULTI_TOUCHING) {
                    float newX0 = event.getX(0);
                    float newY0 = event.getY(0);

                    float newX1 = event.getX(1);
                    float newY1 = event.getY(1);

                    float oldWidth = Math.abs(oldX1 - oldX0);
                    float oldHeight = Math.abs(oldY1 - oldY0);
                    float newWidth = Math.abs(newX1 - newX0);
                    float newHeight = Math.abs(newY1 - newY0);


                    // Scale factor from the change in gap on the chosen axis since the last step,
                    // so each move compounds on the previous size.
                    final float zoomDistance = isDependHeight ? (newHeight - oldHeight) : (newWidth - oldWidth);
                    final float ration = 1 + zoomDistance / zoomRatio;

                    Log.e(TAG, "ration = " + ration + " zoomDistance = " + zoomDistance + " newHeight = " + newHeight + " oldHeight = " + oldHeight +
                            " newWidth = " + newWidth + " oldWidth = " + oldWidth);

                    int oriCenterX = mDrawableDst.centerX();
                    int oriCenterY = mDrawableDst.centerY();
                    int oriZoomWidth = (int) (mDrawableDst.width() * ration);
                    // Height always follows from width and the image ratio, so the image is never
                    // stretched on one axis.
                    int oriZoomHeight = (int) (oriZoomWidth / oriRationWH);


                    // The limits are checked against the initial width; with src 800 and minZoomIn
                    // 0.625, any new width at or below 500 becomes 500.
                    float zoomOut = (float) oriZoomWidth / mDrawableSrc.width();
                    if (zoomOut >= maxZoomOut) {
                        oriZoomWidth = (int) (maxZoomOut * mDrawableSrc.width());
                        oriZoomHeight = (int) (oriZoomWidth / oriRationWH);
                    } else if (zoomOut <= minZoomIn) {
                        oriZoomWidth = (int) (minZoomIn * mDrawableSrc.width());
                        oriZoomHeight = (int) (oriZoomWidth / oriRationWH);
                    }

                    // The pair becomes the baseline for the next move, so each step scales only by
                    // the latest change.
                    oldX0 = newX0;
                    oldY0 = newY0;
                    oldX1 = newX1;
                    oldY1 = newY1;

                    // Rebuilt around the old centre, so the image zooms about its own middle;
                    // halving with integer division can drop a pixel on odd sizes.
                    mDrawableDst.set(oriCenterX - oriZoomWidth / 2, oriCenterY - oriZoomHeight / 2, oriCenterX + oriZoomWidth / 2, oriCenterY + oriZoomHeight / 2);
                    invalidate();

                } else if (mStatus == STATUS_Touch_SINGLE) {
                    // Deltas are cut to whole pixels while the anchor keeps the exact position, so
                    // each move smaller than one pixel shifts nothing.
                    int deltaX = (int) (event.getX() - oldX);
                    int deltaY = (int) (event.getY() - oldY);
                    oldX = event.getX();
                    oldY = event.getY();

                    if (deltaX != 0 || deltaY != 0) {
                        mDrawableDst.offset(deltaX, deltaY);
                        invalidate();
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
                // The position is corrected only on release, so during a gesture the image may
                // uncover the frame.
                checkBounds();
                break;
        }
        // Every event is consumed, so this view keeps receiving the rest of each gesture.
        return true;
    }

    /**
     * True when the distance between the two fingers grew or shrank by at least touchSlop,
     * whatever the direction of movement.
     */
    private boolean checkSlop(float oldX0, float oldX1, float oldY0, float oldY1, float newX0, float newX1, float newY0, float newY1) {
        float oldSlop = calDistance(oldX0, oldX1, oldY0, oldY1);
        float newSlop = calDistance(newX0, newX1, newY0, newY1);

        return (Math.abs(oldSlop - newSlop)) >= touchSlop;
    }

    /**
     * Straight-line distance between two points; the arguments are ordered x0, x1, y0, y1, not as
     * point pairs.
     */
    private float calDistance(float oldX0, float oldX1, float oldY0, float oldY1) {
        return (float) Math.sqrt((oldX0 - oldX1) * (oldX0 - oldX1) + (oldY0 - oldY1) * (oldY0 - oldY1));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawable == null) {
            return;
        }
        // A zero intrinsic size would make the aspect ratio in configureBounds divide by zero, so
        // such drawables are not drawn.
        if (mDrawable.getIntrinsicWidth() == 0 || mDrawable.getIntrinsicHeight() == 0) {
            return;
        }
        configureBounds();

        mDrawable.draw(canvas);

        //屏蔽非有效区域
        canvas.save();
        // Clipping to everything outside the frame darkens only the surrounding area, leaving the
        // framed part at full brightness.
        canvas.clipRect(mDrawableFloat, Region.Op.DIFFERENCE);
        canvas.drawColor(Color.parseColor("#33000000"));
        canvas.restore();

        mFloatDrawable.draw(canvas);

    }

    /**
     * On the first call computes the initial image rect, the crop frame rect and
     * the zoom limits; then applies the current bounds to both drawables.
     */
    protected void configureBounds() {

        if (isFrist) {

            // Only runs after onDraw has checked for a drawable with a non-zero size, so these
            // divisions are safe there.
            oriRationWH = ((float) mDrawable.getIntrinsicWidth()) / mDrawable.getIntrinsicHeight();
            float density = mContext.getResources().getDisplayMetrics().density;

            // Width in pixels is capped at the view width; 400 intrinsic at density 2 gives 800,
            // which fits a 1080 view, and height follows the ratio.
            int imgWidth = Math.min(this.getWidth(), (int) (mDrawable.getIntrinsicWidth() * density + 0.5f));
            int imgHeight = (int) (imgWidth / oriRationWH);

            int startX = (this.getWidth() - imgWidth) / 2;
            int startY = (this.getHeight() - imgHeight)/2;

            //原始缩放大小
            mDrawableSrc.set(startX, startY, startX + imgWidth, startY + imgHeight);
            mDrawableDst.set(mDrawableSrc);

            //初始有效区域大小
            int oriFloatWidth = dipTopx(mContext, cropWidth);
            int oriFloatHeight = dipTopx(mContext, cropHeight);

            // Clamps the frame to the view while keeping the crop ratio; 1500x1000 in a 1080-wide
            // view becomes 1080x720.
            if (oriFloatWidth > this.getWidth()) {
                oriFloatWidth = this.getWidth();
                oriFloatHeight = oriFloatWidth * cropHeight / cropWidth;
            }

            if (oriFloatHeight > this.getHeight()) {
                oriFloatHeight = this.getHeight();
                oriFloatWidth = oriFloatHeight * cropWidth / cropHeight;
            }

            int startFloatX = (this.getWidth() - oriFloatWidth) / 2;
            int startFloatY = (this.getHeight() - oriFloatHeight) / 2;
            mDrawableFloat.set(startFloatX, startFloatY, startFloatX + oriFloatWidth, startFloatY + oriFloatHeight);


            // The largest zoom is at least 3 times the initial size, or more if that is needed for
            // the image to reach the frame on an axis.
            maxZoomOut = Math.max(mDrawableDst.width() >= mDrawableFloat.width() ? 3 : Math.max(mDrawableFloat.width() / (float) mDrawableDst.width(), 3),
                    mDrawableDst.height() >= mDrawableFloat.height() ? 3 : Math.max(mDrawableFloat.height() / (float) mDrawableDst.height(), 3));

            //缩放最小值
            minZoomIn = Math.max(mDrawableDst.width() >= mDrawableFloat.width() ? Math.max(mDrawableFloat.width() / (float) mDrawableDst.width(), 1f / 3) : 1,
                    mDrawableDst.height() >= mDrawableFloat.height() ? Math.max(mDrawableFloat.height() / (float) mDrawableDst.height(), 1f / 3f) : 1);

            isFrist = false;
        }

        // Runs on every draw, so changes to the rects appear on the next invalidate.
        mDrawable.setBounds(mDrawableDst);
        mFloatDrawable.setBounds(mDrawableFloat);

    }

    protected void checkBounds() {

        int newLeft = mDrawableDst.left;
        int newTop = mDrawableDst.top;
        boolean isChanged = false;
        // First pulls the image back if it is more than its own size off the view on any side.
        if (mDrawableDst.left < -mDrawableDst.width()) {
            newLeft = -mDrawableDst.width();
            isChanged = true;
        }
        if (mDrawableDst.top < -mDrawableDst.height()) {
            newTop = -mDrawableDst.height();
            isChanged = true;
        }
        if (mDrawableDst.left > getWidth()) {
            newLeft = getWidth();
            isChanged = true;
        }

        if (mDrawableDst.top > getHeight()) {
            newTop = getHeight();
            isChanged = true;
        }


        //Y轴
        //裁剪框高度小于图片，图片不能出现裁剪框
        if (mDrawableFloat.height() <= mDrawableDst.height()) {

            //        -------                    ------                                         ------  > 0
            //        |     |                    |     |                                        |     |
            //        | ------  > 0             | -0  |                                    -240| -0  | < -240
            //        | |   |                   | |   |                                        | |   |
            //     -240 ----- < -240            ------                                        | |   |
            //    上面未遮住，上下移     上方未遮住，向下移                                   | |   |
            //                                                                   底部未遮住，向上移
            if (mDrawableFloat.top < mDrawableDst.top) {
                newTop = mDrawableFloat.top;
                isChanged = true;
            }
            if (mDrawableFloat.bottom > mDrawableDst.bottom) {
                newTop = mDrawableDst.top + (mDrawableFloat.bottom - mDrawableDst.bottom);
                isChanged = true;
            }
        } else {

            //      ------                           --------- < -100
            //      |    |                           |       |                                   ------ < -100
            //      | -0 |                           |       |                                   |    |
            //      | | |                             ------                                   |    |
            //      ------                            | | |  < -100                           | | |   < 100
            //   下方未遮住，向上移                    | | |                                   ------  > 100  上方未遮住，向下移
            //                                        -0-
            if (mDrawableFloat.top > mDrawableDst.top) {
                newTop = mDrawableFloat.top;
                isChanged = true;
            }
            if (mDrawableFloat.bottom < mDrawableDst.bottom) {
                newTop = mDrawableDst.top + (mDrawableFloat.bottom - mDrawableDst.bottom);
                isChanged = true;
            }
        }

        //x轴
        //裁剪框小于图片，图片不能出现裁剪框
        if (mDrawableFloat.width() <= mDrawableDst.width()) {
            if (mDrawableFloat.left < mDrawableDst.left) {
                newLeft = mDrawableFloat.left;
                isChanged = true;
            }
            if (mDrawableFloat.right > mDrawableDst.right) {
                newLeft = mDrawableDst.left + (mDrawableFloat.right - mDrawableDst.right);
                isChanged = true;
            }
        } else {
            if (mDrawableFloat.left > mDrawableDst.left) {
                newLeft = mDrawableFloat.left;
                isChanged = true;
            }
            if (mDrawableFloat.right < mDrawableDst.right) {
                newLeft = mDrawableDst.left + (mDrawableFloat.right - mDrawableDst.right);
                isChanged = true;
            }
        }

        // Both checks use the rect from before this call, and the move is applied once here; a
        // redraw is asked for only if something changed.
        mDrawableDst.offsetTo(newLeft, newTop);
        if (isChanged) {
            invalidate();
        }
    }



    public Bitmap getCropImage() {

        // The drawable is drawn alone at its current bounds over white, so the dimming and frame
        // overlay are not part of the result.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFFFFFFFF);
        mDrawable.draw(canvas);

        Matrix m = new Matrix();
        // Undoes the user's zoom; with src 800 and dst 1600 the scale is 0.5, so a 500x500 frame
        // becomes 250x250.
        float scale = ((float) mDrawableSrc.width()) / mDrawableDst.width();
        m.postScale(scale, scale);

        // The frame rect lies inside the view as it was sized in configureBounds, so the region
        // fits the view-sized bitmap.
        Bitmap cutBitmap = Bitmap.createBitmap(bitmap, mDrawableFloat.left, mDrawableFloat.top, mDrawableFloat.width(), mDrawableFloat.height(), m, true);
        bitmap.recycle();

        // Resized to exactly the crop size without filtering, whatever the current zoom.
        Bitmap finalBitmap = Bitmap.createScaledBitmap(cutBitmap, cropWidth, cropHeight, false);
        cutBitmap.recycle();

        Log.e(TAG, "getCropImage done");

        return finalBitmap;
    }


    // The crop size is taken as pixels, so no density conversion is applied.
    public int dipTopx(Context context, float dipValue) {
        // A fractional value is cut toward zero, so 2.7 gives 2.
        return (int) (dipValue);
    }


}
