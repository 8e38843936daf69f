/*
 * Builds property animations on one view through chained calls. Each set method makes an
 * ObjectAnimator for one property, starts it at once and stores it in a list. setStart then plays
 * that list together in an AnimatorSet. setScale and setRotateAndTranslate act on the view passed
 * as their argument, not the constructor's view.
 */
package norbelor.com.dialoganimation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

public class DialogAnimation {
    View view;
    /**
     * Holds the animators made by the chained set methods, in call order, for setStart to play.
     */
    private List animators;

    public DialogAnimation(View view) {

        this.view = view;
        animators = new ArrayList();
    }

    public DialogAnimation setTranslateX(float toXDelta) {
        // With a single value, the animator starts from the view's current translationX, so each
        // call moves on from where the last one left the view.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", toXDelta);

        objectAnimator.setDuration(500);
        objectAnimator.setRepeatCount(0);
        objectAnimator.start();
        animators.add(objectAnimator);
        return this;
    }

    public DialogAnimation setStart(boolean isFirstLoad) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setStartDelay(0);
        animatorSet.start();

        return this;
    }

    public DialogAnimation setRotation() {
        // Both ends are given, so every call turns the view a full 360 degrees from 0, over 600 ms
        // instead of the 500 ms the others use.
        ObjectAnimator animatorBg = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);

        animatorBg.setDuration(600);
        animatorBg.setRepeatCount(0);
        animatorBg.start();
        animators.add(animatorBg);
        return this;
    }

    public DialogAnimation setTranslateY(float toYDelta) {
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "translationY", toYDelta);

        animatorY.setDuration(500);
        animatorY.setRepeatCount(0);
        animatorY.start();
        animators.add(animatorY);
        return this;
    }

    public DialogAnimation setScaleX(float from, float to) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", from, to);

        animatorX.setDuration(500);
        animatorX.setRepeatCount(0);
        animatorX.start();
        animators.add(animatorX);
        return this;
    }

    public DialogAnimation setScaleY(float from, float to) {
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", from, to);

        objectAnimatorY.setDuration(500);
        objectAnimatorY.setRepeatCount(0);
        objectAnimatorY.start();
        animators.add(objectAnimatorY);
        return this;
    }

    public DialogAnimation setScale(View view, boolean isScale, int durationDefault) {

        // This local list hides the field, so these two animators never reach setStart; they run
        // through their own start calls and the set below.
        List animators = new ArrayList();
        // Only an end value is given, so each axis grows from its current scale to 34.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 34f);

        scaleX.setDuration(500);
        scaleX.setRepeatCount(0);
        scaleX.start();
        animators.add(scaleX);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "scaleY", 34f);

        objectAnimator.setDuration(500);
        objectAnimator.setRepeatCount(0);
        objectAnimator.start();
        animators.add(objectAnimator);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animators);
        animatorSet.setDuration(500);
        animatorSet.start();

        return this;
    }

    public void setRotateAndTranslate(View view, int animation, Context context) {
        // The id names an animation resource; its duration is replaced by 500 ms before it is
        // attached to the view and started.
        Animation animation1 = AnimationUtils.loadAnimation(context, animation);
        animation1.setDuration(500);
        view.setAnimation(animation1);
        animation1.start();
    }
}
