/*
 * Opens a detail page for one item. It reads an entry mode and an item id from the intent, asks
 * the server for the item's details, then sets the title and loads a web page whose address is a
 * base URL plus the returned id. Mode 5 picks the maternal URL and sends flag 1; the other modes
 * use the exercise URL and flag 0. InsideWebChromeClient swaps the WebView for a full-screen
 * custom view in landscape and back, and onDestroy shuts the WebView down.
 */
package com.belnelio.hesproject.home.science_move;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belnelio.commonlib.HESConstans;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.WebViewUtils;
import com.belnelio.hesproject.R;
import com.belnelio.hesproject.home.knowledge_classroom.ResourceDeleteDialog;

/**
 * used 活动详情的Activity
 */

public class ExercideDetailsActivity extends BaseActivityWithTitle {
    private View mView;
    //资源Id
    private String moveId;
    /**
     * Entry mode comes from the intent extra "from". Modes 2, 3, 4 and 5 are handled.
     */
    private int from;

    private FrameLayout frameLayout;
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private WebView mWebView;


    @Override
    protected void loadContentView(ViewGroup rootView) {
        mView = LayoutInflater.from(this).inflate(R.layout.activity_my_details, rootView, true);
        initView(mView);
    }

    String url="";
    /**
     * 初始化控件
     */
    private void initView(View view) {
        // Storage write permission is requested with request code 100 as soon as the view is
        // built, and the page loads without waiting for the answer.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},100);
        mWebView = ((WebView) view.findViewById(R.id.activity_my_details_webView));
        mWebView.setWebChromeClient(new InsideWebChromeClient());
        frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);


         url = HESConstans.EXERCIDE_URL;
        Bundle extras = getIntent().getExtras();
        // Without extras no id is known, so no request is sent and the page stays empty.
        if (extras == null) {

            return;
        }
        from = extras.getInt("from");
        // Modes 2, 3 and 4 read the same id key and use the exercise URL, while mode 5 uses the
        // maternal URL. Any other mode keeps the exercise URL and leaves moveId null.
        if (2 == from) {
            moveId = getIntent().getStringExtra("move_id");
            url = HESConstans.EXERCIDE_URL;
        }
        if (3 == from) {
            moveId = getIntent().getStringExtra("move_id");
            url = HESConstans.EXERCIDE_URL;
        }

        if (4==from){
            moveId = getIntent().getStringExtra("move_id");
            url = HESConstans.EXERCIDE_URL;
        }
        if (5 ==from) {
            moveId = getIntent().getStringExtra("move_id");
            url = HESConstans.MATERNAL_URL;
        }
        getExerciseData(moveId);
    }

    /**
     * 获取详情数据
     */
    private void getExerciseData(String moveId) {
        // The second argument is 1 only for mode 5 and 0 otherwise, which matches the URL choice
        // in initView.
        NetworkManager.scienceMoveAllDetails(moveId, (5 == from) ? 1 : 0, new BaseNetworkManager.CommonHttpResponser() {

            @Override
            public void onSuccess(String data) {
                Log.i("jj",""+data);
                succeedExerciseResult(data);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                Toast.makeText(ExercideDetailsActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void succeedExerciseResult(String data) {
        // An empty body, or one containing the text "errorMessage", shows the dialog instead of
        // the page. Closing that dialog also finishes this activity.
        if (TextUtils.isEmpty(data) || data.contains("errorMessage")) {
            ResourceDeleteDialog dismiss_dialog = new ResourceDeleteDialog(ExercideDetailsActivity.this) {
                @Override
                public void DissMiss() {
                    super.DissMiss();
                    finish();
                }
            };
            dismiss_dialog.show();
        } else {
            ExerciseDetailsParams exerciseDetailsParams = new Gson().fromJson(data, ExerciseDetailsParams.class);
            setTitleText(exerciseDetailsParams.getTitle());
            // The address is the base URL chosen in initView with the returned id appended as
            // text.
            WebViewUtils.setUrlWebView(mWebView, url + exerciseDetailsParams.getId());
        }
    }




    /**
     * WebView 全屏显示等功能
     */

    private class InsideWebChromeClient extends WebChromeClient {
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // Only one custom view is held at a time. A second request is declined at once by
            // reporting it hidden.
            if (this.mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            this.mCustomView = view;
            frameLayout.addView(this.mCustomView);
            this.mCustomViewCallback = callback;
            mWebView.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            mWebView.setVisibility(View.VISIBLE);
            // The WebView is made visible first, so it shows again even when no custom view was
            // held.
            if (this.mCustomView == null)
                return;
            this.mCustomView.setVisibility(View.GONE);
            frameLayout.removeView(this.mCustomView);
            // The callback saved in onShowCustomView is told the view is gone before the field is
            // cleared and portrait is restored.
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomView = null;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onHideCustomView();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is stopped, has scripting turned off and has its history and child views
        // cleared before destroy releases it.
        mWebView.stopLoading();
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.clearHistory();
        mWebView.removeAllViews();
        mWebView.destroy();
    }
}
