/*
 * Assigns the six view fields of a ScienceMoveActivity from its view hierarchy by id, and clears
 * them again in unbind. findRequiredViewAsType throws an exception that names the field when an id
 * is missing or the view has another type. The layout therefore has to contain all six views with
 * the expected types.
 */
package com.belnelio.hesproject.home.science_move;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.commonlib.utils.NoScrollViewPager;
import com.belnelio.hesproject.R;

public class ScienceMoveActivity_ViewBinding <T extends ScienceMoveActivity> implements Unbinder {
    protected T target;

    public ScienceMoveActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.mMineBtn = Utils.findRequiredViewAsType(source, R.id.activity_science_move_mine_btn, "field 'mMineBtn'", Button.class);
        target.mAllBtn = Utils.findRequiredViewAsType(source, R.id.activity_science_move_all_btn, "field 'mAllBtn'", Button.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.activity_science_viewpager, "field 'mViewPager'", NoScrollViewPager.class);
        target.mOederHelp=Utils.findRequiredViewAsType(source, R.id.activity_science_order_help, "field 'mOederHelp'", TextView.class);
        target.mSearch=Utils.findRequiredViewAsType(source, R.id.activity_science_search, "field 'mSearch'", ImageView.class);
        target.mBack=Utils.findRequiredViewAsType(source, R.id.activity_science_move_return, "field 'mBack'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is set to null at the end of the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mMineBtn = null;
        target.mAllBtn = null;
        target.mViewPager = null;
        target.mOederHelp=null;
        target.mSearch=null;
        target.mBack=null;

        this.target = null;
    }
}
