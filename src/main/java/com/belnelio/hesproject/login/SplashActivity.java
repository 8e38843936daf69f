/*
 * Start-up screen that decides where the app goes first. It makes the status bar transparent, then
 * reads stored flags. If the guide was never shown, or the stored app version differs from the
 * installed one, it clears the push alias and tags, stores the current version and opens the
 * guide. Otherwise autoLogin opens the main screen when a user id and a stored VERSION value
 * exist, and the login screen when they don't. Each destination finishes this activity, so back
 * does not return to it.
 */
package com.belnelio.hesproject.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.imsdk.TIMCallBack;
import com.belnelio.commonlib.base.BaseActivity;
import com.belnelio.commonlib.im_presenter.TIMManagerPresenter;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.UIUtils;
import com.belnelio.commonlib.utils.imageUtils.ImageLoadUtil;
import com.belnelio.hesproject.MainActivity;
import com.belnelio.hesproject.R;

import java.util.List;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips the status-bar changes only for the named manufacturer on Android 8.0 and above.
        // All other devices, and that manufacturer below 8.0, get them.
        if (!Build.MANUFACTURER.toLowerCase().contains("xiaomi") || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //一般手机变沉浸式状态栏
            Window window = getWindow();
            //取消设置Window半透明的Flag
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On 5.0 and above the translucent flag is cleared and a transparent bar is drawn
                // over a full-screen layout, so content extends under it. Older versions fall back
                // to the translucent flag.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //设置系统UI元素可见性(显示)
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                //设置Window可以绘制状态栏背景
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置状态栏颜色为透明
                window.setStatusBarColor(Color.TRANSPARENT);

            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        setContentView(R.layout.activity_splash);
        hideOccupyView();
        initView();
    }

    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void initView() {
        String pictureUrlPath = PreferencesUtil.getString("KEY_URL_STARTUP_PICTURE", "");
        boolean hasGuided = PreferencesUtil.getBoolean("KEY_HAS_GUIDED", false);

        // Cases: a first run opens the guide. A guided run whose stored buildCode differs from the
        // installed versionName clears push data, stores the new name and opens the guide. A
        // guided run with matching names goes to autoLogin.
        if (hasGuided) {
            //判断版本号是否同一个
            if (!PreferencesUtil.getString("buildCode", "").equals(getVersionName())) {
                //版本号不同则清空数据
                clearJPush();
                //再存一次新的版本号
                PreferencesUtil.commit("buildCode", getVersionName());
                // As a result, every app update shows the guide again.
                gotoGuide();
            } else {
                autoLogin();
            }
        } else {
            // A first run gets the same push reset and version record as an update.
            clearJPush();
            PreferencesUtil.commit("buildCode", getVersionName());
            gotoGuide();
        }
    }

    /**
     * alias清空
     */
    private void clearJPush() {
        // Resets the alias to empty and clears tags, then deletes tags and alias, passing the
        // stored user id (0 when none) as the int argument.
        JPushInterface.setAlias(this, 0, "");
        JPushInterface.cleanTags(this, 0);
        JPushInterface.deleteTags(this, PreferencesUtil.getInt("user_id", 0), null);
        JPushInterface.deleteAlias(this, PreferencesUtil.getInt("user_id", 0));
    }

    /**
     * 获取版本
     *
     * @return 版本号
     */
    private String getVersionName() {
        //获取包管理者对象
        PackageManager packageManager = getPackageManager();
        //获取功能清单文件信息
        PackageInfo packageInfo = null;
        try {
            // Looks up this app's own package to read the versionName from its manifest.
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    //自动登录
    private void autoLogin() {
        // 0 is the default when no id has been stored, and it is treated as logged out.
        int user_id = PreferencesUtil.getInt("user_id", 0);

        // Skipping login needs both a non-empty VERSION preference and a non-zero user id.
        // Otherwise push data is cleared before the login screen opens.
        if (PreferencesUtil.getString("VERSION", "").equals("") || user_id == 0) {
            clearJPush();
            gotoLogin();
        } else {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    }

    private void loginIM() {
        TIMManagerPresenter.login(SplashActivity.this, new TIMCallBack() {
            @Override
            public void onError(int i, final String s) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }
                }, System.currentTimeMillis() - 500 >= 0 ? 1 : System.currentTimeMillis() - 500);
            }

            @Override
            public void onSuccess() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }
                }, System.currentTimeMillis() - 500 >= 0 ? 1 : System.currentTimeMillis() - 500);
            }
        });
    }

    private void getSplashPic() {
        NetworkManager.getSplashPic(new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String msg) {
                List<SplashPicture> splashPictures = SplashPicture.parseSplashPicListFromJson(msg);
                if (splashPictures == null || splashPictures.size() == 0) {
                    PreferencesUtil.commit("KEY_URL_STARTUP_PICTURE", "");
                    return;
                }
                String deviceType;
                if (UIUtils.getScreenWidth() >= 1080) {
                    deviceType = "Android 1080*1920";
                } else {
                    deviceType = "Android 720*1080";
                }
                for (final SplashPicture picture : splashPictures) {
                    if (deviceType.equals(picture.getPhoneType())) {
                        final String url = picture.getPicPath();
                        String pictureUrlPath = PreferencesUtil.getString("KEY_URL_STARTUP_PICTURE", "");
                        if (url != null && !(url.equals(pictureUrlPath))) {
                            ImageLoadUtil.loadImageAsync(url, ImageLoadUtil.getOptions(false, true),
                                    new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {

                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            PreferencesUtil.commit("KEY_URL_STARTUP_PICTURE", url);
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {

                                        }
                                    });

                        }
                        break;
                    }
                }
            }

            @Override
            public void onFailed(int error, String message) {

            }
        });
    }

    /**
     * 跳到登录页
     */
    private void gotoLogin() {

        Intent intent = new Intent(SplashActivity.this, WelcomeLoginActivity.class);
        // Copies any extras this activity was started with, so they reach the login screen.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    /**
     * 跳到引导页
     */
    private void gotoGuide() {
        // Finishing right after the start means back from the guide leaves the app instead of
        // returning here.
        Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
        startActivity(intent);
        finish();
    }
}
