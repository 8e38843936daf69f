/*
 * Draws a text wheel from NumericWheelAdapter items and turns touch input into the scroll offset
 * from which the selected index is computed. Touch handling runs on the UI thread. Fling and snap
 * animations run as repeating tasks on one shared background thread and reach the view only
 * through the main-thread handler. Each new task first goes through cancelFuture, so at most one
 * runs per wheel. setCurrentItem jumps without firing the listener; only a finished snap reports a
 * selection.
 */
package com.belvotix.provinceCitySelect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.belvotix.provinceCitySelect.adapter.NumericWheelAdapter;
import com.belvotix.provinceCitySelect.listener.OnItemSelectedListener;
import com.belvotix.provinceCitySelect.timetask.InertiaTimerTask;
import com.belvotix.provinceCitySelect.timetask.SmoothScrollTimerTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 滚轮选择控件：中间一行是选中项，上下各露出两行。
 * 位置 = initPosition + totalScrollY / itemHeight（isLoop 时对项数取模）。
 * 拖动直接改 totalScrollY；甩动由 InertiaTimerTask、松手对齐由 SmoothScrollTimerTask 每 10 ms 推进一步，
 * 它们通过 handler 通知：1000 重画，2000 惯性结束后对齐到最近一项，3000 对齐结束、回调选中项。
 */
public class WheelView extends View {
    /**
     * Number of rows the measured height holds; the center one is the selection.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final long STEP_MS = 10;
    /**
     * One thread serves every WheelView, so two wheels animating at once take turns; as a daemon
     * thread it does not hold the process open.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "WheelView");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Timer tasks run on the executor thread and post here, so invalidate, snapping and the
     * listener all run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                invalidate();
            } else if (msg.what == 2000) {
                smoothScroll();
            } else if (msg.what == 3000) {
                itemSelected();
            }
        }
    };
    /** 相对 initPosition 滚过的像素，向上滚为正 */
    public int totalScrollY;
    /**
     * Set directly by callers; when true, indexes wrap around modulo the item count and drags are
     * unbounded.
     */
    public boolean isLoop;
    /**
     * Row height in pixels, never below 1 so the divisions by it never divide by zero.
     */
    public float itemHeight;
    /**
     * Index shown in the center when totalScrollY is 0.
     */
    public int initPosition;

    private NumericWheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private ScheduledFuture<?> future;
    private final GestureDetector gestureDetector;
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintLine = new Paint();
    private final float density;
    private float textSize;
    private float lineSpacingMultiplier = 2.0f;
    private float xOffset;
    /**
     * Last raw screen Y already applied to totalScrollY.
     */
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setColor(0xFF303133);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintOuter.setColor(0xFFA8A8A8);
        paintLine.setColor(Color.parseColor("#DDDDDD"));
        setTextSize(16);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Any running animation is cancelled first so that only the new inertia task
                // drives this wheel.
                cancelFuture();
                future = EXECUTOR.scheduleWithFixedDelay(new InertiaTimerTask(WheelView.this, velocityY),
                        0, STEP_MS, TimeUnit.MILLISECONDS);
                return true;
            }
        });
    }

    /** 字号，单位 dp */
    public void setTextSize(float size) {
        // Converts dp to pixels; 16 dp at density 2 is 32 px.
        textSize = size * density;
        paintCenter.setTextSize(textSize);
        paintOuter.setTextSize(textSize);
        updateItemHeight();
    }

    /** 行高 = 字高 × multiplier */
    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        updateItemHeight();
    }

    public void setTextColorCenter(int color) {
        paintCenter.setColor(color);
        invalidate();
    }

    /** 文字水平偏移，单位 dp，正数向右 */
    public void setXoffset(int offset) {
        xOffset = offset * density;
        invalidate();
    }

    private void updateItemHeight() {
        // Row height is the text size times 1.2 times the multiplier: 32 px text at 2.0 gives
        // 76.8, rounded to 77 px.
        itemHeight = Math.max(1, Math.round(textSize * 1.2f * lineSpacingMultiplier));
        requestLayout();
        invalidate();
    }

    /** 换数据后回到第一项 */
    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        // Any previous position is lost here, so a caller that wants to keep it must read
        // getCurrentItem before and restore it after.
        setCurrentItem(0);
    }

    public void setCurrentItem(int index) {
        // Stops an animation in flight, which would otherwise keep moving the wheel from the new
        // position.
        cancelFuture();
        int count = getItemsCount();
        // Out-of-range indexes are clamped even for looping wheels: with 28 items, 30 becomes 27,
        // and an empty adapter gives 0.
        initPosition = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        // Scrolled rows are rounded to the nearest whole row: initPosition 5, totalScrollY 130 and
        // itemHeight 77 give 5 + round(1.69) = 7.
        int index = initPosition + Math.round(totalScrollY / itemHeight);
        if (isLoop) {
            // Loop mode wraps negative indexes too: with 12 items, -1 becomes 11.
            return (index % count + count) % count;
        }
        // Non-looping wheels are clamped to the first and last item.
        return Math.max(0, Math.min(index, count - 1));
    }

    public String getCurrentItemStr() {
        // With no adapter the text is empty.
        return adapter == null ? "" : adapter.getItem(getCurrentItem());
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void cancelFuture() {
        if (future != null) {
            future.cancel(true);
            future = null;
        }
    }

    /** 滚到最近的一项 */
    private void smoothScroll() {
        cancelFuture();
        // Positive remainder of the scroll within one row, even when totalScrollY is negative.
        int offset = (int) (((totalScrollY % itemHeight) + itemHeight) % itemHeight);
        // Turns the remainder into the signed distance to the nearest row. totalScrollY -30 with
        // itemHeight 77 gives remainder 47, which is past the half, so +30 reaches 0. totalScrollY
        // 100 gives 23, so -23 reaches 77.
        offset = offset > itemHeight / 2 ? (int) itemHeight - offset : -offset;
        future = EXECUTOR.scheduleWithFixedDelay(new SmoothScrollTimerTask(this, offset),
                0, STEP_MS, TimeUnit.MILLISECONDS);
    }

    private void itemSelected() {
        // 对齐时可能还差 1 像素，这里补齐到整行
        totalScrollY = Math.round(Math.round(totalScrollY / itemHeight) * itemHeight);
        invalidate();
        // The listener receives the wrapped or clamped index, not the raw scroll position.
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(getCurrentItem());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for six text sizes of width and exactly five rows of height; resolveSize lets the
        // parent's constraints override either.
        setMeasuredDimension(resolveSize((int) (textSize * 6), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintLine);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintLine);
        // floor rather than a cast, so negative scrolls split correctly: -30 px with 77 px rows
        // gives change -1 and offset 47.
        int change = (int) Math.floor(totalScrollY / itemHeight);
        float offset = totalScrollY - change * itemHeight;
        // Three rows on each side of the center, one more than is visible, so the row sliding in
        // at each edge is drawn while partly scrolled.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = initPosition + change + k;
            if (isLoop) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float itemCenter = centerY + k * itemHeight - offset;
            // Only the row whose center lies within half a row of the middle uses the center
            // paint.
            Paint paint = Math.abs(itemCenter - centerY) < itemHeight / 2 ? paintCenter : paintOuter;
            // Centers the text vertically on itemCenter using the font's ascent and descent.
            float baseline = itemCenter - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(adapter.getItem(index), getWidth() / 2f + xOffset, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so that a fling starts its inertia task; flung then
        // keeps the release from also snapping.
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                lastY = event.getRawY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only whole pixels are applied, and lastY moves by the same amount, so fractional
                // movement carries over to the next event instead of being lost.
                int dy = (int) (lastY - event.getRawY());
                lastY -= dy;
                totalScrollY += dy;
                if (!isLoop) {
                    // Non-looping drags stop where the first or the last item sits in the center.
                    float top = -initPosition * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    totalScrollY = (int) Math.max(top, Math.min(totalScrollY, bottom));
                }
                invalidate();
                break;
            default:
                // Release, cancel and any other action snap to the nearest row unless a fling has
                // just taken over.
                if (!flung) {
                    smoothScroll();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the task so that the shared thread stops posting to a detached view.
        cancelFuture();
        super.onDetachedFromWindow();
    }
}
