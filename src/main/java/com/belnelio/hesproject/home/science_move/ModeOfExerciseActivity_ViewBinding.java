/*
 * Looks up the moves RecyclerView by id in the given root view and stores it in the activity's
 * field; unbind clears that field and the stored target.
 */
package com.belnelio.hesproject.home.science_move;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.hesproject.R;

/**
 * Binds the list of moves into ModeOfExerciseActivity.mRecyclerView.
 */
public class ModeOfExerciseActivity_ViewBinding<T extends ModeOfExerciseActivity> implements Unbinder {
  protected T target;

  public ModeOfExerciseActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The id is a shared list layout id. A missing view or one of the wrong type throws at bind
    // time.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.common_recycler_view_no_delete, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
