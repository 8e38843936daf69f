/*
 * A custom View that draws one month as a 6×7 grid starting on Sunday and reports taps. State is
 * the first day of the shown month, today's date captured at construction, and the selected day
 * number. setLastMonth and setNextMonth move the month and clamp the selection. onTouchEvent maps
 * a tap to a day and calls the listener. onDraw looks up each day's entry in the list given to
 * setScheduleDetailsParams to draw completion rings and activity dots.
 */
package com.belnelio.schedulelib.slogan_list.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belnelio.schedulelib.slogan_list.ScheduleDetailsActivity;

import java.util.Calendar;
import java.util.List;

/**
 * 月历：6 行 7 列（周日在前）排出所显示月份的日期。点选一天后回调 setClickIndex(日)；
 * 有日程记录的天画出完成度圆环，参加了活动的天在日期下方加一个点。
 */
public class LCalendarView extends View {
    /**
     * Six rows always fit: a 31-day month whose first day is Saturday needs 6 + 31 = 37 cells, and
     * 37 cells fit in 6 rows.
     */
    private static final int ROWS = 6;

    public interface OnClickListener {
        void setClickIndex(int dayIndex);
    }

    /** 所显示月份的 1 号 */
    private final Calendar mMonth = Calendar.getInstance();
    /**
     * Today's day, month and year are read once in the constructor and never refreshed, so the
     * highlight stays on that date.
     */
    private final int mToday;
    private final int mTodayMonth;
    private final int mTodayYear;
    /**
     * A day number inside the shown month, not a full date; it is kept when the month changes.
     */
    private int mSelectedDay;
    private boolean mIscheck;
    /**
     * Only one listener is kept; a later setClickListener replaces it.
     */
    private OnClickListener mListener;
    private List<ScheduleDetailsActivity.ScheduleDetailsParams> mParams;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public LCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mToday = mMonth.get(Calendar.DATE);
        mTodayMonth = mMonth.get(Calendar.MONTH);
        mTodayYear = mMonth.get(Calendar.YEAR);
        mSelectedDay = mToday;
        // From here on mMonth always points to day 1, which firstOffset depends on.
        mMonth.set(Calendar.DATE, 1);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public int getSelectedDay() {
        return mSelectedDay;
    }

    /** 当月各天的完成度；null 清空 */
    public void setScheduleDetailsParams(List<ScheduleDetailsActivity.ScheduleDetailsParams> params) {
        mParams = params;
        // Only triggers a redraw; the list is kept by reference, not copied.
        invalidate();
    }

    /** 为 true 时正在取某天的日程，不响应点选 */
    public void setIscheck(boolean ischeck) {
        mIscheck = ischeck;
    }

    public void setLastMonth() {
        moveMonth(-1);
    }

    public void setNextMonth() {
        moveMonth(1);
    }

    private void moveMonth(int offset) {
        mMonth.add(Calendar.MONTH, offset);
        // Clamps the selection to the new month's length, so 31 becomes 30 when moving into a
        // 30-day month. The listener is not called on a month change.
        mSelectedDay = Math.min(mSelectedDay, mMonth.getActualMaximum(Calendar.DATE));
        invalidate();
    }

    /** 1 号之前空出的格数 */
    private int firstOffset() {
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so a month starting on Wednesday (4)
        // leaves 3 empty cells before the 1st.
        return mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width is taken from the spec as is; height is fixed at 6 rows × 44dp, converted to
        // pixels with the screen density.
        setMeasuredDimension(width, (int) (ROWS * 44 * getResources().getDisplayMetrics().density));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on finger-up, and ignores taps while a day's schedule is loading.
        if (event.getAction() == MotionEvent.ACTION_UP && !mIscheck) {
            // With a width of 700 and x = 350, the column is 3. A tap exactly at the right edge
            // gives 7, which the check below rejects.
            int column = (int) (event.getX() * 7 / getWidth());
            int row = (int) (event.getY() * ROWS / getHeight());
            // For row 2, column 3 and an offset of 3, day = 14 + 3 − 3 + 1 = 15.
            int day = row * 7 + column - firstOffset() + 1;
            // Taps on the blank cells before the 1st or after the last day fall outside 1..max and
            // are ignored.
            if (column < 7 && day >= 1 && day <= mMonth.getActualMaximum(Calendar.DATE)) {
                mSelectedDay = day;
                invalidate();
                if (mListener != null) {
                    mListener.setClickIndex(day);
                }
            }
        }
        // Returning true for every event, including ACTION_DOWN, is what makes Android deliver the
        // later ACTION_UP to this view.
        return true;
    }

    private ScheduleDetailsActivity.ScheduleDetailsParams find(int day) {
        if (mParams != null) {
            for (ScheduleDetailsActivity.ScheduleDetailsParams params : mParams) {
                // Entries store the month as 1–12 and the year as years since 1900, so both are
                // converted before comparing with Calendar. If entries repeat, the first match
                // wins.
                if (params != null && params.getDay() == day && params.getMonth() == mMonth.get(Calendar.MONTH) + 1
                        && params.getYear() + 1900 == mMonth.get(Calendar.YEAR)) {
                    return params;
                }
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) ROWS;
        // The circle radius is 38% of the smaller cell side, and the text size is set to 80% of
        // that radius.
        float radius = Math.min(cellWidth, cellHeight) * 0.38f;
        mPaint.setTextSize(radius * 0.8f);
        // The today color is used only when the shown month is today's month; otherwise the same
        // day number in another month would be highlighted.
        boolean thisMonth = mMonth.get(Calendar.MONTH) == mTodayMonth && mMonth.get(Calendar.YEAR) == mTodayYear;
        int max = mMonth.getActualMaximum(Calendar.DATE);
        for (int day = 1; day <= max; day++) {
            // Cell index in reading order. With an offset of 3, day 15 is cell 17, which is column
            // 3, row 2.
            int cell = day - 1 + firstOffset();
            float cx = (cell % 7 + 0.5f) * cellWidth;
            float cy = (cell / 7 + 0.5f) * cellHeight;
            mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            ScheduleDetailsActivity.ScheduleDetailsParams params = find(day);
            // The selected day gets a filled circle instead of its completion ring, so its
            // progress is not shown.
            if (day == mSelectedDay) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.parseColor("#2CC779"));
                canvas.drawCircle(cx, cy, radius, mPaint);
            } else if (params != null) {
                mPaint.setStyle(Paint.Style.STROKE);
                // The stroke width scales with the radius, so rings stay in proportion on any
                // screen size.
                mPaint.setStrokeWidth(radius / 6);
                mPaint.setColor(Color.parseColor("#E4E7ED"));
                // First a full grey track, then a green arc from the top (−90°) clockwise. A
                // completion of 0.5 sweeps 180 degrees.
                canvas.drawArc(mRect, 0, 360, false, mPaint);
                mPaint.setColor(Color.parseColor("#2CC779"));
                canvas.drawArc(mRect, -90, (float) (360 * params.getCompletion()), false, mPaint);
            }
            // Checked separately from the selection, so the orange activity dot also shows under
            // the selected day.
            if (params != null && params.isJoinedActivity()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.parseColor("#E6A23C"));
                canvas.drawCircle(cx, cy + radius * 1.25f, radius / 8, mPaint);
            }
            // The style must be set back to fill, because the ring branch leaves the paint in
            // stroke mode.
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(day == mSelectedDay ? Color.WHITE
                    : Color.parseColor(thisMonth && day == mToday ? "#2CC779" : "#303133"));
            // Ascent is negative, so subtracting half of (descent + ascent) moves the baseline
            // down and centers the digits vertically on cy.
            canvas.drawText(String.valueOf(day), cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }
}
