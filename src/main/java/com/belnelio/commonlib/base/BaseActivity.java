/*
 * Base activity that hides the action bar, lets content draw under a transparent status bar, and
 * wraps every layout set by resource id in a vertical root whose first child is a
 * status-bar-height spacer. It owns two loading dialogs; a back-key dismissal of either cancels
 * all network requests and finishes the screen. onCreate registers two permission-guarded
 * receivers, one that finishes the screen on the logout action and a MyReceiver that gets this
 * activity as its broadcast listener, and onDestroy unregisters both. onBroadcast reacts only when
 * this screen is the top task activity and picks a task, appointment or activity dialog from the
 * push extra's text.
 */
package com.belnelio.commonlib.base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.belvotix.utils.PermissionUtils;
import com.belnelio.commonlib.HESConstans;
import com.belnelio.commonlib.R;
import com.belnelio.commonlib.dialog.BaseDialogPublic;
import com.belnelio.commonlib.dialog.LoadingDialog;
import com.belnelio.commonlib.dialog.TaskDialog;
import com.belnelio.commonlib.dialog.TitleDetailsDialog;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.plug.PlugManager;
import com.belnelio.commonlib.plug.master.ICommonPlugRules;
import com.belnelio.commonlib.receiver.MyReceiver;
import com.belnelio.commonlib.server.NotificationService;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.StatusBarUtil;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.commonlib.utils.UIUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity
        implements LoadingDialog.EmptyDialogDismissListener, MyReceiver.OnBroadcastListener {
    /**
     * Created in onCreate with the true flag; it backs showLoading and dissmissLoading, so those
     * must not run before onCreate.
     */
    private LoadingDialog mLoadingDialog = null;

    /*强制下线--登出全局广播监听*/
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The filter built in registerBroadcastReceiver also admits connectivity and
                // notification-received actions; they reach this method but only the logout action
                // has an effect.
                if (HESConstans.MSG_LOG_OUT.equals(intent.getAction())) {
                    handleLogOut();
                }
            }
        }
    };
    /**
     * Adds nothing to MyReceiver; its link to this activity is the listener set in onCreate.
     */
    private MyReceiver myReceiver = new MyReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
        }
    };
    /**
     * Holds only ACTION_MAIN and is used solely to register myReceiver.
     */
    private IntentFilter filter;
    private LoadingDialog mEmptyPageLoadingDialog = null;
    protected LinearLayout mRootView;
    private View mStatusBarOccupyView;
    /**
     * Both are refetched on every onBroadcast call and read only there.
     */
    private ActivityManager manager;
    private List<ActivityManager.RunningTaskInfo> info;
    /**
     * Set to this in onCreate; its simple class name is compared against the top task activity and
     * against "ScheduleActivity".
     */
    BaseActivity activity;
    /**
     * Each push dialog is kept in a field so a second push of the same kind while one is showing
     * reuses it rather than stacking another.
     */
    TaskDialog dialog;
    TitleDetailsDialog titleDetailsDialog;
    BaseDialogPublic appointmentDialog;
    protected PermissionUtils permissionUtils;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title and status bar area are drawn by the layouts themselves, so the system action
        // bar is removed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        activity = this;
        if (myReceiver != null) myReceiver.setOnBroadcastListener(this);
        // 设置透明状态栏
        Window window = getWindow();
        // From Lollipop the layout extends under a transparent status bar; older versions use the
        // translucent flag instead; either way content starts at the top edge, which is why
        // setContentView adds a spacer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Light status bar mode is applied only when the manufacturer string contains one of the
        // two names, compared in lower case.
        if (Build.MANUFACTURER.toLowerCase().contains("xiaomi")
                || Build.MANUFACTURER.toLowerCase().contains("meizu")) {
            StatusBarUtil.StatusBarLightMode(this);
        }
        // dialog初始化
        mLoadingDialog = new LoadingDialog(this, true);
        // Both dialogs report their dismiss reason to onDismiss below.
        mLoadingDialog.setEmptyDismissListener(this);
        mEmptyPageLoadingDialog = new LoadingDialog(this, false);
        mEmptyPageLoadingDialog.setEmptyDismissListener(this);

        // Registered with BROADCAST_PERMISSION, so only senders holding that permission can
        // deliver these actions.
        registerBroadcastReceiver(mReceiver);
        filter = new IntentFilter(Intent.ACTION_MAIN);
        registerReceiver(myReceiver, filter, HESConstans.BROADCAST_PERMISSION, null);
        // Fed by onRequestPermissionsResult, so any request made through it gets its result only
        // via that override.
        permissionUtils = new PermissionUtils();
    }

    /**
     * Only this overload adds the spacer; the layout is inflated against mRootView without
     * attaching, then added with MATCH_PARENT in both directions, replacing the layout root's own
     * size.
     */
    @Override
    public void setContentView(int resId) {

        // 设置根布局，放入占用和内容view
        mRootView = new LinearLayout(this);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setBackgroundColor(Color.WHITE);

        // Below KitKat no spacer is made and mStatusBarOccupyView stays null, so the occupy-view
        // methods below do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 状态栏占用view
            mStatusBarOccupyView = new View(this);
            mRootView.addView(
                    mStatusBarOccupyView,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.getStatusBarHeight(this)));
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(resId, mRootView, false);
        mRootView.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        super.setContentView(
                mRootView,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置占用view的颜色，主要用于总体的view的背景颜色都是深色的时候
     *
     * @param color 颜色值
     */
    protected void setOccupyViewColor(int color) {
        // Null until setContentView(int) runs on KitKat or later, so earlier calls are ignored.
        if (mStatusBarOccupyView != null) {
            mStatusBarOccupyView.setBackgroundColor(color);
        }
    }

    /**
     * 设置占用view的背景为标题栏的渐变背景
     */
    protected void setOccupyViewLinearGradient() {
        if (mStatusBarOccupyView != null) {
            mStatusBarOccupyView.setBackgroundResource(R.drawable.bg_common_title);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every result, whatever its request code, so permissionUtils can match it to its
        // own request.
        permissionUtils.setRequestCode(requestCode, permissions, grantResults);
    }

    /**
     * 隐藏占用view
     */
    protected void hideOccupyView() {
        if (mStatusBarOccupyView != null) {
            mStatusBarOccupyView.setVisibility(View.GONE);
        }
    }

    /**
     * 使用占用view
     */
    protected void ShowOccupyView() {
        if (mStatusBarOccupyView != null) {
            mStatusBarOccupyView.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading() {
        // The isShowing check makes repeated calls harmless; the dialog is shown at most once at a
        // time.
        if (!mLoadingDialog.isShowing()) mLoadingDialog.show();
    }

    /**
     * Unlike showLoading(), the text is updated even if the dialog is already visible, so calls
     * can change the message while loading continues; it is also written to the log under the tag
     * "loading".
     */
    public void showLoading(String text) {
        if (!mLoadingDialog.isShowing()) mLoadingDialog.show();
        Log.i("loading", text);
        mLoadingDialog.setText(text);
    }

    protected void dissmissLoading() {
        if (mLoadingDialog.isShowing()) mLoadingDialog.dismissLoadingDialog();
    }

    protected void showEmptyPageLoading() {
        if (!mEmptyPageLoadingDialog.isShowing()) {
            mEmptyPageLoadingDialog.show();
        }
    }

    protected void dismissEmptyPageLoading() {
        if (mEmptyPageLoadingDialog.isShowing()) mEmptyPageLoadingDialog.dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs are closed before the receivers are removed so none stays attached to a
        // destroyed window.
        dissmissLoading();
        dismissEmptyPageLoading();
        unregisterBroadcastReceiver();
    }

    // 广播注册
    private void registerBroadcastReceiver(BroadcastReceiver receiver) {
        // The same permission is required as for myReceiver; the logout action is the one this
        // class acts on.
        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction(HESConstans.MSG_LOG_OUT);
        localFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        localFilter.addAction("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        registerReceiver(receiver, localFilter, HESConstans.BROADCAST_PERMISSION, null);
    }

    // 广播取消注册
    private void unregisterBroadcastReceiver() {
        // Exceptions, such as for a receiver that is not registered, are swallowed so onDestroy
        // always completes.
        try {
            unregisterReceiver(myReceiver);
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * 处理退出登录广播，子类如果需要特殊处理，需要重写此方法
     */
    protected void handleLogOut() {
        // Every open BaseActivity has its own receiver, so one logout broadcast finishes each of
        // them by default.
        finish();
    }

    @Override
    public void onDismiss(int type) {
        // Only a back-key dismissal cancels pending requests and closes the screen; other dismiss
        // reasons leave both untouched.
        if (type == LoadingDialog.DISMISS_REASON_BACK) {
            BaseNetworkManager.getInstance().cancelAll();
            finish();
        }
    }

    /**
     * Starts the class with a bare explicit intent carrying no extras; it overloads, not
     * overrides, Activity.setIntent(Intent).
     */
    public void setIntent(Class aClass) {
        startActivity(new Intent(this, aClass));
    }

    public void setIntent(Class aClass, int code) {
        startActivityForResult(new Intent(this, aClass), code);
    }

    // 打印所有的 intent extra 数据
    private String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append(
                                "\nkey:"
                                        + key
                                        + ", value: ["
                                        + myKey
                                        + " - "
                                        + json.optString(myKey)
                                        + "]");
                    }
                } catch (JSONException e) {
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }


    @Override
    public void onBroadcast(final Bundle bundle) {
        if (bundle != null) {
            // Only the first running task is read; its top activity string must contain this
            // class's simple name, so only the screen in front reacts, and the splash, welcome
            // login, register and phone login screens never show a push dialog.
            manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            info = manager.getRunningTasks(10);
            if (info.get(0).topActivity.toString().contains(activity.getClass().getSimpleName()) && !info.get(0).topActivity.toString().contains("SplashActivity")
                    && !info.get(0).topActivity.toString().contains("WelcomeLoginActivity") && !info.get(0).topActivity.toString().contains("RegisterAccountActivity")
                    && !info.get(0).topActivity.toString().contains("PhoneLoginActivity")) {
                // Branches test substrings of the raw extra in order task, appointment, activity,
                // so an extra containing both "task" and "activity" takes the task branch.
                if (bundle.getString("cn.jpush.android.EXTRA").contains("task")) {
                    if (dialog == null || !dialog.isShowing()) {
                        dialog = new TaskDialog(BaseActivity.this);
                        dialog.setOnClickListener(new TaskDialog.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On confirm the extra is parsed again for taskId and the task is
                                // reported complete; a failed response does nothing.
                                try {
                                    JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                                    final int id = jsonObject.getInt("taskId");
                                    NetworkManager.getDiaryResourceTaskCompleted(id, new BaseNetworkManager.CommonHttpResponser() {
                                        @Override
                                        public void onSuccess(String response) {
                                            ToastUtil.showToast(BaseActivity.this, "设置成功");
                                            // On a schedule screen the refresh hook runs;
                                            // elsewhere the app moves to the schedule screen only
                                            // once KEY_HAS_GUIDED is true, defaulting to false.
                                            if (activity.getClass().getSimpleName().contains("ScheduleActivity")) {
                                                upDataScheDuleActivity(null, null);
                                            } else {
                                                if (PreferencesUtil.getBoolean("KEY_HAS_GUIDED", false)) {
                                                    PlugManager.getInstance().getPlugRulesByType(0, ICommonPlugRules.class).goToSchechActivity(BaseActivity.this);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailed(int code, String msg) {

                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onWaitClick(View v) {
                                // "Wait" hands the whole push bundle to NotificationService
                                // instead of acting now.
                                Intent intent = new Intent(BaseActivity.this, NotificationService.class);
                                intent.putExtras(bundle);
                                startService(intent);
                            }
                        });
                    }
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                } else if (bundle.getString("cn.jpush.android.EXTRA").contains("appointment")) {
                    if (appointmentDialog == null || !appointmentDialog.isShowing()) {
                        appointmentDialog = new BaseDialogPublic(this, R.layout.dialog_appointment) {
                            @Override
                            public void convert(View view) {
                                // The dialog title comes from the push notification title and the
                                // single button both opens the appointment and closes the dialog.
                                getTextView(R.id.tv_title).setText(bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
                                getTextView(R.id.tv_sure).setText("我知道了");
                                getTextView(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                                            final int id = jsonObject.getInt("appointmentId");
                                            PlugManager.getInstance().getPlugRulesByType(0, ICommonPlugRules.class).goToAppointmentDetails(BaseActivity.this, id);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Runs after the try block, so the dialog closes even when
                                        // appointmentId cannot be read.
                                        unShow();
                                    }
                                });
                            }
                        };
                        appointmentDialog.show();
                    }
                } else if (bundle.getString("cn.jpush.android.EXTRA").contains("activity")) {
                    if (titleDetailsDialog == null || !titleDetailsDialog.isShowing()) {
                        titleDetailsDialog = new TitleDetailsDialog(this, "活动通知", "取消", "查看详情", new TitleDetailsDialog.OnClickListener() {
                            @Override
                            public void setOnClick() {
                                try {
                                    JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                                    // activityId is read as a string and converted with
                                    // Integer.parseInt, e.g. "12" opens details for activity 12.
                                    PlugManager.getInstance().getPlugRulesByType(0, ICommonPlugRules.class).
                                            goToActionDetailsActivity(BaseActivity.this,
                                                    Integer.parseInt(jsonObject.getString("activityId")));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        titleDetailsDialog.addDetails(bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
                        titleDetailsDialog.setRightTextViewColor(Color.parseColor("#2cc779"));
                    }
                    if (!titleDetailsDialog.isShowing()) {
                        titleDetailsDialog.show();
                    }
                }
            }

        }
    }

    /**
     * Empty hook called with two nulls after a task is completed on a schedule screen; subclasses
     * override it to reload.
     */
    public void upDataScheDuleActivity(Context context, Intent intent) {
    }

    //是否需要验证登录信息
    protected boolean isNeedCheckLoginInfo() {
        // Returns true unless a subclass overrides it.
        return true;
    }
}
