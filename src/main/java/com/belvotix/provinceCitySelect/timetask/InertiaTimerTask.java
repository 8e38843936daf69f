/*
 * Runs one fling on a WheelView. Each run moves totalScrollY by a step taken from a velocity that
 * falls by 20 per run, then sends message 1000 to the wheel's handler. Once the velocity is 20 or
 * less, the task cancels the wheel's future and sends 2000 instead. The starting velocity is
 * capped at ±2000. On a non-looping wheel, reaching either end snaps the position to that end and
 * reverses the velocity.
 */
package com.belvotix.provinceCitySelect.timetask;

import com.belvotix.provinceCitySelect.WheelView;

import java.util.TimerTask;

public class InertiaTimerTask extends TimerTask {

    final float velocityY;
    final WheelView wheelView;
    float currentVelocity;

    public InertiaTimerTask(WheelView wheelView, float velocityY) {
        super();
        this.wheelView = wheelView;
        this.velocityY = velocityY;
        // Integer.MAX_VALUE marks a run that hasn't happened yet; the first run replaces it with
        // the capped fling velocity.
        currentVelocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (currentVelocity == Integer.MAX_VALUE) {
            if (Math.abs(velocityY) > 2000F) {
                if (velocityY > 0.0F) {
                    currentVelocity = 2000;
                } else {
                    currentVelocity = -2000;
                }
            } else {
                currentVelocity = velocityY;
            }
        }
        // The fling ends once the speed is within 20 of zero.
        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
            wheelView.cancelFuture();
            wheelView.handler.sendEmptyMessage(2000);
            return;
        }
        // The step is velocity × 10 / 1000 pixels, so 2000 moves 20 px per run and 500 moves 5 px.
        int dy = (int) (currentVelocity * 10F / 1000F);
        wheelView.totalScrollY = wheelView.totalScrollY - dy;
        if (!wheelView.isLoop) {
            float itemHeight = wheelView.itemHeight;
            // top and bottom are the scroll offsets of the first and last items relative to
            // initPosition; for example, initPosition 2, itemHeight 40 and 10 items give -80 and
            // 280.
            float top = (float) (-wheelView.initPosition) * itemHeight;
            float bottom = (float) (wheelView.getItemsCount() - 1 - wheelView.initPosition) * itemHeight;
            // Within a quarter item of an end, that bound becomes the position before this step,
            // so the check below puts the wheel back there.
            if (wheelView.totalScrollY - itemHeight * 0.25 < top) {
                top = wheelView.totalScrollY + dy;
            } else if (wheelView.totalScrollY + itemHeight * 0.25 > bottom) {
                bottom = wheelView.totalScrollY + dy;
            }

            if (wheelView.totalScrollY <= top) {
                // 40 minus the 20 taken off below leaves 20, so the next run ends the fling right
                // after the bounce.
                currentVelocity = 40F;
                wheelView.totalScrollY = (int) top;
            } else if (wheelView.totalScrollY >= bottom) {
                wheelView.totalScrollY = (int) bottom;
                currentVelocity = -40F;
            }
        }
        if (currentVelocity < 0.0F) {
            currentVelocity = currentVelocity + 20F;
        } else {
            currentVelocity = currentVelocity - 20F;
        }
        wheelView.handler.sendEmptyMessage(1000);
    }
}
