/*
 * Shows a web page passed in the "url" intent extra inside a titled screen. The title depends on
 * the saved "VERSION" preference, and the WebView is destroyed when the activity is.
 */
package com.belnelio.hesproject.home.healthEat;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.WebViewUtils;
import com.belnelio.hesproject.R;

/**
 * 健康吃 / 营养膳食：在 WebView 中打开首页传来的已签名 H5 地址（extra "url"）
 */
public class HealthEatActivity extends BaseActivityWithTitle {
    private WebView mWebView;

    @Override
    protected void loadContentView(ViewGroup parent) {
        // Only an exact match on the stored version text gives the alternate title; an empty or
        // missing value falls back to "健康吃".
        setTitleText(PreferencesUtil.getString("VERSION", "").equals("母婴健康版") ? "营养膳食" : "健康吃");
        LayoutInflater.from(this).inflate(R.layout.activity_health_eat, parent, true);
        mWebView = findViewById(R.id.activity_health_eat_webView);
        // A missing "url" extra reaches WebViewUtils as null.
        WebViewUtils.setUrlWebView(mWebView, getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and assumes loadContentView already assigned mWebView.
        mWebView.destroy();
    }
}
