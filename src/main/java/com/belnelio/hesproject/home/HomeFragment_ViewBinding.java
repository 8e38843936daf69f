/*
 * Connects the home fragment's view fields to views inside a given root view, and later clears
 * them. The constructor looks up every field by its layout id and assigns it straight into the
 * target, so those fields must be reachable from this class and every id must exist in the
 * inflated layout. unbind reverses this by nulling the same fields. It may run only once per
 * binding, because it clears its own target and refuses a second call.
 */
package com.belnelio.hesproject.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.commonlib.utils.imageUtils.HeadZoomScrollView;
import com.belnelio.hesproject.R;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  /**
   * Fragment whose fields are filled in; unbind sets it to null, and that null is what marks the
   * binding as already cleared.
   */
  protected T target;

  /**
   * Runs after the fragment's layout has been inflated into source. Each lookup below throws if
   * its id is not found, so a layout missing any of these views fails here instead of on first
   * use.
   */
  public HomeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text names the field only for the error message. The class argument casts the
    // found view, so a view of another type also fails here.
    target.mKnowClassRecycler = Utils.findRequiredViewAsType(source, R.id.fragment_home_knowledge_classroom_recycler_view, "field 'mKnowClassRecycler'", RecyclerView.class);
    target.iv_gb = Utils.findRequiredViewAsType(source, R.id.iv_gb, "field 'iv_gb'", ImageView.class);
    target.mAtPresentDate = Utils.findRequiredViewAsType(source, R.id.fragment_home_at_present_date, "field 'mAtPresentDate'", TextView.class);
    target.mTrophicAnalysis = Utils.findRequiredViewAsType(source, R.id.fragment_home_trophic_analysis, "field 'mTrophicAnalysis'", Button.class);
    target.mHealthEat = Utils.findRequiredViewAsType(source, R.id.fragment_home_healthy_eat, "field 'mHealthEat'", Button.class);
    target.mScienceMove = Utils.findRequiredViewAsType(source, R.id.fragment_home_science_move, "field 'mScienceMove'", Button.class);
    target.mAskTheExperts = Utils.findRequiredViewAsType(source, R.id.fragment_home_ask_the_experts, "field 'mAskTheExperts'", Button.class);
    target.mReminders = Utils.findRequiredViewAsType(source, R.id.fragment_home_reminders, "field 'mReminders'", Button.class);
    target.mBloodSugar = Utils.findRequiredViewAsType(source, R.id.fragment_home_blood_sugar, "field 'mBloodSugar'", Button.class);
    target.mBloodPressure = Utils.findRequiredViewAsType(source, R.id.fragment_home_blood_pressure, "field 'mBloodPressure'", Button.class);
    target.mActivity = Utils.findRequiredViewAsType(source, R.id.fragment_home_activity, "field 'mActivity'", Button.class);
    target.mKnowledgeClass = Utils.findRequiredViewAsType(source, R.id.framgment_home_knowledge_classroom, "field 'mKnowledgeClass'", LinearLayout.class);
    target.mKnowClass = Utils.findRequiredViewAsType(source, R.id.knowledge_classroom, "field 'mKnowClass'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView_home_fragment, "field 'scrollView'", HeadZoomScrollView.class);
    target.relativeLayout_home_fragment = Utils.findRequiredViewAsType(source, R.id.relativeLayout_home_fragment, "field 'relativeLayout_home_fragment'", RelativeLayout.class);
    target.ibtnHomeAskExpertCircle = Utils.findRequiredViewAsType(source, R.id.iv_home_ask_expert_circle, "field 'ibtnHomeAskExpertCircle'", Button.class);
    // This field is bound as a plain View, so no cast is made.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.tvHomeFragmentIn = Utils.findRequiredViewAsType(source, R.id.tv_home_fragment_in, "field 'tvHomeFragmentIn'", TextView.class);
    target.tvHomeFragmentOut = Utils.findRequiredViewAsType(source, R.id.tv_home_fragment_out, "field 'tvHomeFragmentOut'", TextView.class);
    }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mKnowClassRecycler = null;
    target.iv_gb = null;
    target.mAtPresentDate = null;
    target.mTrophicAnalysis = null;
    target.mHealthEat = null;
    target.mScienceMove = null;
    target.mAskTheExperts = null;
    target.mReminders = null;
    target.mBloodSugar = null;
    target.mBloodPressure = null;
    target.mActivity = null;
    target.mKnowledgeClass = null;
    target.mKnowClass = null;
    target.scrollView = null;
    target.relativeLayout_home_fragment = null;
    target.ibtnHomeAskExpertCircle = null;
    target.view = null;
    target.tvHomeFragmentIn = null;
    target.tvHomeFragmentOut = null;

    // Clearing target last arms the check above for any later call.
    this.target = null;
  }
}
