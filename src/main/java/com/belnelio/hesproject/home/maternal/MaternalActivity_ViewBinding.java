/*
 * Assigns the tab layout and pager that MaternalActivity uses from its inflated layout; the
 * constructor throws when either id is missing or of the wrong type, and unbind nulls both fields
 * and throws on a second call.
 */
package com.belnelio.hesproject.home.maternal;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.hesproject.R;

public class MaternalActivity_ViewBinding<T extends MaternalActivity> implements Unbinder {
  protected T target;

  public MaternalActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_activity_title, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_activity_content, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mViewPager = null;

    this.target = null;
  }
}
