/*
 * Looks up the lesson page's WebView by id in the given root view and stores it in the activity's
 * field; unbind clears that field and the stored target.
 */
package com.belnelio.hesproject.home.knowledge_classroom;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.hesproject.R;

/**
 * Binds the lesson page's WebView into KnowledgeClassDetailsActivity.mWebView.
 */
public class KnowledgeClassDetailsActivity_ViewBinding<T extends KnowledgeClassDetailsActivity> implements Unbinder {
  protected T target;

  public KnowledgeClassDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if no view has this id or if the view is not a WebView, so
    // layout changes fail here at bind time.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.activity_knowledge_class_details_webView, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;

    this.target = null;
  }
}
