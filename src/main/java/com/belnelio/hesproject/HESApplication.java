/*
 * Sets up this app's libraries and exposes the Application instance as a static context.
 * attachBaseContext installs MultiDex first. onCreate then stores the instance and starts the X5
 * web core, push, plug rules, image picker, image loader and downloader. It initialises the
 * instant-messaging presenter only in the main process. getAppContext hands out the stored
 * instance, so callers such as HealthPlugRulesImpl rely on onCreate having run first.
 */
package com.belnelio.hesproject;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.belvotix.moreImageSelected.ImagePicker;
import com.belvotix.moreImageSelected.UILImageLoader;
import com.belvotix.moreImageSelected.view.CropImageView;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.belnelio.commonlib.CommonPlug;
import com.belnelio.commonlib.im_presenter.TIMManagerPresenter;
import com.belnelio.commonlib.plug.PlugManager;
import com.belnelio.userlib.utils.UserPluRulesImpl;

import norbelor.com.dialoganimation.utils.DialogAnimationPluRulesImpl;

public class HESApplication extends Application implements HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {

    /**
     * Assigned at the start of onCreate, so it stays null until the Application has been created.
     */
    public static HESApplication mCotext;



    /**
     * MultiDex must be installed here, before onCreate, so classes in secondary dex files can be
     * loaded during the initialisation that follows.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any library setup, so code reached from the calls below can already use
        // getAppContext.
        mCotext = this;
        // The callback only logs whether the X5 view layer finished initialising; core-init
        // completion is ignored.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean b) {
                Log.d("app", " onViewInitFinished is " + b);
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        // Registers HealthPlugRulesImpl in slot 0, which gives shared modules a way to open this
        // app's screens.
        initPlugs();
        initImagePicker();

        initUniversalImageLoader();

        FileDownloader.setup(this);

        FileDownloader.init(this);

        // onCreate runs once in every process of the app, so this check keeps the messaging setup
        // to the main process only.
        if (MsfSdkUtils.isMainProcess(this)) {
            // 在主进程里初始化 应用信息
            TIMManagerPresenter.init(this);
        }


    }

    /**
     * All three rule objects are added to the PlugManager singleton before CommonPlug.initPlug
     * runs with this Application.
     */
    private void initPlugs() {
        PlugManager manager = PlugManager.getInstance();
        manager.addPlugRules(0, new HealthPlugRulesImpl());
        manager.addPlugRules(4, new UserPluRulesImpl());
        manager.addPlugRules(5, new DialogAnimationPluRulesImpl());
        new CommonPlug().initPlug(this);
    }

    private void initUniversalImageLoader() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
    }

    /**
     * Configures the shared ImagePicker singleton once, so every screen that opens the picker gets
     * these defaults.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new UILImageLoader()); //设置图片加载器
        imagePicker.setShowCamera(false); //显示拍照按钮
        imagePicker.setCrop(false); //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(9); //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE); //裁剪框的形状
        imagePicker.setFocusWidth(800);  //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);//裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000); //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    /**
     * Returns null if it is called before onCreate has stored the instance.
     */
    public static Context getAppContext() {
        return mCotext;
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
