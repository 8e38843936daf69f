/*
 * Binds MyFavoriteActivity's recycler list, blank page image and refresh layout to its fields, and
 * clears them again on unbind.
 */
package com.belnelio.hesproject.home.knowledge_classroom;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belvotix.recyclerView.ItemRemoveRecyclerView;
import com.belnelio.hesproject.R;

public class MyFavoriteActivity_ViewBinding<T extends MyFavoriteActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if its id is missing or the view has another type, so the inflated layout
   * must contain all three ids.
   */
  public MyFavoriteActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.common_recycler_view_have_delete, "field 'mRecyclerView'", ItemRemoveRecyclerView.class);
    target.mBlankPage = Utils.findRequiredViewAsType(source, R.id.common_blank_page, "field 'mBlankPage'", ImageView.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.common_smartrefresh_layout_have_delete, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because the first call nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mBlankPage = null;
    target.mSmartRefreshLayout = null;

    this.target = null;
  }
}
