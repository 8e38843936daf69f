/*
 * Shows a fixed RPE explanation page from a layout; AddExerciseActivity opens it from the icon
 * next to the RPE field.
 */
package norbelor.com.dialoganimation.exercise;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.belnelio.commonlib.base.BaseActivityWithTitle;

import norbelor.com.dialoganimation.R;

public class FatigueRatingActivity extends BaseActivityWithTitle {

    @Override
    protected void loadContentView(ViewGroup container) {
        setTitleText(R.string.RPE);
        LayoutInflater.from(this).inflate(R.layout.activity_fatigue_rating,container,true);
    }
}
