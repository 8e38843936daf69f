/*
 * Sets up a WebView for ordinary web pages and then loads the given URL.
 */
package com.belnelio.commonlib.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在 WebView 中打开网页：启用 JavaScript，链接在本页内打开。
 */
public class WebViewUtils {

    public static void setUrlWebView(WebView webView, String url) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport together with overview mode zooms the page out so that its layout width
        // fits the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
