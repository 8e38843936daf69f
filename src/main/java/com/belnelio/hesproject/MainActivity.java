package com.belnelio.hesproject;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.belnelio.commonlib.base.BaseActivity;
import com.belnelio.commonlib.bean.MembersShipInfoParams;
import com.belnelio.commonlib.im_presenter.TIMManagerPresenter;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.CollectionDrinkData;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.BadgeUtils;
import com.belnelio.commonlib.utils.MobileInfoUtils;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.StatusBarUtil;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.commonlib.utils.radiobutton.RircleRedRadioButton;
import com.belnelio.expertguidelib.ExpertGuideFragment;
import com.belnelio.healthrecordlib.HealthRecordFragment;
import com.belnelio.hesproject.home.HomeFragment;
import com.belnelio.hesproject.home.ask_the_experts.im_chat.presenter.ChatPresenter;
import com.belnelio.userlib.MineFragment;
import com.veepoo.protocol.VPOperateManager;

import java.util.ArrayList;
import java.util.List;

import norbelor.com.dialoganimation.DialogAnimationActivity;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener, ChatPresenter.MessageMainView {

    RadioGroup radioGroupMain;
    RircleRedRadioButton app_main_radio_schedule;
    CheckBox appMainCheckbox;
    private List<Fragment> mList = new ArrayList<>();

    private int num = 0;
    private ChatPresenter chatPresenter;
    Bundle bundle;

    static final int MY_PERMISSIONS_REQUEST_BLUETOOTH = 0x55;
    private BluetoothManager mBManager;
    private BluetoothAdapter mBAdapter;
    private BluetoothLeScanner mBScanner;
    VPOperateManager mVpoperateManager;

    private HuaweiApiClient huaweiApiClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {
            // 创建华为移动服务client实例用以使用华为push服务
            // 需要指定api为HuaweiPush.PUSH_API
            // 连接结果回调方法设置为当前activity，如需处理连接结果，需要复写onConnect以及onConnectFailed方法
            huaweiApiClient = new HuaweiApiClient.Builder(this)
                    .addApi(HuaweiPush.PUSH_API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            if (!huaweiApiClient.isConnected()) {
                // huaweiApiClient.connect方法会触发向华为移动服务的鉴权申请
                // 在鉴权成功后，接口调用返回之前，会自动建立和华为移动服务的连接，在连接建立成功后会回调到onConnect方法中
                huaweiApiClient.connect(this);
            }
        }
        if (PreferencesUtil.getString("KEY_HAS_NOTIFITION", "").equals("")) {
            MobileInfoUtils mobileInfoUtils = new MobileInfoUtils();
            mobileInfoUtils.setStartACTION(this);
        }
        CollectionDrinkData.Instance().setActivity(true);
        StatusBarUtil.StatusBarLightMode(this);
        setOccupyViewLinearGradient();
        appMainCheckbox = (CheckBox) findViewById(R.id.app_main_checkbox);
        appMainCheckbox.setOnClickListener(this);
        // 底部导航栏
        radioGroupMain = (RadioGroup) findViewById(R.id.radio_group_main);
        radioGroupMain.setOnCheckedChangeListener(this);
        JPushInterface.init(this);
        app_main_radio_schedule = (RircleRedRadioButton) findViewById(R.id.app_main_radio_schedule);
        app_main_radio_schedule.setOnClickListener(this);
        initTabHost();
        JPushInterface.setAlias(this, PreferencesUtil.getInt("user_id", 0), "" + PreferencesUtil.getInt("user_id", 0));
        if (!PreferencesUtil.getString("user_vip_id", "").equals("")) {
            imLogin();
        } else {
            if (!Build.MANUFACTURER.toLowerCase().contains("huawei")) {
                loginIM();
            }
        }

        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                onBroadcast(getIntent().getExtras());
            }
        }


    }


    private void checkPermission() {

        if (Build.VERSION.SDK_INT
                <= 22) {
            initBLE();
        } else {

            int hasAccessCoarseLoc = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (hasAccessCoarseLoc == PackageManager.PERMISSION_GRANTED) {
                initBLE();
            } else if (hasAccessCoarseLoc == PackageManager.PERMISSION_DENIED) {
                requestPermission();
            }
        }

    }

    private void initBLE() {
        mBManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
        if (mBManager != null) {
            mBAdapter = mBManager.getAdapter();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBScanner = mBAdapter.getBluetoothLeScanner();
        }
        checkBLE();
    }


    private boolean checkBLE() {
        if (!BluetoothUtils.isBluetoothEnabled()) {
            // Bluetooth not enabled.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 596);
            return false;
        }
        return true;
    }

    //动态申请权限
    private void requestPermission() {

        final String[] permissionsList = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};

        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) //权限没有开启
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) //需要弹出一个提示框
            {
                //这里可以写个对话框之类的向用户解释为什么需要申请权限，再次请求授权
            } else {

                ActivityCompat.requestPermissions(this, permissionsList, MY_PERMISSIONS_REQUEST_BLUETOOTH);
            }
        }
    }


    private void getTokenAsyn() {
        if (!huaweiApiClient.isConnected()) {
            huaweiApiClient.connect(this);
            return;
        }
        // 接口调用鉴权申请，build为已连接的HuaweiApiClient实例
        PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient);
        tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
            @Override
            public void onResult(final TokenResult result) {
                imLogin();
            }
        });
    }

    private TIMMessage timMessage;

    @Override
    public void showMessage(final TIMMessage timMessage) {
        this.timMessage = timMessage;
        if (timMessage != null && !timMessage.getConversation().getPeer().equals("")) {
            if (chatPresenter != null) {
                num = (int) chatPresenter.getChatNum();
                setNumber(num);
                if (mList.get(0) != null) {
                    ((HomeFragment) mList.get(0)).showRedCircle(num);
                }

            }
        } else {
            if (chatPresenter != null) {
                chatPresenter.readMessages();
                num = 0;
                if (mList.get(0) != null) {
                    ((HomeFragment) mList.get(0)).showRedCircle(num, false);
                }
            }
        }
    }

    @Override
    public void showMessage() {
        if (chatPresenter != null) {
            num = chatPresenter.getChatNum() > 0 ? (int) this.chatPresenter.getChatNum() : 0;
            setNumber(num);
            if (mList.get(0) != null) {
                ((HomeFragment) mList.get(0)).showRedCircle(num, false);
            }
        }


    }

    @Override
    public void onConnected() {
        getTokenAsyn();

    }

    @Override
    public void onConnectionSuspended(int i) {
        loginIM();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        loginIM();

    }

    public void setNumber(final int number) {
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (timMessage != null && timMessage.getElementCount() > 0L && timMessage.getElement((int) (timMessage.getElementCount() - 1L)).getType() == TIMElemType.Text) {
                    List<TIMElem> list = new ArrayList<>();
                    for (int i = 0; i < timMessage.getElementCount(); i++) {
                        list.add(timMessage.getElement(i));
                    }
                    SpannableStringBuilder spannable = new SpannableStringBuilder();
                    for (int i = 0; i < list.size(); ++i) {
                        TIMTextElem textElem = (TIMTextElem) list.get(i);
                        spannable.append(textElem.getText());
                    }
                    BadgeUtils.setCount(number, MainActivity.this, String.valueOf(spannable));
                } else {
                    BadgeUtils.setCount(number, MainActivity.this, "您有新消息");
                }
                if (app_main_radio_schedule != null) {
                    app_main_radio_schedule.setNumber(number);
                }
            }
        });

    }

    private MembersShipInfoParams params;

    /**
     * im登陆
     */
    private void loginIM() {
        NetworkManager.membershipData(PreferencesUtil.getInt("user_id", 0), new BaseNetworkManager.CommonHttpResponser() {
            @Override
            public void onSuccess(String results) {
                try {
                    params = new Gson().fromJson(results, MembersShipInfoParams.class);
                    PreferencesUtil.commit("user_vip_id", params.getImgroupId());
                    if (params != null && params.getVipCard() != null) {
                        PreferencesUtil.commit("expiredAt", params.getVipCard().getExpiredAt());
                        if (params.getVipCard().getExpiredAt() > System.currentTimeMillis()) {
                            PreferencesUtil.commit("user_vip", true);
                        }
                    }
                    imLogin();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(int i, String s) {
                ToastUtil.showSimpleNoInternetToast(MainActivity.this);
            }
        });


    }

    //云通信登陆
    private void imLogin() {

        TIMManagerPresenter.login(this, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                imLogin();
            }

            @Override
            public void onSuccess() {
                PreferencesUtil.commit("im_login", true);
                TIMManagerPresenter.setLoginSetting(MainActivity.this);
                chatPresenter = new ChatPresenter(null, PreferencesUtil.getString("user_vip_id", ""), TIMConversationType.Group);
                chatPresenter.setChatListener();
                chatPresenter.setMessageMainView(MainActivity.this);
                chatPresenter.start();
            }
        });
    }


    private void initTabHost() {
        mList.clear();
        mList.add(new HomeFragment());
        mList.add(new ExpertGuideFragment());
        mList.add(new HealthRecordFragment());
        mList.add(new MineFragment());
        showFragment(0);
        hideOccupyView();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            int diarry = intent.getIntExtra("diary", 0);
            if (diarry == 1) {
                bundle = new Bundle();
                bundle.putInt("diary", 1);
                mList.get(2).setArguments(bundle);
                showFragment(2);
                ((RadioButton) radioGroupMain.getChildAt(3)).setChecked(true);
            } else {
                if (intent.getExtras() != null) {
                    bundle = intent.getExtras();
                    if (bundle.getString(JPushInterface.EXTRA_EXTRA, "").contains("task") || bundle.getString(JPushInterface.EXTRA_EXTRA, "").contains("appointment") || bundle.getString(JPushInterface.EXTRA_EXTRA, "").contains("activity")) {
                        onBroadcast(bundle);
                    }
                }
            }
        }
    }

    private void showFragment(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.main_fragment_layout, mList.get(index));
        transaction.commit();
    }

    private void enable(boolean state) {
        for (int i = 0; i < radioGroupMain.getChildCount(); i++) {
            if (i != 2) {
                ((RadioButton) radioGroupMain.getChildAt(i)).setEnabled(state);
            }

        }
    }

    private boolean isFirstLoad = true;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (Build.MANUFACTURER.toLowerCase().contains("xiaomi")) {
            if (group.getCheckedRadioButtonId() == R.id.app_main_radio_schedule) {
                StatusBarUtil.StatusBarDarkMode(this);
            } else {
                StatusBarUtil.StatusBarLightMode(this);
            }
        }
        switch (group.getCheckedRadioButtonId()) {
            case R.id.app_main_radio_schedule:
                showFragment(0);
                hideOccupyView();
                break;
            case R.id.app_main_radio_expert_guide:
                ShowOccupyView();
                showFragment(1);
                break;
            case R.id.app_main_radio_health_record:
                if (isFirstLoad) {
                    enable(false);
                    handler.postDelayed(runnable, 1000);
                }
                ShowOccupyView();
                showFragment(2);
                break;
            case R.id.app_main_radio_mine:
                ShowOccupyView();
                showFragment(3);
                break;
        }
    }

    private int state = 0;
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isFirstLoad) {
                enable(true);
                isFirstLoad = false;
            }

        }
    };


    @Override
    protected void onDestroy() {
        CollectionDrinkData.Instance().setActivity(false);
        if (handler != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
            handler = null;
        }
        if (chatPresenter != null) {
            chatPresenter.stop();
        }
        chatPresenter = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            ((HealthRecordFragment) mList.get(2)).setChildPharmacyFragmentRefresh();
        } else if (resultCode == 2) {
            ((HealthRecordFragment) mList.get(2)).setChildBoardFragmentRefresh();
        } else if (resultCode == 4) {
            ((HealthRecordFragment) mList.get(2)).setChildReportRefresh();
            if (((ExpertGuideFragment) mList.get(1)).mSmartLayout != null) {
                ((ExpertGuideFragment) mList.get(1)).getRequest();
            }
            ((MineFragment) mList.get(3)).setInformation();
        } else if (resultCode == 5) {
            num = 0;
            if (chatPresenter != null) {
                num = (int) chatPresenter.getChatNum();
                setNumber(num);
                if (mList.get(0) != null) {
                    ((HomeFragment) mList.get(0)).showRedCircle(num, false);
                }

            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v == appMainCheckbox) {
            Intent intent = new Intent(this, DialogAnimationActivity.class);
            startActivityForResult(intent, 1);
        }
    }
}
