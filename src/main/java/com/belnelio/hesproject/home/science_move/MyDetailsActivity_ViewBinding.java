/*
 * Looks up the guide's WebView and Button by id in the given root view and stores them in the
 * activity's fields; unbind clears both fields and the stored target.
 */
package com.belnelio.hesproject.home.science_move;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.hesproject.R;

/**
 * Binds the sport guide's WebView and the "运动方式" button into MyDetailsActivity.
 */
public class MyDetailsActivity_ViewBinding<T extends MyDetailsActivity> implements Unbinder {
  protected T target;

  public MyDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has the wrong type, so the second field
    // is only set once the first succeeds.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.activity_my_details_webView, "field 'mWebView'", WebView.class);
    target.mWay = Utils.findRequiredViewAsType(source, R.id.activity_my_details_way, "field 'mWay'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Both fields are cleared before the target is dropped, so the activity keeps no views after
    // unbind.
    target.mWebView = null;
    target.mWay = null;

    this.target = null;
  }
}
