/*
 * Opens the detection write screen for a plugin-rules interface, passing the given name as the
 * "position" extra. The supplied context is used both to build the intent and to launch it.
 */
package norbelor.com.dialoganimation.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belnelio.commonlib.plug.master.IDialogAnimationPlugRules;

import norbelor.com.dialoganimation.detection.DetectionVariousWriteActivity;

public class DialogAnimationPluRulesImpl implements IDialogAnimationPlugRules {
    @Override
    public void goToDetectionVariousWrite(Context mContext,String name) {
        Intent intent = new Intent(mContext, DetectionVariousWriteActivity.class);
        Log.i("dialogdebug","---"+name);
        // The extra is named "position" but carries the name string, not a numeric index.
        intent.putExtra("position",name);
        mContext.startActivity(intent);
    }
}
