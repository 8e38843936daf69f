/*
 * Draws a stacked bar chart with four colored segments per item, y-axis value labels on the left
 * and an x label under each bar. setItems stores the data, finds the largest stacked total, rounds
 * it up into maxValueInItems and sets the label step and the left plot offset xStartIndex.
 * onSizeChanged fixes the baseline and the white masking strips, and onMeasure sizes bars from the
 * last known width. onDraw paints the bars first, then covers the side areas in white and draws
 * the axis labels on top. startAnimation drives the shared percent field so bars grow from the
 * baseline.
 */
package com.belnelio.healthrecordlib.utils;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.belnelio.commonlib.utils.UIUtils;
import com.belnelio.commonlib.utils.editUtils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CombineChart extends View {

    /**
     * 表示没有选中任何一项的Position
     */
    public static final int INVALID_POSITION = -1;
    /**
     * Fill for the whole canvas and the color the masking strips must match.
     */
    private static final int BG_COLOR = Color.parseColor("#ffffff");
    private int barWidth;
    private Paint barPaint;
    private int screenWidth;
    private int screenHeight;
    /**
     * 坐标轴起始点的x坐标
     */
    private float xStartIndex;
    /**
     * 坐标轴起始点的y坐标
     */
    private float yStartIndex;
    /**
     * 数据源
     */
    private List<BarChartBean> mBarData;
    private Paint axisPaint;

    private float lastPointX;
    /**
     * barRect.bottom is set only by getStatusHeight and never moved in drawBars, so it stays the
     * baseline for x labels and the lowest segment.
     */
    private RectF barRect, barRect1,barRect2,barRect3;
    /**
     * 坐标轴左边的空间
     */
    private int leftMargin;
    /**
     * 坐标轴顶部空间
     */
    private int topMargin;
    /**
     * Baseline y in px; since barRect.top is 0 it equals barRect.bottom.
     */
    private float maxHeight;
    private int barSpace;
    private Paint textPaint;
    //左边白色矩形
    private RectF leftWhiteRect;
    //右边白色矩形
    private RectF rightWhiteRect;
    //顶部白色矩形
    private RectF topWhiteRect;
    //底部白色矩形
    private RectF bottomWhiteRect;
    /**
     * Horizontal offset in px subtracted from every bar's left edge.
     */
    private float leftMoving;
    public float maxValueInItems;
    private OnItemBarClickListener mOnItemBarClickListener;
    /**
     * Pixel height that maps to maxValueInItems, 60 px less than maxHeight so the tallest bar
     * leaves headroom.
     */
    private float maxMinHeight;
    private float maxDivisionValue;

    public CombineChart(Context context) {
        super(context);
        init(context);
    }

    public CombineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CombineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 设置item点击监听
     *
     * @param l OnItemClickListener
     */
    public void setOnItemBarClickListener(OnItemBarClickListener l) {
        mOnItemBarClickListener = l;
    }

    public void setHeightScale(float heightScale) {
        this.heightScale = heightScale;
        invalidate();
    }
    // 柱高缩放比例
    private float heightScale = 1f;

    private void init(Context context) {
        setWillNotDraw(false);

        leftMargin = UIUtils.dip2px(context, 5);
        topMargin = UIUtils.dip2px(context, 60);

        barPaint = new Paint();
        barPaint.setColor(colors[0]);

        axisPaint = new Paint();
        axisPaint.setStrokeWidth(2);
        axisPaint.setColor(colors[0]);

        textPaint = new Paint();
        textPaint.setAntiAlias(true); //确定textView字范围是否设置成抗锯齿
        textPaint.setColor(Color.parseColor("#999999"));
        //创建四个需要上色的矩形
        barRect = new RectF(0, 0, 0, 0);
        barRect1 = new RectF(0, 0, 0, 0);
        barRect2 = new RectF(0, 0, 0, 0);
        barRect3 = new RectF(0, 0, 0, 0);
    }

    /**
     * One color per stacked segment, from the bottom up: yNum, yNum1, yNum2, yNum3.
     */
    private int[] colors = {
            Color.parseColor("#70a4fc"),
            Color.parseColor("#6ade90"),
            Color.parseColor("#f6a661"),
            Color.parseColor("#ec7b7a")};

    /**
     * drawBars reads indices 0 to 3, so the array needs at least four entries.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
        postInvalidate();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        screenWidth = getMeasuredWidth();
        screenHeight = getMeasuredHeight();
        // Must run before bottomWhiteRect is built, because that rect starts at the yStartIndex
        // computed here.
        getStatusHeight();
        leftWhiteRect = new RectF(0, 0, 0, screenHeight);
        // Covers the right edge so bars past the plot width are hidden once onDraw paints over
        // them.
        rightWhiteRect = new RectF(screenWidth - leftMargin * 2 - 10, 0, screenWidth, screenHeight);
        topWhiteRect = new RectF(0, 0, screenWidth, topMargin / 2);
        bottomWhiteRect = new RectF(0, (int) yStartIndex, screenWidth, screenHeight);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 测量控件尺寸，默认大小为50dp
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int dip2px = UIUtils.dip2px(getContext(), 50);
        // resolveSize gives the exact spec size, the smaller of 50dp and an at-most limit, or 50dp
        // when unspecified.
        setMeasuredDimension(Math.max(getSuggestedMinimumWidth(),
                resolveSize(dip2px, widthMeasureSpec)),
                Math.max(getSuggestedMinimumHeight(), resolveSize(dip2px, heightMeasureSpec)));

        // 根据当前宽度重新计算柱宽和间距
        if (mBarData != null) {
            // screenWidth comes from the last onSizeChanged and is 0 before it, which makes the
            // computed sizes fall below the defaults. setItems only invalidates, so new widths
            // appear on the next measure pass.
            getItemsWidth(screenWidth, mBarData.size());
        }
    }

    /**
     * 画布上画图
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //清空左方面跟右方面的数值
        leftPoints.clear();
        rightPoints.clear();
        //设置画布颜色
        canvas.drawColor(BG_COLOR);

        //设置画笔画色
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        barPaint.setColor(Color.WHITE);
        //--------------------画出矩形
        //画出画布底部白色
        canvas.drawRect(bottomWhiteRect, barPaint);
        canvas.drawRect(topWhiteRect, barPaint);

        // Bars go down before the left and right white strips so those strips hide any bar drawn
        // outside the plot area.
        drawBars(canvas);

        /*
        api中说明：
        void save ( )
        Added in API level 1
        Saves the current matrix and clip onto a private stack. Subsequent calls to translate,scale,rotate,skew,concat or clipRect,clipPath will all operate as usual, but when the balancing call to restore() is made, those calls will be forgotten, and the settings that existed before the save() will be reinstated.
        Returns int The value to pass to restoreToCount() to balance this save()
         */
        canvas.save();
        //画出左方面白色
        int currentColor = barPaint.getColor();
        // Follows xStartIndex, which changes whenever setItems recomputes the range.
        leftWhiteRect.right = (int) xStartIndex;
        barPaint.setColor(Color.WHITE);
        canvas.drawRect(leftWhiteRect, barPaint);
        //右边白色
        canvas.drawRect(rightWhiteRect, barPaint);
        // Restores the color in use before the white strips.
        barPaint.setColor(currentColor);
        drawLeftYAxis(canvas);
    }

    /**
     * 画出左侧Y轴刻度
     *
     * @param canvas 画布
     */
    private void drawLeftYAxis(Canvas canvas) {
        // Draws count+1 labels from 0 upward. With labelStep = maxValueInItems / count, label i sits
        // maxMinHeight * i / count above the baseline, so count 8 and i 4 is halfway up. This
        // depends on setItems having set labelStep and maxValueInItems together.
        for (int i = 0; i <= count; i++) {
            String text = String.format("%.0f", textY * i);

            canvas.drawText(text, xStartIndex - textPaint.measureText(text) - 20,
                    maxHeight - maxMinHeight * (labelStep *i) / maxValueInItems + textPaint.getFontMetrics().bottom, textPaint);
        }
    }
   float labelStep = 100;

    private double textY = 0;

    public void setTextY(double textY) {
        this.textY = textY;
    }

    //缩放比例
    private float percent = 1f;

    private TimeInterpolator pointInterpolator = new DecelerateInterpolator();

    /**
     * 开启动画
     */
    public void startAnimation(int duration) {
        //在一定时间段内执行你的动画，并且每隔一段时间（由调用者设定）就告诉调用者动画的状态，让调用者知道现在动画走到哪个流程？属性动画主要也是这三个过程
        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        va.setDuration(duration);
        va.setInterpolator(pointInterpolator);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Runs from 0 to 1 with deceleration, and each frame's redraw scales every bar's
                // height by it.
                percent = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        va.start();
    }

    private List<Float> leftPoints = new ArrayList<>();
    private List<Float> rightPoints = new ArrayList<>();

    /**
     * 画出柱状图
     *
     * @param canvas 画布
     */
    private void drawBars(Canvas canvas) {
        if (mBarData == null) {
            return;
        }
        // Each segment's top is the cumulative total up to it, and its bottom is the previous
        // segment's top. With maxMinHeight 600, maxValueInItems 1200, yNum 300, yNum1 600 and
        // percent 1, the first segment reaches 150 px above the baseline and the second 450 px.
        for (int i = 0; i < mBarData.size(); i++) {
            //计算当前item的left
            barRect.left = xStartIndex + barWidth * i + barSpace * i - leftMoving;
            // 按数值比例和动画进度计算柱顶
            barRect.top = (float) (maxHeight - (maxMinHeight * (mBarData.get(i).getyNum() / maxValueInItems * percent))) ;

            barRect.right = barRect.left + barWidth;
            //添加
            leftPoints.add(barRect.left);
            rightPoints.add(barRect.right);
            barPaint.setColor(colors[0]);
            canvas.drawRect(barRect, barPaint);

            barRect1.top = (float) (maxHeight - (maxMinHeight * (mBarData.get(i).getyNum() / maxValueInItems) + maxMinHeight * (mBarData.get(i).getyNum1() / maxValueInItems)) *percent);
            barRect1.left = xStartIndex + barWidth * i + barSpace * i - leftMoving;
            barRect1.right = barRect.left + barWidth;
            barRect1.bottom = barRect.top;
            barPaint.setColor(colors[1]);
            canvas.drawRect(barRect1, barPaint);

            barRect2.top = (float)(maxHeight -  maxMinHeight * ((mBarData.get(i).getyNum() + mBarData.get(i).getyNum1() + mBarData.get(i).getyNum2()) / maxValueInItems *percent));
            barRect2.left = xStartIndex + barWidth * i + barSpace * i - leftMoving;
            barRect2.right = barRect.left + barWidth;
            barRect2.bottom = barRect1.top;
            barPaint.setColor(colors[2]);
            canvas.drawRect(barRect2, barPaint);

            barRect3.top =(float)(maxHeight -  maxMinHeight * ((mBarData.get(i).getyNum() / maxValueInItems)
                    + (mBarData.get(i).getyNum3() / maxValueInItems)
                    + (mBarData.get(i).getyNum2() / maxValueInItems)
                    + (mBarData.get(i).getyNum1() / maxValueInItems)) *percent);
            barRect3.left = xStartIndex + barWidth * i + barSpace * i - leftMoving;
            barRect3.right = barRect.left + barWidth;
            barRect3.bottom = barRect2.top;
            barPaint.setColor(colors[3]);
            canvas.drawRect(barRect3, barPaint);

            String text = mBarData.get(i).getxLabel();
            // Centers the label under the bar by shifting it left by half the width difference,
            // 20dp below the baseline.
            canvas.drawText(text, barRect.left - (textPaint.measureText(text) - barWidth) / 2,
                    barRect.bottom + UIUtils.dip2px(getContext(), 20), textPaint);
        }
    }


    private void getStatusHeight() {
        barRect.top = 0;
        // With screenHeight 800 and topMargin 180 px the baseline is 710 and maxMinHeight is 650.
        barRect.bottom = screenHeight - topMargin / 2;

        maxHeight = barRect.bottom - barRect.top;
        maxMinHeight = maxHeight - 60;
        yStartIndex = barRect.bottom;
    }

    /**
     * 设置数据源
     *
     * @param items 数据源列表，不允许为null，至少长度为1
     */
    public void setItems(List<BarChartBean> items) {
        // Null fails fast, while an empty list returns and leaves the previous data and scale in
        // place.
        if (items == null) {
            throw new RuntimeException("BarChartView.setItems(): the param items cannot be null.");
        }
        if (items.size() == 0) {
            return;
        }

        mBarData = items;
        // Seeds the maximum with the first item's stacked total so the loop works for any value
        // sign.
        maxValueInItems = (float) (items.get(0).getyNum() + items.get(0).getyNum1() + items.get(0).getyNum2() + items.get(0).getyNum3());
        for (BarChartBean item : items) {
            float value = (float) (item.getyNum() + item.getyNum1() + item.getyNum2() + item.getyNum3());
            if (value > maxValueInItems) {
                maxValueInItems = value;
            }
        }
        //判断如果最大值小于8，则给个默认值
        if (Float.parseFloat(TextUtils.getOneTwoThree(maxValueInItems)) >= 8) {
            // Float math makes this the maximum plus count: 1000 / 8 + 1 = 126, and 126 * 8 gives
            // 1008.
            maxValueInItems = (maxValueInItems / count + 1) * count;
        } else {
            // 最大值小于8时，按照8K来计算
            maxValueInItems = 8000f;
        }
        // Recomputes xStartIndex, which the bars, the left strip and the labels all depend on.
        getRange(maxValueInItems);
        setTextYHeight(maxValueInItems);
        invalidate();
    }

    private int count = 8;

    /**
     * textY supplies the printed label increment, and labelStep supplies the increment used for
     * label positions. With maxValueInItems 1008, labelStep is 126.
     */
    public void setTextYHeight(float maxValueInItems) {
        setTextY(Double.parseDouble(TextUtils.getOneTwoThree(maxValueInItems / count)));
        labelStep = maxValueInItems / count;
        invalidate();
    }

    /**
     * 根据控件宽度和数据个数计算柱宽和间距
     *
     * @param screenWidth 控件宽度
     * @param size        数据个数
     */
    private void getItemsWidth(int screenWidth, int size) {
        //默认barWidth, barSpace 均为20dp
        int defaultWidth = UIUtils.dip2px(getContext(), 20);
        int defaultSpace = UIUtils.dip2px(getContext(), 20);

        // Example with 1080 px width, 10 px total margin and 5 items: barWidth is 1060 / 9 = 117
        // and barSpace is (1060 - 585) / 13 = 36. If 20dp is 60 px, 36 is too small, so both
        // values switch to the defaults together.
        int barWidth = (screenWidth - leftMargin * 2) / (size + 4);
        int barSpace = (screenWidth - leftMargin * 2 - barWidth * size) / (size + 8);

        //柱宽或间距过小时使用默认值
        if (barWidth < defaultWidth || barSpace < defaultSpace) {
            barWidth = defaultWidth;
            barSpace = defaultSpace;
        }
        this.barWidth = barWidth;
        this.barSpace = barSpace;

    }

    /**
     * 确定取值范围，并计算坐标轴起始点的x坐标
     *
     * @param max 最大值
     */
    private void getRange(float max) {
        // Example: max 1008 gives scale 3, and 1.008 rounds up to 1.2, so maxDivisionValue is 1200.
        int exponent = getScale(max);
        maxDivisionValue = (float) (getRangeTop((float) (max / Math.pow(10.0D, exponent)))
                * Math.pow(10.0D, exponent));
        // Widths are measured for a fixed 200 scale, not the data, plus 30 px of padding.
        xStartIndex = (30.0F + getDivisionTextMaxWidth(200.0F));
    }


    /**
     * 返回刻度数值中最长的宽度，px单位
     *
     * @return 最长刻度文字的宽度
     */
    private float getDivisionTextMaxWidth(float f) {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));

        // Measures f and then 0.1·f·i for i from 2 to count, and keeps the widest text width.
        float maxWidth = paint.measureText(String.valueOf(1.0F * f));

        for (int i = 2; i <= count; i++) {
            final float measureText = paint.measureText(String.valueOf(0.1F * f * i));
            if (measureText > maxWidth) {
                maxWidth = measureText;
            }
        }
        return maxWidth;
    }

    /**
     * Returns the power of ten of value by recursive division or multiplication: 0.05 goes to 0.5
     * and then 5, giving -2.
     */
    public static int getScale(float value) {
        if ((value >= 1.0F) && (value < 10.0F)) {
            return 0;
        }

        return value >= 10.0F ? getScale(value / 10.0F) + 1 : getScale(value * 10.0F) - 1;
    }

    /**
     * Rounds a mantissa up to the next step of a fixed ladder: 3.5 becomes 4.0, and 8.0 or above
     * becomes 10.
     */
    private float getRangeTop(float value) {
        return value < 1.2D ? 1.2F : value < 1.5D ? 1.5F
                : value < 2.0D ? 2.0F : value < 3.0D ? 3.0F : value < 4.0D ? 4.0F
                : value < 5.0D ? 5.0F : value < 6.0D ? 6.0F : value < 7.0D ? 7.0F
                : value < 8.0D ? 8.0F : 10.0F;
    }

    public interface OnItemBarClickListener {
        void onClick(int position);
    }
}
