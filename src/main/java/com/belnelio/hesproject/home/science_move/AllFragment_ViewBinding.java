/*
 * Looks up AllFragment's six views by id in the inflated layout, stores them in its fields, and
 * clears them again on unbind.
 */
package com.belnelio.hesproject.home.science_move;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.commonlib.utils.NoScrollViewPager;
import com.belnelio.hesproject.R;

public class AllFragment_ViewBinding<T extends AllFragment> implements Unbinder {
  protected T target;

  public AllFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, and the quoted field
    // name goes into that error message.
    target.mAerobic = Utils.findRequiredViewAsType(source, R.id.fragment_all_aerobic_exercise, "field 'mAerobic'", TextView.class);
    target.mStrengthen = Utils.findRequiredViewAsType(source, R.id.fragment_all_strengthening_exercise, "field 'mStrengthen'", TextView.class);
    target.mTractive = Utils.findRequiredViewAsType(source, R.id.fragment_all_tractive_exercise, "field 'mTractive'", TextView.class);
    target.mLinear = Utils.findRequiredViewAsType(source, R.id.fragment_all_linear, "field 'mLinear'", LinearLayout.class);
    target.mStriping = Utils.findRequiredView(source, R.id.fragment_all_view, "field 'mStriping'");
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_all_viewPager, "field 'mViewPager'", NoScrollViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so unbind may run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAerobic = null;
    target.mStrengthen = null;
    target.mTractive = null;
    target.mLinear = null;
    target.mStriping = null;
    target.mViewPager = null;

    this.target = null;
  }
}
