/*
 * Draws a circular two-handle gauge: a gray ring track, a colored arc from the top to a high
 * handle, a second arc to an optional low handle, a badge with an icon at the top, a shadowed
 * inner disc with twelve tick marks, and four scale labels. Angles are held in degrees measured
 * clockwise from the top. getRadion followed by getPointF turns them into screen points on a
 * circle inset from the view edge. setMaxMin maps values on the 0 to MaxNumber scale to degrees,
 * and those limits decide the arc colors. A touch drag moves whichever handle was hit on
 * ACTION_DOWN, keeps the high angle above the low one, stores the new angle, notifies the
 * OnUpdateDate listener and redraws.
 */
package norbelor.com.dialoganimation.detection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.belnelio.commonlib.utils.editUtils.TextUtils;

import norbelor.com.dialoganimation.R;

public class CircleView extends View {
    private Bitmap bitmapTop;
    /**
     * pointF.x is passed as the drawArc start angle; -90 puts the start at the top, since drawArc
     * measures from three o'clock. pointF.y is the high handle's sweep in degrees clockwise from
     * the top.
     */
    private PointF pointF;//x: 起始角度, y: 顶部圆点的角度
    private Paint paint;//控制 外圈 颜色
    private Paint textPaint;//画 圆点上的文字
    private PointF currentPointF;//顶部圆点的
    private PointF bottomPointf;//底部圆点的
    private Paint paintBottomCircle,paintBottomBackGroud;
    /**
     * Low handle angle in degrees clockwise from the top; only a positive value shows the low
     * handle and both labels.
     */
    private double angle_bottom =0;
    private Paint paintBackGroud, CirclePaint;
    private float center, centerRadius;
    RectF rectF;//画圆形的 范围
    private RectF rectFMiddle;//画第2个圆形的 范围
    private Paint linearPaint;  //画带阴影的圆
    private Paint timePaint;//时间外圈画笔
    private Paint timeTextPaint;//时间画笔
    private Paint paint_low;
    private Paint bottomPaint;//画底部的线
    /**
     * Icons for the top badge, picked by index in setPosition; index 0 is loaded in init.
     */
    private int[] image = {R.mipmap.xueyas, R.mipmap.tunweis, R.mipmap.yaoweis, R.mipmap.tizhongs, R.mipmap.xinlvs, R.mipmap.kongfuxuetangs, R.mipmap.zaocanhous, R.mipmap.wucanqians, R.mipmap.wucanhous, R.mipmap.wancanqians, R.mipmap.wancanhous, R.mipmap.shuiqianhuoyejians, R.mipmap.zongdanguchuns, R.mipmap.ganyousanzhis, R.mipmap.jichudaixies, R.mipmap.xueniaosuans, R.mipmap.tizhilvs, R.mipmap.yaotunbis, R.mipmap.bmis, R.mipmap.neizangzhifangzhishus, R.mipmap.jiroulvs, R.mipmap.guliangs, R.mipmap.shuifens};
    /**
     * Which handle, if any, the current gesture grabbed on ACTION_DOWN; MOVE events act only when
     * it is not NO.
     */
    enum CIRCLEPRESS {
        CIRCLEONE, CIRCLETWO, NO
    }

    private Bitmap bitmapArror;
    private int backgroudColor = Color.WHITE;
    private int bottombackgroundColor = Color.parseColor("#4BD964");
    private float LineWidth = 10;
    private float circleWidth = 30;
    /**
     * Holds the last radian from the touch atan, which getPointF reuses in the same MOVE event.
     */
    private float radion = 10;
    private int textColor = Color.WHITE;
    private float centerX;
    private float centerY;
    private float spSize = 14;
    /**
     * Gap in px between the view edge and the ring, used in every inset and in the handle radius.
     */
    private float nuddle = 5;

    private int position = 0;

    /**
     * Indexes at or past the array length fall back to the last icon; position must not be
     * negative, since it indexes the array directly.
     */
    public void setPosition(int position) {
        this.position = position;
        if (image.length > position) {
            bitmapTop = BitmapFactory.decodeResource(getResources(), image[position]);
        } else {
            bitmapTop = BitmapFactory.decodeResource(getResources(), image[image.length - 1]);
        }
        invalidate();
    }

    private double max, min;
    private CIRCLEPRESS circlepress = CIRCLEPRESS.NO;
    /**
     * Resets max to 360, so the over-range color shows only for angles past 360; min is left as it
     * was. Call setMaxMin afterwards, because its degree conversion uses MaxNumber as it is at
     * call time.
     */
    public void setMaxNumber(int maxNumber) {
        MaxNumber = maxNumber;
        max =360;
        invalidate();
    }

    private int MaxNumber = 300;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs
    ) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * d is in degrees clockwise from the top. The point is computed from centerRadius as onDraw
     * last set it, so a call before the first draw uses a radius of zero. Unlike a drag, this does
     * not require the angle to stay above the low one.
     */
    public void setCirclePoint(double d) {
        this.pointF.y = (float)d;
        currentPointF = getPointF(getRadion(d), d);
        invalidate();
    }
    /**
     * A positive d also turns on drawing of the low handle and the two text labels.
     */
    public void setCircleBottomPoint(double d) {
        angle_bottom=d;
        bottomPointf = getPointF(getRadion(d), d);
        invalidate();
    }

    public double getMaxNumber() {
        return MaxNumber;
    }

    public void setBackgroudColor(int backgroudColor) {
        this.backgroudColor = backgroudColor;
        invalidate();
    }

    public float getAngle() {
        return pointF.y;
    }

    /**
     * Builds every paint once; onDraw changes only their colors, through setPaintColor.
     */
    private void init(Context context) {

        paint_low = newPaint(paint_low);
        paint_low.setStyle(Paint.Style.FILL);
        paint_low.setColor(Color.GREEN);
        CirclePaint = newPaint(CirclePaint);
        CirclePaint.setStyle(Paint.Style.FILL);
        CirclePaint.setColor(bottombackgroundColor);
        paintBottomBackGroud =newPaint(paintBottomBackGroud);
        paintBottomBackGroud.setStyle(Paint.Style.STROKE);
        paintBottomBackGroud.setStrokeCap(Paint.Cap.ROUND);
        paintBottomBackGroud.setColor(Color.parseColor("#FEE462"));

        paintBottomCircle =newPaint(paintBottomCircle);
        paintBottomCircle.setStyle(Paint.Style.FILL);
        paintBottomCircle.setColor(Color.parseColor("#FEE462"));

        bottomPaint=newPaint(bottomPaint);
        bottomPaint.setStrokeCap(Paint.Cap.ROUND);
        bottomPaint.setStyle(Paint.Style.STROKE);
        bottomPaint.setColor(Color.parseColor("#dadbe5"));
        bottomPaint.setAlpha(50);


        paintBackGroud = newPaint(paintBackGroud);
        paintBackGroud.setStyle(Paint.Style.FILL);

        paintBackGroud.setColor(backgroudColor);


        pointF = new PointF(-90, 0);

        paint = newPaint(paint);
        paint.setColor(bottombackgroundColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);

        textPaint = newPaint(textPaint);
        textPaint.setColor(textColor);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spSize, getResources().getDisplayMetrics()));


        // Both handle points start off-screen, so ACTION_DOWN cannot hit them until a setter
        // places them; the hit box around (-50,-50) spans -95 to -5.
        currentPointF = new PointF(-50, -50);
        bottomPointf=new PointF(-50,-50);

        timePaint = newPaint(timePaint);
        timePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        timePaint.setColor(Color.parseColor("#DADBE5"));

        bitmapTop = BitmapFactory.decodeResource(getResources(), image[0]);
        bitmapArror = BitmapFactory.decodeResource(getResources(), R.mipmap.heart_arror);

        linearPaint = newPaint(linearPaint);
        linearPaint.setStrokeWidth(2);
        linearPaint.setStyle(Paint.Style.FILL);
        linearPaint.setColor(Color.WHITE);
        // Software layer so the shadow layer set on the next line is rendered on the white disc;
        // hardware rendering may skip shadow layers on non-text shapes.
        setLayerType(LAYER_TYPE_SOFTWARE, linearPaint);
        linearPaint.setShadowLayer(12, 0, 6, Color.parseColor("#DADBE5"));
        timeTextPaint = newPaint(timeTextPaint);
        timeTextPaint.setColor(Color.parseColor("#909399"));
        timeTextPaint.setStyle(Paint.Style.FILL);
        timeTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spSize, getResources().getDisplayMetrics()));



    }

    /**
     * The argument is ignored; returns a fresh anti-aliased Paint with stroke width LineWidth,
     * which each paint keeps unless init changes it.
     */
    private Paint newPaint(Paint paint) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(LineWidth);
        return paint;
    }

    int[] colors = {Color.WHITE, Color.CYAN, Color.DKGRAY, Color.RED, Color.MAGENTA, Color.YELLOW, Color.TRANSPARENT, Color.LTGRAY};

    /**
     * Example: 42 px at scaledDensity 3 gives 14; adding 0.5 before the int cast rounds to the
     * nearest value.
     */
    public int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer half of the shorter side; a 600x800 view gives 300, used as the radius and as
        // both center coordinates, so the gauge sits in the top-left square.
        center = (getWidth() > getHeight() ? getHeight() : getWidth()) / 2;
        centerRadius = center;
        centerX = centerRadius;
        centerY = centerRadius;
        super.onDraw(canvas);
        rectF = new RectF(centerX - centerRadius + circleWidth / 2 + nuddle + LineWidth, centerY - centerRadius + circleWidth / 2 + nuddle + LineWidth, centerX + centerRadius - circleWidth / 2 - nuddle - LineWidth, centerY + centerRadius - nuddle - circleWidth / 2 - LineWidth);
        // Inset by nuddle + circleWidth/2 + LineWidth on each side, so its radius equals the one
        // getPointF uses and the handles sit on the arc: 300 - 5 - 15 - 10 = 270.
        rectFMiddle = new RectF(centerX - centerRadius + nuddle + circleWidth / 2 + LineWidth, centerY - centerRadius + nuddle + circleWidth / 2 + LineWidth, centerX + centerRadius - nuddle - circleWidth / 2 - LineWidth, centerY + centerRadius - nuddle - circleWidth / 2 - LineWidth);
        // Full ring track drawn first so the colored arcs paint over it.
        canvas.drawArc(rectFMiddle, pointF.x, 360f, false, bottomPaint);
        // Must run before the arcs are drawn, since it picks their colors from the current angles
        // and the max and min limits.
        setPaintColor();
        if (pointF.y > angle_bottom) {
            canvas.drawArc(rectFMiddle, pointF.x, pointF.y, false, paint);
        }

        // Drawn after the high arc, over its start, so the part from the top to the low angle
        // shows the low color and the rest shows the high color; with high 200 and low 90, 0 to 90
        // is low-colored and 90 to 200 high-colored.
        if (pointF.y >= angle_bottom) {
            canvas.drawArc(rectFMiddle, pointF.x, (float) angle_bottom, false, paintBottomBackGroud);
        }


        // A 120 by 60 px badge with corner radius 45, centered on the angle-0 point at the top of
        // the ring.
        canvas.drawRoundRect(new RectF(getPointF(getRadion(0), 0).x - 60, getPointF(getRadion(0), 0).y - 30
                , getPointF(getRadion(0), 0).x + 60, getPointF(getRadion(0), 0).y +  30), 45, 45, CirclePaint);


        // Icon centered on the badge, arrow 35 px to its right; DrawBitmap draws both at half
        // size.
        DrawBitmap(canvas, bitmapTop, getPointF(getRadion(0), 0).x, getPointF(getRadion(0), 0).y);
        DrawBitmap(canvas, bitmapArror, getPointF(getRadion(0), 0).x+35, getPointF(getRadion(0), 0).y);
        if(angle_bottom>0) {
            canvas.drawCircle(bottomPointf.x,bottomPointf.y,circleWidth,paintBottomCircle);
            DrawText("低",canvas,bottomPointf);
        }
        // Shadowed white disc centered at width/2 on both axes with radius width/2 - 162; the tick
        // marks in DrawCircleTime sit on its rim.
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2 - 162, linearPaint);
        DrawCircleTime(canvas);
        // The high handle is drawn after the low one, so it lies on top where they overlap.
        canvas.drawCircle(currentPointF.x, currentPointF.y, circleWidth, CirclePaint);
        if(angle_bottom>0)
        DrawText("高",canvas,currentPointF);
        setTextDraw(canvas);
    }

    /**
     * Converts values on the 0 to MaxNumber scale to degrees: with MaxNumber 300, max 200 gives
     * 240 and min 50 gives 60. Until this is called both are 0, so any positive angle counts as
     * above max.
     */
    public void setMaxMin(double max, double min) {
        this.max = max * 360 / (float) MaxNumber;
        this.min = min * 360 / (float) MaxNumber;
        invalidate();
    }

/**
 * Colors the high arc with kind 0 and, only when a low handle exists, the low arc with kind 1.
 */
private void setPaintColor(){
    setMaxMin(paint,pointF.y,0);
    if (angle_bottom>0)
    setMaxMin(paintBottomBackGroud,angle_bottom,1);


}
    /**
     * Above max and below min give colors shared by both arcs; inside the range, kind 0 and any
     * other kind get different colors.
     */
    private void setMaxMin(Paint paint,double y,int kind) {
        if (y > max) {
            paint.setColor(Color.parseColor("#f3696e"));
        } else if (y < min) {
            paint.setColor(Color.parseColor("#fea062"));

        } else {
            if (kind==0)
            paint.setColor(Color.parseColor("#4bd964"));
            else
                paint.setColor(Color.parseColor("#FEE462"));

        }
    }

    /**
     * Four labels at 0, a quarter, a half and three quarters of MaxNumber. i=0 gives (0,-1) top,
     * i=1 (1,0) right, i=2 (0,1) bottom and i=3 (-1,0) left, matching angles 0, 90, 180 and 270.
     * MaxNumber 300 gives 0, 75, 150 and 225 before formatting.
     */
    private void setTextDraw(Canvas canvas) {
        for (int i = 0; i < 4; i++) {
            String str = "" + TextUtils.getMaxTwoNumber((double) i * MaxNumber / 4.0);
            int num1 = i % 2 == 0 ? 0 : i / 2 == 0 ? 1 : -1;
            int num2 = i % 2 == 0 ? i / 2 == 0 ? -1 : 1 : 0;
            setDrawText(canvas, str, num1, num2);
        }
    }

    /**
     * Placed 184 px from the view center along the chosen axis. Centered labels shift left by half
     * their width, right labels start at the anchor and left labels end at it. The vertical offset
     * grows by half the text height, so the top and bottom labels move further out.
     */
    private void setDrawText(Canvas canvas, String text, int xnum, int ynum) {
        Rect rect = new Rect();
        timeTextPaint.getTextBounds(text, 0, text.length(), rect);
        double x = xnum == 0 ? -0.5 : xnum == 1 ? 0 : -1;
        canvas.drawText(text, (float) (getWidth() / 2 + xnum * 184 + x * (double) rect.width()), getHeight() / 2 + LineWidth / 2 + ynum * 184 + ynum * rect.height() / 2, timeTextPaint);
    }

    /**
     * Draws one tick at the top of the disc rim, then rotates the canvas 30 degrees about the view
     * center. Twelve turns make 360, so the canvas ends unrotated and later draws in onDraw keep
     * their places; any change to the count or the angle must keep their product at 360.
     */
    private void DrawCircleTime(Canvas canvas) {
        for (int i = 0; i < 12; i++) {
            canvas.drawLine(getPointF(getRadion(0), 0).x, getWidth() / 2 - 162 - LineWidth
                    , getPointF(getRadion(0), 0).x, getWidth() / 2 - 162, timePaint);
            canvas.rotate(30, getWidth() / 2, getHeight() / 2);
        }
    }

    /**
     * Offsets by half the text bounds so the glyph centers on the handle point, then shifts it by
     * nuddle/2.
     */
    private void DrawText(String string, Canvas canvas, PointF pointf) {
        Rect rect = new Rect();
        textPaint.getTextBounds(string, 0, string.length(), rect);
        canvas.drawText(string, pointf.x - rect.width() / 2 - nuddle / 2,
                pointf.y + rect.height() / 2 - nuddle / 2, textPaint);
    }

    /**
     * The destination rect is half the bitmap size and centered on (x, y); a 100x100 bitmap fills
     * 50x50.
     */
    private void DrawBitmap(Canvas canvas, Bitmap bitmap, float x, float y) {
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, rect, new Rect((int) (x - bitmap.getWidth() / 4),
                (int) y - bitmap.getHeight() / 4, (int) x + bitmap.getWidth() / 4, (int) y + bitmap.getHeight() / 4), paint);
    }


    /**
     * angle selects the quadrant, and radion must be the value getRadion returns for that angle.
     * The distance from the center is centerRadius - nuddle - LineWidth - circleWidth/2, the
     * radius of rectFMiddle. Example: centerRadius 300, angle 90, radion 0 gives (570, 300), the
     * right side of the ring.
     */
    private PointF getPointF(double radion, double angle) {
        PointF pointF = new PointF();
        if (angle < 90) {
            pointF.x = centerRadius - (float) (Math.sin(radion) * (centerRadius - nuddle - LineWidth - circleWidth / 2));
            pointF.y = (float) (centerRadius - Math.cos(radion) * (centerRadius - nuddle - LineWidth - circleWidth / 2));
        } else if (angle < 180) {
            pointF.x = (centerRadius) + (float) Math.abs((Math.cos(radion) * (centerRadius - nuddle - LineWidth - circleWidth / 2)));
            pointF.y = centerRadius + (float) Math.abs(Math.sin(radion) * (centerRadius - nuddle - LineWidth - circleWidth / 2));
        } else if (angle < 270) {

            pointF.x = centerX + (float) (Math.sin(radion) * (centerRadius - nuddle - LineWidth - circleWidth / 2));
            pointF.y = centerRadius + (float) Math.cos(radion) * (centerRadius - nuddle - LineWidth - circleWidth / 2);
        } else {
            pointF.x = centerX - (float) (Math.sin(radion) * (centerRadius - nuddle - LineWidth - circleWidth / 2));
            pointF.y = centerX - (float) Math.cos(radion) * (centerRadius - nuddle - LineWidth - circleWidth / 2);
        }
        return pointF;
    }

    private OnUpdateDate onUpdateDate;

    public void setOnUpdateDate(OnUpdateDate onUpdateDate) {
        this.onUpdateDate = onUpdateDate;
    }

    public CIRCLEPRESS getCirclepress() {
        return circlepress;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Offsets from the gauge center; their signs choose the quadrant below, with y growing
        // downward.
        float x = event.getX() - centerX;
        float y = event.getY() - centerY;
        float angle = 0;
        float angle_bottom=0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if(circlepress!=CIRCLEPRESS.NO)
                circlepress=CIRCLEPRESS.NO;
                break;
            case MotionEvent.ACTION_DOWN:
                // The hit box is a square of half-side circleWidth*3/2 (45 px) around each handle.
                // The high handle is checked first, so it wins where the boxes overlap. A miss
                // leaves circlepress unchanged.
                if (currentPointF.x - circleWidth*3 / 2 < event.getX() && currentPointF.x + circleWidth*3 / 2 > event.getX()
                        && currentPointF.y - circleWidth*3 / 2 < event.getY() && currentPointF.y + circleWidth*3 / 2 > event.getY()) {
                    circlepress = CIRCLEPRESS.CIRCLEONE;
                }else if (bottomPointf.x - circleWidth*3 / 2 < event.getX() && bottomPointf.x + circleWidth*3 / 2 > event.getX()
                        && bottomPointf.y - circleWidth*3 / 2 < event.getY() && bottomPointf.y + circleWidth*3 / 2 > event.getY()) {
                    circlepress = CIRCLEPRESS.CIRCLETWO;
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                if(circlepress!=CIRCLEPRESS.NO)
                circlepress=CIRCLEPRESS.NO;

                break;
            case MotionEvent.ACTION_MOVE:
                // Points with x or y exactly 0 match no branch and leave the local angles at 0,
                // which the check below reads as no new value.
                if(circlepress!=CIRCLEPRESS.NO) {
                    // Lower right: atan(y/x) lies between 0 and 90 degrees, so adding 90 gives 90
                    // to 180; x equal to y gives 135.
                    if (x > 0 && y > 0) {
                        radion = (float) Math.atan(y / x);
                        if(circlepress==CIRCLEPRESS.CIRCLEONE)
                        angle = (float) (90 + radion * (180 / Math.PI));
                        else
                        angle_bottom =(float) (90 + radion * (180 / Math.PI));;
                    } else if (x > 0 && y < 0) {
                        // Upper right: y is negative, so atan(x/y) is negative and its negation
                        // gives 0 to 90.
                        radion = (float) Math.atan(x / y);
                        if(circlepress==CIRCLEPRESS.CIRCLEONE)
                            angle = (float) -(radion * (180 / Math.PI));
                        else
                            angle_bottom =(float) (-(radion * (180 / Math.PI)));;
                    } else if (x < 0 && y > 0) {
                        // Lower left: atan(x/y) is negative, so 180 minus it gives 180 to 270.
                        radion = (float) Math.atan(x / y);
                        if(circlepress==CIRCLEPRESS.CIRCLEONE)
                            angle = (float) (180 - (radion * (180 / Math.PI)));
                        else
                            angle_bottom =(float) (180 - (radion * (180 / Math.PI)));;
                    } else if (x < 0 && y < 0) {
                        // Upper left: atan(x/y) is positive, so 360 minus it gives 270 to 360.
                        radion = (float) Math.atan(x / y);
                        if(circlepress==CIRCLEPRESS.CIRCLEONE)
                            angle = (float) (360 - (radion * (180 / Math.PI)));
                        else
                            angle_bottom =(float) (360 - (radion * (180 / Math.PI)));;
                    }



                    // A local angle of 0 means that handle did not move, so the stored value is
                    // used instead. The move is kept only if high stays strictly above low: with
                    // high 200 and low 100, dragging low to 250 is ignored and dragging high to
                    // 150 is accepted.
                    if ((angle==0?pointF.y:angle) > (angle_bottom==0?this.angle_bottom:angle_bottom)) {
                        this.angle_bottom =angle_bottom==0?this.angle_bottom:angle_bottom;
                        pointF.y = angle == 0 ? pointF.y : angle;

                        // The atan radian from this event equals what getRadion returns for the
                        // new angle in each quadrant, so getPointF places the handle on the drag
                        // ray.
                        if(circlepress==CIRCLEPRESS.CIRCLEONE)
                        currentPointF = getPointF(radion, pointF.y);
                            else
                        bottomPointf=getPointF(radion, this.angle_bottom);
                        // Only the moved handle is reported, after the stored angles are updated.
                        if(circlepress==CIRCLEPRESS.CIRCLEONE) {
                            if (onUpdateDate != null)
                                onUpdateDate.updateTop(pointF.y);
                        } else {
                            if (onUpdateDate != null)
                                onUpdateDate.updateBottom(this.angle_bottom);
                        }
                        invalidate();
                    }
                }
                break;
        }
        // Always consumes the event, so the view keeps receiving MOVE and UP after DOWN even when
        // no handle was hit.
        return true;
    }

    /**
     * Converts degrees clockwise from the top to the per-quadrant radian that getPointF expects:
     * 45 gives -π/4, 135 gives π/4, 225 gives -π/4 and 315 gives π/4.
     */
    private float getRadion(double angle) {
        float radion1;
        if (angle < 90)
            radion1 = -(float) (angle * Math.PI / 180);
        else if (angle < 180)
            radion1 = (float) ((angle - 90) * Math.PI / 180);
        else if (angle < 270)
            radion1 = (float) ((180 - angle) * Math.PI / 180);
        else
            radion1 = (float) ((360 - angle) * Math.PI / 180);
        return radion1;
    }

    /**
     * Receives handle angles in degrees clockwise from the top after an accepted drag; they are
     * not converted back to the MaxNumber scale.
     */
    interface OnUpdateDate {

        void updateTop(float angle);
        void updateBottom(double angle);
    }
}
