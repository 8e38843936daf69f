/*
 * Drives the fan layout of four item views. Building through getInstanceOf grows the items from
 * scale 0 to 1 into preset offsets. setPointF toggles between that fan and a half-size pile at the
 * origin, and setScale enlarges the tapped item while shrinking the rest to zero. Offsets are kept
 * in pointF in pixels, converted from dp, and every animation goes through DialogAnimation.
 */
package norbelor.com.dialoganimation;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import com.belnelio.commonlib.utils.UIUtils;

public class DialogAnimationManager {

    /**
     * This is a per-instance cache filled by getInstanceOf; it is not static, so only repeat calls
     * on the same object reuse the built manager.
     */
    private DialogAnimationManager dialogAnimationManager = null;
    private static final float MIN = 50;
    private static final float MAX = 120;

    private PointF pointF;

    private boolean isExpanded = true;

    private Context context;
    private View drink, run, check, medication;

    public DialogAnimationManager() {

    }

    private DialogAnimationManager(Context context, View drink, View run, View check, View medication) {
        this.drink = drink;
        this.run = run;
        this.check = check;
        this.medication = medication;
        this.context = context;

        // Fan offsets come from x = MAX (120 dp) and y = MIN (50 dp). If dip2px gives 240 and 100,
        // drink goes to (−240, −100), run to (−100, −240), check to (100, −240) and medication to (240,
        // −100).
        this.pointF = new PointF(UIUtils.dip2px(context, MAX), UIUtils.dip2px(context, MIN));

        // This runs at build time with from 0 and to 1, so the items grow out of nothing into
        // their fan positions.
        getAnimation(drink, run, check, medication, pointF.x, pointF.y, isExpanded, 0f, 1.0f);
    }

    /**
     * isExpanded true means the items are fanned out. Collapsing moves them to 0,0 and shrinks
     * them from 1 to 0.5; the next call restores the fan.
     */
    public void setPointF(float pointFX, float pointFY) {
        if (isExpanded) {
            isExpanded = false;
            pointF.set(0f, 0f);
        } else {
            isExpanded = true;
            pointF.set(UIUtils.dip2px(context, MAX), UIUtils.dip2px(context, MIN));
        }
        getAnimation(drink, run, check, medication, pointF.x, pointF.y, isExpanded, 1.0f, 0.5f);
    }

    public void setScale(View view) {
        // Marking the fan collapsed means a later setPointF call fans the items out again.
        isExpanded = false;
        setScale(view, drink);
        setScale(view, run);
        setScale(view, check);
        setScale(view, medication);
    }

    private void setScale(View tapped, View item) {
        // Views are compared by reference: the tapped item scales from 1 to 2 and every other item
        // from 1 to 0.
        if (tapped == item)
            setScaleChange(tapped, item, 1, 2);
        else
            setScaleChange(tapped, item, 1, 0);
    }

    private void setScaleChange(View tapped, View item, int from, int to) {
        new DialogAnimation(item).setScaleX(from, to).setScaleY(from, to)
                .setStart(isExpanded);
    }

    public DialogAnimationManager getInstanceOf(Context context, View drink, View run, View check, View medication) {
        // The constructor plays the fan-out animation, so it plays only when this holder's field
        // is still null.
        if (dialogAnimationManager == null) {
            synchronized (DialogAnimationManager.class) {
                if (dialogAnimationManager == null) {
                    dialogAnimationManager = new DialogAnimationManager(context, drink, run, check, medication);
                }
            }
        }
        return dialogAnimationManager;
    }

    private void getAnimation(View drink, View run, View check, View medication, float x, float y, boolean isStatic, float from, float to) {
        // Each item gets an x and y translation, a full turn and a scale on both axes, all started
        // together; run and check swap x and y to form the arc.
        new DialogAnimation(drink).setTranslateX(-x).setTranslateY(-y).setRotation().setScaleX(from, to)
                .setScaleY(from, to).setStart(isStatic);
        new DialogAnimation(run).setTranslateX(-y).setTranslateY(-x).setRotation().setScaleX(from, to)
                .setScaleY(from, to).setStart(isStatic);
        new DialogAnimation(check).setTranslateX(y).setTranslateY(-x).setRotation().setScaleX(from, to)
                .setScaleY(from, to).setStart(isStatic);
        new DialogAnimation(medication).setTranslateX(x).setTranslateY(-y).setRotation().setScaleX(from, to)
                .setScaleY(from, to).setStart(isStatic);
    }
}
