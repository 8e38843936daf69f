/*
 * Eases a WheelView's totalScrollY through a given offset in shrinking steps. Each run moves a
 * tenth of the remaining distance, at least 1 px, and sends 1000 to the wheel's handler. When the
 * remainder is within 1, the task cancels the wheel's future and sends 3000. On a non-looping
 * wheel, a step that reaches either end is undone and the scroll stops the same way.
 */
package com.belvotix.provinceCitySelect.timetask;

import com.belvotix.provinceCitySelect.WheelView;

import java.util.TimerTask;

public class SmoothScrollTimerTask extends TimerTask {

    int realTotalOffset;
    int realOffset;
    int offset;
    final WheelView wheelView;

    public SmoothScrollTimerTask(WheelView wheelView, int offset) {
        this.wheelView = wheelView;
        this.offset = offset;
        // Integer.MAX_VALUE marks the first run, which loads the full offset into realTotalOffset.
        realTotalOffset = Integer.MAX_VALUE;
        realOffset = 0;
    }

    @Override
    public final void run() {
        if (realTotalOffset == Integer.MAX_VALUE) {
            realTotalOffset = offset;
        }
        // The cast truncates toward zero: an offset of 25 gives steps 2, 2, 2, 1… as the remainder
        // goes 23, 21, 19, 18, and from 9 down each step is 1; -25 gives -2 first.
        realOffset = (int) ((float) realTotalOffset * 0.1F);

        if (realOffset == 0) {
            if (realTotalOffset < 0) {
                realOffset = -1;
            } else {
                realOffset = 1;
            }
        }
        // The check comes before any move, so a remainder of ±1 is never applied.
        if (Math.abs(realTotalOffset) <= 1) {
            wheelView.cancelFuture();
            wheelView.handler.sendEmptyMessage(3000);
        } else {
            wheelView.totalScrollY = wheelView.totalScrollY + realOffset;
            if (!wheelView.isLoop) {
                float itemHeight = wheelView.itemHeight;
                float top = (float) (-wheelView.initPosition) * itemHeight;
                float bottom = (float) (wheelView.getItemsCount() - 1 - wheelView.initPosition) * itemHeight;
                // Reaching an end exactly also counts, so the wheel stops one step short of top or
                // bottom.
                if (wheelView.totalScrollY <= top || wheelView.totalScrollY >= bottom) {
                    wheelView.totalScrollY = wheelView.totalScrollY - realOffset;
                    wheelView.cancelFuture();
                    wheelView.handler.sendEmptyMessage(3000);
                    return;
                }
            }
            wheelView.handler.sendEmptyMessage(1000);
            realTotalOffset = realTotalOffset - realOffset;
        }
    }
}
