/*
 * Binds the search activity's view fields from a source view and clears them again on unbind. The
 * constructor looks up each id with Utils.findRequiredViewAsType, or with findRequiredView for
 * mLine, which stays a plain View; the quoted field description is what the raised error names
 * when a view is missing or has the wrong type.
 */
package com.belnelio.hesproject.home.science_move;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.commonlib.utils.layout.FlowLayout;
import com.belnelio.hesproject.R;

public class ScienceMoveSearchActivity_ViewBinding<T extends ScienceMoveSearchActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ScienceMoveSearchActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mBack = Utils.findRequiredViewAsType(source, R.id.common_search_return, "field 'mBack'", ImageView.class);
        target.mEditSearch = Utils.findRequiredViewAsType(source, R.id.common_edit_search, "field 'mEditSearch'", EditText.class);
        target.mRecyclerList = Utils.findRequiredViewAsType(source, R.id.common_search_history_recyclerView_list, "field 'mRecyclerList'", RecyclerView.class);
        target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flowLayout_ScienceMove_history, "field 'flowLayout'", FlowLayout.class);
        target.ll_history = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'll_history'", LinearLayout.class);
        target.mLine = Utils.findRequiredView(source, R.id.common_search_history_view_line, "field 'mLine'");
        target.mEmpty = Utils.findRequiredViewAsType(source, R.id.common_search_history_empty, "field 'mEmpty'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, so each binding can be unbound
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mBack = null;
        target.mEditSearch = null;
        target.mRecyclerList = null;
        target.flowLayout = null;
        target.ll_history = null;
        target.mLine = null;
        target.mEmpty = null;

        // Dropping the target marks the binding as cleared and lets go of the activity.
        this.target = null;
    }
}
