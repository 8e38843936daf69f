/*
 * Shows one lesson: it reads the lesson id from the intent, asks the server for the lesson's
 * details, loads the lesson page into mWebView and sets the favorite icon from the reply. The
 * first title-bar icon flips the favorite state at once and sends the add or cancel request, and
 * onFailed rolls the state back. The second icon opens ShareDialog, whose chosen index comes back
 * through onClick(int) and needs knowledgeDetailsParams to have arrived. Any reply containing
 * "errorMessage" shows ResourceDeleteDialog, which closes this screen.
 */
package com.belnelio.hesproject.home.knowledge_classroom;

import android.Manifest;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.belvotix.utils.PermissionUtils;
import com.belnelio.commonlib.HESConstans;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.LoaderFile.DownloadListener;
import com.belnelio.commonlib.network.LoaderFile.DownloadTask;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.ShareData;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.commonlib.utils.WebViewUtils;
import com.belnelio.hesproject.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class KnowledgeClassDetailsActivity extends BaseActivityWithTitle implements ShareDialog.OnClickListener {
    /**
     * loadContentView replaces this with HESConstans.KNOWLEDGECLASS_URL before any use; the lesson
     * id is appended to it both for the page and for shared links.
     */
    String url = "http://app-host.example/UserDocs/lesson.html?lessonid=";
    WebView mWebView;
    private ImageView mRightImgFirst;
    private ImageView mRightImgSecond;
    private int lessonId;
    /**
     * True means the lesson is a favorite, shown as add_collection; false shows cancel_collection.
     * It decides whether a tap cancels or adds.
     */
    private boolean mFavoriteFlag;
    private ShareData shareData;
    private ShareDialog dialog;
    private DownloadTask downloadTask;
    /**
     * Stays null until the details request succeeds; the share paths read the title and icon URL
     * from it.
     */
    private KnowledgeDetailsParams knowledgeDetailsParams;

    @Override
    protected void loadContentView(ViewGroup container) {
        if (shareData == null) {
            shareData = new ShareData(KnowledgeClassDetailsActivity.this);
        }
        closeAndroidPDialog();
        url = HESConstans.KNOWLEDGECLASS_URL;
        setTitleText(R.string.details);
        addRightImg();
        LayoutInflater.from(this).inflate(R.layout.activity_knowledge_class_details, container, true);
        // Binding must follow the inflate so the layout's views exist, and initView comes last
        // because the details reply loads into mWebView.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // The base class runs first, then the WebView is torn down: loading stops, JavaScript is
        // turned off, history and child views are cleared, and destroy releases it.
        super.onDestroy();
        mWebView.stopLoading();
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.clearHistory();
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Both icons use this activity as click listener. The first starts as cancel_collection until
     * succeedResult sets the real state.
     */
    private void addRightImg() {
        mRightImgFirst = new ImageView(this);
        mRightImgFirst.setImageResource(R.mipmap.cancel_collection);
        mRightImgFirst.setOnClickListener(this);
        mRightImgFirst.setPadding(24, 0, 24, 0);
        addRightView(mRightImgFirst, 0);
        mRightImgSecond = new ImageView(this);
        mRightImgSecond.setImageResource(R.mipmap.share);
        mRightImgSecond.setPadding(20, 0, 0, 0);
        mRightImgSecond.setOnClickListener(this);
        addRightView(mRightImgSecond, 0);
    }

    private void initView() {
        // A missing extra gives 0, which is still sent as the lesson id. MyFavoriteActivity writes
        // the id under this same key.
        lessonId = getIntent().getIntExtra("lessonId", 0);
        getDetailsData();
    }

    private void getDetailsData() {
        // The user id comes from preferences with a default of 0. Null or empty replies are
        // ignored and failures are only logged, so the page stays blank.
        NetworkManager.knowledgeClassDetails(PreferencesUtil.getInt("user_id", 0), lessonId, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String json) {
                if (json != null && json.length() != 0) {
                    // Any reply containing "errorMessage" is treated as an error and is never
                    // parsed.
                    if (json.contains("errorMessage")) {
                        setDialog();
                        return;
                    }
                    succeedResult(json);
                }
            }

            @Override
            public void onFailed(int code, final String message) {
                Logger.d(message + code);
            }
        });
    }

    private void succeedResult(String json) {
        // The reply is parsed as a single object. For lessonId 42 the page loaded is url + "42".
        knowledgeDetailsParams = new Gson().fromJson(json, KnowledgeDetailsParams.class);
        WebViewUtils.setUrlWebView(mWebView, url + lessonId);
        if (knowledgeDetailsParams.isInFavorite()) {
            mRightImgFirst.setImageResource(R.mipmap.add_collection);
            mFavoriteFlag = true;
        } else {
            mRightImgFirst.setImageResource(R.mipmap.cancel_collection);
            mFavoriteFlag = false;
        }

    }

    /**
     * Overriding DissMiss makes the dialog's button also finish this activity.
     */
    private void setDialog() {
        new ResourceDeleteDialog(KnowledgeClassDetailsActivity.this) {
            @Override
            public void DissMiss() {
                super.DissMiss();
                finish();
            }
        }.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The icon and flag flip before the request answers. Example: with the flag true, a tap
        // shows cancel_collection, calls cancelFavorite and sets the flag false; if that request
        // fails, its onFailed restores true and add_collection.
        if (v == mRightImgFirst) {
            if (mFavoriteFlag) {
                mRightImgFirst.setImageResource(R.mipmap.cancel_collection);
                cancelFavorite();
            } else {
                mRightImgFirst.setImageResource(R.mipmap.add_collection);
                addCollection();
            }
            mFavoriteFlag = !mFavoriteFlag;
        }
        if (v == mRightImgSecond) {
            // A new dialog is made on each tap and kept in the field, so the permission callback
            // can dismiss it.
            dialog = new ShareDialog(KnowledgeClassDetailsActivity.this);
            dialog.setOnClickListener(this);
            dialog.show();

        }
    }

    private void addCollection() {
        NetworkManager.addFavorite(PreferencesUtil.getInt("user_id", 0), lessonId, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String json) {
                if (json.contains("errorMessage")) {
                    setDialog();
                    return;
                }
                ToastUtil.showToast(KnowledgeClassDetailsActivity.this, R.string.favorite_succeed);
            }

            @Override
            public void onFailed(int code, String message) {
                // Undoes the flip made in onClick, going back to not favorite.
                mRightImgFirst.setImageResource(R.mipmap.cancel_collection);
                mFavoriteFlag = false;
                Logger.d(message + code);
            }
        });
    }

    private void cancelFavorite() {
        NetworkManager.cancelFavorite(PreferencesUtil.getInt("user_id", 0), lessonId, new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String json) {
                if (json.contains("errorMessage")) {
                    setDialog();
                    return;
                }
                ToastUtil.showToast(KnowledgeClassDetailsActivity.this, R.string.cancel_favorite);
            }

            @Override
            public void onFailed(int code, String message) {
                mRightImgFirst.setImageResource(R.mipmap.add_collection);
                mFavoriteFlag = true;
                Logger.d(message + code);
            }
        });
    }

    /**
     * Receives the index of the tapped share item and requests storage permissions with request
     * code 1. Index 2 calls setQQShareWeb at once with a path under PDF_PATH built from the icon
     * URL's last segment: for a/b/c.png, the substring from the last "/" is "/c.png". Other
     * indices go through share.
     */
    @Override
    public void onClick(int target) {
        new PermissionUtils().setPermissionUtils(KnowledgeClassDetailsActivity.this,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                }, 1, new PermissionUtils.RequestPermissionListener() {
            @Override
            public void permission(int requestCode) {
                dialog.dismiss();
                // If details have not arrived, nothing is shared, but the dialog is still closed.
                if (knowledgeDetailsParams == null) {
                    return;
                }
                if (target == 2) {
                    shareData.setQQShareWeb(url + lessonId, knowledgeDetailsParams.getTitle(), HESConstans.PDF_PATH + knowledgeDetailsParams.getUrlIcon().substring(knowledgeDetailsParams.getUrlIcon().lastIndexOf("/")));
                } else {
                    share(target);
                }
            }
        });
    }

    /**
     * Downloads the icon to PDF_PATH + "icon.png" and shares only after the download succeeds.
     * Index 0 calls setWXShareWeb with true, 1 calls it with false, and 3 calls setSinaShare.
     * Index 2 never reaches here. On cancel, failure or pause, nothing is shared.
     */
    private void share(int target) {
        downloadTask = new DownloadTask(new DownloadListener() {
            @Override
            public void onProgress(int progress){
            }

            @Override
            public void onSuccess() {
                if (target == 0) {
                    shareData.setWXShareWeb(true, url + lessonId, knowledgeDetailsParams.getTitle(), HESConstans.PDF_PATH + "icon.png");
                } else if (target == 1) {
                    shareData.setWXShareWeb(false, url + lessonId, knowledgeDetailsParams.getTitle(), HESConstans.PDF_PATH + "icon.png");
                } else if (target == 2) {

                } else if (target == 3) {
                    shareData.setSinaShare(url + lessonId, knowledgeDetailsParams.getTitle(), HESConstans.PDF_PATH + "icon.png", null);
                }
            }

            @Override
            public void onCanceled() {
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onPaused() {
            }
        }, HESConstans.PDF_PATH + "icon.png");
        downloadTask.execute(knowledgeDetailsParams.getUrlIcon());
    }

    /**
     * Uses reflection to make a String constructor of PackageParser$Package accessible, then sets
     * mHiddenApiWarningShown to true on the current ActivityThread. Each block only prints
     * exceptions, so the screen still opens where these members are absent.
     */
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
