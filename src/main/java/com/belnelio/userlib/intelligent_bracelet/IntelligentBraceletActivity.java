/*
 * Scans for a BLE band, connects to the chosen or previously saved one, and uploads heart-rate,
 * blood-pressure, step-calorie and sleep readings for the stored user before opening a detail
 * screen. One main-thread Handler drives the screen by message code: 4 starts a scan, 6 rescans
 * every 4 s until a device turns up, 7 drops the link and list and scans again, and 0–3 run the
 * four button actions. After a connection the steps run in order: notifications are ready, the
 * password is checked, the person info is synced, then a full health read fills
 * originHalfHourDataObj and uploads the night's sleep. Cases 0–3 poll every second until that
 * half-hour data exists. buttonState gates the buttons, and the "bracelet" preference holds
 * "address,name" of the band that scans reconnect to.
 */
package com.belnelio.userlib.intelligent_bracelet;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.belnelio.commonlib.base.BaseActivityWithTitle;
import com.belnelio.commonlib.network.BaseNetworkManager;
import com.belnelio.commonlib.network.NetworkManager;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.TimeUtils;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.userlib.R;
import com.veepoo.protocol.VPOperateManager;
import com.veepoo.protocol.listener.base.IABleConnectStatusListener;
import com.veepoo.protocol.listener.base.IABluetoothStateListener;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import com.veepoo.protocol.listener.base.IConnectResponse;
import com.veepoo.protocol.listener.base.INotifyResponse;
import com.veepoo.protocol.listener.data.IAllHealthDataListener;
import com.veepoo.protocol.listener.data.IBPDetectDataListener;
import com.veepoo.protocol.listener.data.ICustomSettingDataListener;
import com.veepoo.protocol.listener.data.IDeviceControlPhoneModelState;
import com.veepoo.protocol.listener.data.IDeviceFuctionDataListener;
import com.veepoo.protocol.listener.data.IHeartDataListener;
import com.veepoo.protocol.listener.data.IPersonInfoDataListener;
import com.veepoo.protocol.listener.data.IPwdDataListener;
import com.veepoo.protocol.listener.data.ISleepDataListener;
import com.veepoo.protocol.listener.data.ISocialMsgDataListener;
import com.veepoo.protocol.listener.data.ISportDataListener;
import com.veepoo.protocol.listener.data.ISportModelOriginListener;
import com.veepoo.protocol.model.datas.BpData;
import com.veepoo.protocol.model.datas.FunctionDeviceSupportData;
import com.veepoo.protocol.model.datas.FunctionSocailMsgData;
import com.veepoo.protocol.model.datas.HalfHourRateData;
import com.veepoo.protocol.model.datas.HalfHourSportData;
import com.veepoo.protocol.model.datas.HeartData;
import com.veepoo.protocol.model.datas.OriginData;
import com.veepoo.protocol.model.datas.OriginHalfHourData;
import com.veepoo.protocol.model.datas.PersonInfoData;
import com.veepoo.protocol.model.datas.PwdData;
import com.veepoo.protocol.model.datas.SleepData;
import com.veepoo.protocol.model.datas.SportData;
import com.veepoo.protocol.model.datas.SportModelOriginHeadData;
import com.veepoo.protocol.model.datas.SportModelOriginItemData;
import com.veepoo.protocol.model.enums.EBPDetectModel;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.model.enums.EOprateStauts;
import com.veepoo.protocol.model.enums.ESex;
import com.veepoo.protocol.model.settings.CustomSettingData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

public class IntelligentBraceletActivity extends BaseActivityWithTitle {

    private View mView;
    private FrameLayout fl_intelligen_bracelet_list;
    /**
     * Both panels are shown on a successful connect and hidden by message 7; the item click
     * handler also reads ll_intelligen_bracelet_pre's visibility as its sign that a band is
     * connected.
     */
    private LinearLayout ll_intelligen_bracelet_pre, ll_intelligen_bracelet_energy;
    private TextView txt_prompt;
    private Button mBp, manualHr, manualBee, manualSleep;
    private BluetoothAdapter mBAdapter;
    private BluetoothLeScanner mBScanner;
    private BluetoothManager mBManager;
    /**
     * Request code for the system enable-Bluetooth prompt started by checkBLE.
     */
    private final int REQUEST_CODE = 1;
    final static int MY_PERMISSIONS_REQUEST_BLUETOOTH = 0x55;
    ListView mListView;
    LinearLayout item_result;
    /**
     * Holds the addresses of the entries in mListData, so a device that the scan reports many
     * times is added only once.
     */
    List<String> mListAddress = new ArrayList<>();
    List<SearchResult> mListData = new ArrayList<>();
    VPOperateManager mVpoperateManager;

    /**
     * One write callback shared by every command sent to the band; it only logs the status code.
     */
    WriteResponse writeResponse = new WriteResponse();
    BleScanViewAdapter bleConnectAdatpter;
    /**
     * Set from the band's capability report in setPwd: true only when the new sport calculation is
     * reported as SUPPORT.
     */
    boolean isNewSportCalc = false;
    /**
     * Toggled by the band's PTT in/out callbacks registered in listenDeviceCallbackData.
     */
    boolean isInPttModel = false;
    /**
     * Day count passed both to the full health read and to the single-day sleep read.
     */
    int watchDataDay = 1;
    /**
     * Set from the capability report in setPwd: true only when precision sleep is reported as
     * SUPPORT.
     */
    boolean isSleepPrecision = false;
    /**
     * Filled by getAllData once the half-hour history arrives. While it is null, handler cases 0–3
     * keep re-posting themselves. Message 7 and onDestroy set it back to null.
     */
    private OriginHalfHourData originHalfHourDataObj;
    /**
     * 0 means ready, 1 means Bluetooth is off and 2 means a connection is in progress. onClick
     * reads it to decide whether a button does anything.
     */
    private int buttonState = 0;
    int blueTooth=0;

    //蓝牙开关状态监听
    private final IABluetoothStateListener mBluetoothStateListener = new IABluetoothStateListener() {
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
            // Off maps to 1 so the buttons show "turn on Bluetooth"; on maps back to 0.
            buttonState=openOrClosed?0:1;
            Log.i("BraceletLog",openOrClosed+"蓝牙与设备之间回调状态");
            if (!openOrClosed) {
                ToastUtil.showToast(getApplicationContext(), "蓝牙已关闭");
                txt_prompt.setVisibility(View.GONE);
            } else {
                // recordBluthOpenStemp starts at 0, so the first "on" event always passes. A
                // repeat within 2000 ms is dropped, which gives one reset per burst of state
                // events.
                if ((System.currentTimeMillis() - recordBluthOpenStemp) > 2000) {
                    recordBluthOpenStemp = System.currentTimeMillis();
                    if (handler != null) {
                        // Message 7 clears the list, drops any link and starts a fresh scan now
                        // that the adapter is on again.
                        handler.sendEmptyMessage(7);
                    }
                }
            }
        }
    };
    private long recordBluthOpenStemp;
    private boolean wasConnected = false;
    //蓝牙与设备之间回调状态
    private final IABleConnectStatusListener mBleConnectStatusListener = new IABleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            if (status == STATUS_CONNECTED) {
                // Redraws the device list so the connected row can reflect its new state.
                bleConnectAdatpter.notifyDataSetChanged();
                wasConnected = true;
            } else if (status == STATUS_DISCONNECTED) {
                // wasConnected makes a disconnect count only after a real connection, and only
                // once per connection. Disconnect reports for a band that never connected are
                // ignored.
                if (wasConnected) {
                    wasConnected = false;
                    if (System.currentTimeMillis() - recordBluthConnectStemp > 2000) {
                        recordBluthConnectStemp = System.currentTimeMillis();

                        if (handler != null) {
                            // 7 resets the list and scans once; 6 then starts the 4-second rescan
                            // loop that onDeviceFounded stops.
                            handler.sendEmptyMessage(7);
                            handler.sendEmptyMessage(6);
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ToastUtil.showToast(IntelligentBraceletActivity.this, "智能手环已断开连接");
                            }
                        });
                    }
                }
            }
        }
    };
    private long recordBluthConnectStemp;
    /** The band address the connect status listener is registered for. */
    private String connectMac;
    private final SearchResponse mSearchResponse = new SearchResponse() {
        @Override
        public void onSearchStarted() {
            Log.i("BraceletLog", "onSearchStarted");
        }

        @Override
        public void onDeviceFounded(final SearchResult device) {
            Log.i("BraceletLog", device.getAddress() + "---");
            // Any found device ends the rescan loop (6) and cancels a queued "no device found"
            // toast (8).
            handler.removeMessages(8);
            handler.removeMessages(6);
            // The list is changed on the UI thread because the ListView adapter reads mListData
            // there.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (!mListAddress.contains(device.getAddress())) {
                        mListData.add(device);
                        mListAddress.add(device.getAddress());
                        item_result.setVisibility(View.VISIBLE);
                        // Keeps mListData ordered by DeviceCompare after each insert.
                        Collections.sort(mListData, new DeviceCompare());
                        // Auto-reconnect: the first comma field of the saved preference is
                        // compared with the found address. For example, a saved "X,Band" matches a
                        // device whose address is X. The saved address is then passed as both the
                        // mac and the name, and buttonState becomes 2 so the buttons report
                        // "connecting".
                        if(PreferencesUtil.getString("bracelet", "")!=""&&PreferencesUtil.getString("bracelet", "").split(",")[0].equals(device.getAddress())){
                            buttonState=2;
                            connectDevice(PreferencesUtil.getString("bracelet", "").split(",")[0], PreferencesUtil.getString("bracelet", "").split(",")[0]);
                        }
                    }
                    bleConnectAdatpter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onSearchStopped() {
            // Hides the "scanning" prompt whenever a scan ends.
            txt_prompt.setVisibility(View.GONE);
            Log.i("BraceletLog", "onSearchStopped");
        }

        @Override
        public void onSearchCanceled() {
            Log.i("BraceletLog", "onSearchCanceled");
        }
    };

    @Override
    protected void loadContentView(ViewGroup parent) {
        mView = LayoutInflater.from(this).inflate(R.layout.activity_intelligent_bracelet, parent, true);
        setTitleText("智能手环");
        BluetoothAdapter.getDefaultAdapter();
        mVpoperateManager = VPOperateManager.getMangerInstance(getApplicationContext());
        initView();
        // The permission check can already start a scan. The state listener is registered
        // afterwards, and later Bluetooth toggles restart scanning through message 7.
        checkPermission();
        registerBluetoothStateListener();
    }

    private void initView() {
        txt_prompt = findViewById(R.id.act_blu_scanning_prompt);
        mListView = findViewById(R.id.recylerlist);
        item_result = findViewById(R.id.act_blu_scanning_result_layout);
        fl_intelligen_bracelet_list = findViewById(R.id.fl_intelligen_bracelet_list);
        bleConnectAdatpter = new BleScanViewAdapter(mListData);
        mListView.setAdapter(bleConnectAdatpter);
        ll_intelligen_bracelet_pre = findViewById(R.id.ll_intelligen_bracelet_pre);
        ll_intelligen_bracelet_energy = findViewById(R.id.ll_intelligen_bracelet_energy);
        mBp = findViewById(R.id.manual_bp);
        mBp.setOnClickListener(this);
        manualHr = findViewById(R.id.manual_hr);
        manualHr.setOnClickListener(this);
        manualBee = findViewById(R.id.manual_bee);
        manualBee.setOnClickListener(this);
        manualSleep = findViewById(R.id.manual_sleep);
        manualSleep.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the saved band disconnects it; tapping another band connects to it. Both
                // paths do nothing while the panel state does not fit.
                SearchResult result = mListData.get(position);
                // Acts only while the data panel is visible, that is while connected. Clearing the
                // preference stops later scans from reconnecting automatically, and message 7 then
                // disconnects and rescans.
                if (PreferencesUtil.getString("bracelet", "")!=""&&PreferencesUtil.getString("bracelet", "").split(",")[0].equals(result.getAddress())) {
                    if (ll_intelligen_bracelet_pre.getVisibility() == View.GONE) {
                        return;
                    }
                    PreferencesUtil.commit("bracelet", "");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtil.showToast(IntelligentBraceletActivity.this, "智能手环已断开连接");
                        }
                    });
                    txt_prompt.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessage(7);
                } else {
                    // A different band is ignored while a band's panel is shown. Otherwise its
                    // "address,name" is saved for auto-reconnect and buttonState becomes 2 until
                    // connectState reports success.
                    if (ll_intelligen_bracelet_pre.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtil.showToast(IntelligentBraceletActivity.this, "连接中...");
                        }
                    });
                    PreferencesUtil.commit("bracelet", result.getAddress() + "," + result.getName());
                    buttonState=2;
                    connectDevice(result.getAddress(), result.getName());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void checkPermission() {

        // Up to API 22, permissions are granted at install. From API 23, BLE scanning needs the
        // runtime coarse-location grant.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            initBLE();
        } else {
            int permission = ContextCompat.checkSelfPermission(IntelligentBraceletActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                initBLE();
            } else {
                if (permission == PackageManager.PERMISSION_DENIED) {
                    requestPermission();
                }
            }
        }

    }

    private void initBLE() {
        // Gets the adapter through the system BluetoothManager. On Lollipop and later it also
        // fetches the LE scanner.
        mBManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (mBManager != null) {
            mBAdapter = mBManager.getAdapter();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBScanner = mBAdapter.getBluetoothLeScanner();
        }
        // checkBLE returns false after it opens the enable prompt. The scan then starts later,
        // when the state listener sees Bluetooth turn on and sends message 7, which ends in
        // message 4.
        if (checkBLE()) {
            if (scanDevice() == true) {
                return;
            }
        }
    }

    /**
     * 如果没有权限，就去申请，然后初始化蓝牙
     */
    private void requestPermission() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permission != PackageManager.PERMISSION_GRANTED) {

            // Both branches call initBLE without waiting for the user's answer. If the user grants
            // later, onRequestPermissionsResult runs checkPermission, which calls initBLE a second
            // time.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                //用户曾拒绝过权限
                initBLE();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_BLUETOOTH);
                initBLE();
            }
        } else {
            initBLE();
        }
    }

    private boolean checkBLE() {
        // When Bluetooth is off, the system enable dialog is launched and false is returned, so
        // initBLE does not scan yet.
        if (!BluetoothUtils.isBluetoothEnabled()) {
            Intent openBle = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(openBle, REQUEST_CODE);
            return false;
        }
        return true;
    }

    /**
     * 注册蓝牙状态监听
     */
    private void registerBluetoothStateListener() {
        mVpoperateManager.registerBluetoothStateListener(mBluetoothStateListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rechecks only after a grant, which starts initBLE, and so another scan.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkPermission();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes queued measurement, scan, rescan, step and reset messages. Nulling the handler lets the
        // guarded callbacks skip work once the screen is gone.
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
            handler.removeMessages(4);
            handler.removeMessages(5);
            handler.removeMessages(6);
            handler.removeMessages(7);
            handler = null;
        }
        // Stops scanning, drops the watch connection and hands back the listeners before the
        // manager reference is cleared, so the manager no longer holds this screen.
        if (mVpoperateManager != null) {
            mVpoperateManager.stopScanDevice();
            mVpoperateManager.disconnectWatch(writeResponse);
            mVpoperateManager.unregisterBluetoothStateListener(mBluetoothStateListener);
            if (connectMac != null) {
                mVpoperateManager.unregisterConnectStatusListener(connectMac, mBleConnectStatusListener);
            }
            mVpoperateManager = null;
        }
        originHalfHourDataObj = null;
        finish();
        super.onDestroy();
    }

    /**
     * 扫描
     */
    private boolean scanDevice() {
        // Returns true when Bluetooth is off and nothing was started. Returns false once message 4
        // is queued to start the scan.
        if (!BluetoothUtils.isBluetoothEnabled()) {
            ToastUtil.showToast(this, "蓝牙没有开启");
            return true;
        }
        txt_prompt.setVisibility(View.VISIBLE);
        handler.sendEmptyMessage(4);
        return false;
    }

    /**
     * Built during field initialisation on the main thread, so handleMessage and every delayed
     * re-post run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Until getAllData has stored the half-hour data, the same code is re-posted
                    // every 1000 ms. A tap before the read ends is therefore served late rather
                    // than dropped.
                    if (originHalfHourDataObj == null) {
                        handler.sendEmptyMessageDelayed(msg.what, 1000);
                        return;
                    }
                    measuBP();
                    break;
                case 1:
                    if (originHalfHourDataObj == null) {
                        handler.sendEmptyMessageDelayed(msg.what, 1000);
                        return;
                    }
                    String hr = "";
                    // Joins the half-hour heart-rate entries as "time#rate" with commas. For
                    // example, rates 72 and 80 give "T1#72,T2#80", where T is year-date
                    // hour:minute:second.
                    for (int i = 0; i < originHalfHourDataObj.getHalfHourRateDatas().size(); i++) {
                        HalfHourRateData halfHourRateData = originHalfHourDataObj.getHalfHourRateDatas().get(i);
                        Log.i("BraceletLog", halfHourRateData.getTime().getYear()+"-"+halfHourRateData.getTime().getDate() + " " + halfHourRateData.getTime().getHour() + ":" + halfHourRateData.getTime().getMinute() + ":" + halfHourRateData.getTime().getSecond() + "#" + halfHourRateData.getRateValue());
                        // hr is still the empty literal on the first pass, so only the entries
                        // after it get a leading comma.
                        hr += hr == "" ? "" : ",";
                        hr += halfHourRateData.getTime().getYear()+"-"+halfHourRateData.getTime().getDate() + " " + halfHourRateData.getTime().getHour() + ":" + halfHourRateData.getTime().getMinute() + ":" + halfHourRateData.getTime().getSecond() + "#" + halfHourRateData.getRateValue();
                    }
                    // Only the heart-rate field is filled; the blood-pressure and sport fields go
                    // up empty.
                    uploadReadings(hr, "", "");
                    break;
                case 2:
                    if (originHalfHourDataObj == null) {
                        handler.sendEmptyMessageDelayed(msg.what, 1000);
                        return;
                    }
                    String sport = "";
                    for (int j = 0; j < originHalfHourDataObj.getHalfHourSportDatas().size(); j++) {
                        HalfHourSportData halfHourSportData = originHalfHourDataObj.getHalfHourSportDatas().get(j);
                        Log.i("BraceletLog", halfHourSportData.getTime().getYear()+"-"+halfHourSportData.getTime().getDate() + " " + halfHourSportData.getTime().getHour() + ":" + halfHourSportData.getTime().getMinute() + ":" + halfHourSportData.getTime().getSecond() + "    " + originHalfHourDataObj.getHalfHourSportDatas().get(j).getCalValue());
                        sport += sport == "" ? "" : ",";
                        // Same "time#value" list, with calories formatted to one decimal place,
                        // e.g. 12.34 becomes "12.3".
                        sport += halfHourSportData.getTime().getYear()+"-"+halfHourSportData.getTime().getDate() + " " + halfHourSportData.getTime().getHour() + ":" + halfHourSportData.getTime().getMinute() + ":" + halfHourSportData.getTime().getSecond() + "#" + String.format("%.1f", halfHourSportData.getCalValue());
                    }
                    uploadReadings("", "", sport);
                    break;
                case 3:
                    if (originHalfHourDataObj == null) {
                        handler.sendEmptyMessageDelayed(msg.what, 1000);
                        return;
                    }
                    measuSLEEP();
                    break;
                case 8:
                    ToastUtil.showToast(IntelligentBraceletActivity.this, "没有搜索到相应设备，请检查重试。");
                    break;
                case 5:
                    measuBEE();
                    break;
                case 6:
                    // Schedules itself again 4000 ms later and scans now. The loop ends only when
                    // onDeviceFounded or onDestroy removes code 6.
                    handler.sendEmptyMessageDelayed(6, 4000);
                    handler.sendEmptyMessage(4);
                    break;
                case 4:
                    mVpoperateManager.startScanDevice(mSearchResponse);
                    break;
                case 7:
                    // Full reset: hides the panels, empties both device lists, drops the band
                    // link, cancels a pending step read, forgets the history and scans again.
                    ll_intelligen_bracelet_pre.setVisibility(View.GONE);
                    ll_intelligen_bracelet_energy.setVisibility(View.GONE);
                    mListAddress.clear();
                    mListData.clear();
                    if (mVpoperateManager != null) {
                        mVpoperateManager.disconnectWatch(writeResponse);
                    }
                    if (handler != null) {
                        handler.removeMessages(5);
                    }
                    originHalfHourDataObj = null;
                    if (bleConnectAdatpter != null) {
                        bleConnectAdatpter.notifyDataSetChanged();
                    }
                    if (handler != null)
                        handler.sendEmptyMessage(4);
                    break;
                default:
                    // Any other code only closes the loading dialog.
                    dissmissLoading();
                    break;
            }
        }
    };

    /**
     * 连接设备，连接成功，然后再校对密码，返回数据，如果连接失败，只提示连接失败
     */
    private void connectDevice(String mac, String name) {
        // Remembered so that onDestroy can unregister the status listener for this same address.
        connectMac = mac;
        mVpoperateManager.registerConnectStatusListener(mac, mBleConnectStatusListener);
        mVpoperateManager.connectDevice(mac, name, new IConnectResponse() {
            @Override
            public void connectState(int code, BleGattProfile profile, boolean isOadModel) {
                // Code 0 means connected. The panels and buttonState change here, but data reading
                // waits for notifyState.
                if (code == 0) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtil.showToast(IntelligentBraceletActivity.this, "连接成功...");
                            bleConnectAdatpter.notifyDataSetChanged();
                        }
                    });
                    buttonState=0;
                    // If the screen was destroyed while connecting (handler nulled), the new link
                    // is dropped at once.
                    if (handler == null) {
                        VPOperateManager.getMangerInstance(getApplicationContext()).disconnectWatch(writeResponse);
                    }
                    ll_intelligen_bracelet_pre.setVisibility(View.VISIBLE);
                    ll_intelligen_bracelet_energy.setVisibility(View.VISIBLE);
                } else {
                    // On failure the link is closed. buttonState is left as it was and the user
                    // sees a toast.
                    VPOperateManager.getMangerInstance(getApplicationContext()).disconnectWatch(writeResponse);
                    Log.i("BraceletLog", "连接失败" + code);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtil.showToast(IntelligentBraceletActivity.this, "连接失败...");
                        }
                    });
                }
            }
        }, new INotifyResponse() {
            @Override
            public void notifyState(int state) {
                // State 0 starts the setup chain: setPwd checks the password, its callback calls
                // syncInfo, and that callback calls getAllData.
                if (state == 0) {
                    PreferencesUtil.getString("bracelet", "");
                    setPwd();
                    listenDeviceCallbackData();
                } else {
                    Log.i("BraceletLog", "连接失败");
                }
            }
        });

    }

    public void listenDeviceCallbackData() {
        // Registers the band's phone-control callbacks. Only entering and leaving PTT mode change
        // state here.
        mVpoperateManager.settingDeviceControlPhone(new IDeviceControlPhoneModelState() {
            @Override
            public void rejectPhone() {

            }

            @Override
            public void cliencePhone() {

            }

            @Override
            public void sos() {

            }

            @Override
            public void nextMusic() {

            }

            @Override
            public void previousMusic() {

            }

            @Override
            public void pauseAndPlayMusic() {

            }

            @Override
            public void knocknotify(int num) {

            }

            @Override
            public void inPttModel() {
                Log.i("BraceletLog", "inPttModel");
                isInPttModel = true;
            }

            @Override
            public void outPttModel() {
                Log.i("BraceletLog", "outPttModel");
                isInPttModel = false;
            }
        });
    }

    class WriteResponse implements IBleWriteResponse {
        @Override
        public void onResponse(int code) {
            Log.i("BraceletLog", "write cmd status:" + code);
        }
    }

    ;

    /**
     * 校对密码
     */
    private void setPwd() {
        // The password callback continues the chain with syncInfo. The capability callback sets
        // isNewSportCalc and isSleepPrecision, and the social-message and custom-setting reports
        // are only read.
        mVpoperateManager.confirmDevicePwd(writeResponse, new IPwdDataListener() {
            @Override
            public void onPwdDataChange(PwdData pwdData) {
                pwdData.toString();
                syncInfo();
            }
        }, new IDeviceFuctionDataListener() {
            @Override
            public void onFunctionSupportDataChange(FunctionDeviceSupportData functionDeviceSupportData) {
                functionDeviceSupportData.toString();
                EFunctionStatus status = functionDeviceSupportData.getNewCalcSport();
                // A missing status counts as unsupported, the same as any value other than
                // SUPPORT.
                if (status == null || !status.equals(EFunctionStatus.SUPPORT)) {
                    isNewSportCalc = false;
                } else {
                    isNewSportCalc = true;
                }
                EFunctionStatus statusPrecision = functionDeviceSupportData.getPrecisionSleep();
                isSleepPrecision = (statusPrecision == EFunctionStatus.SUPPORT);
            }
        }, new ISocialMsgDataListener() {
            @Override
            public void onSocialMsgSupportDataChange(FunctionSocailMsgData functionSocailMsgData) {
                functionSocailMsgData.toString();
            }
        }, new ICustomSettingDataListener() {
            @Override
            public void OnSettingDataChange(CustomSettingData customSettingData) {
                customSettingData.toString();
            }
        }, "0000", false);
    }

    /**
     * 同步个人信息
     */
    private void syncInfo() {
        // Sends a fixed person profile. Whatever status comes back, the callback goes on to the
        // full health read.
        mVpoperateManager.syncPersonInfo(writeResponse, new IPersonInfoDataListener() {
            @Override
            public void OnPersoninfoDataChange(EOprateStauts eOprateStauts) {
                Log.i("BraceletSync", "同步个人信息  " + eOprateStauts.toString());
                getAllData();
            }

        }, new PersonInfoData(ESex.MAN, 178, 60, 20, 8000));
    }


    private void getAllData() {

        // Reads watchDataDay days of history. Of these callbacks, only the half-hour data and the
        // sleep record are used.
        mVpoperateManager.readAllHealthData(new IAllHealthDataListener() {
            @Override
            public void onOringinFiveMinuteDataChange(OriginData originData) {
                String s = "onOringinFiveMinuteDataChange:" + originData;
            }

            @Override
            public void onOringinHalfHourDataChange(OriginHalfHourData oringinHalfHourData) {
                // Storing this unblocks the waiting handler cases 0–3.
                originHalfHourDataObj = oringinHalfHourData;
                Log.i("BraceletLog", "30分钟数据处理=血压==   " + oringinHalfHourData.getHalfHourBps());
                Log.i("BraceletLog", "30分钟数据处理=心率==   " + oringinHalfHourData.getHalfHourRateDatas());
                Log.i("BraceletLog", "30分钟数据处理=计步==   " + oringinHalfHourData.getHalfHourSportDatas());
            }

            @Override
            public void onSleepDataChange(SleepData sleepData) {
                String s1 = "onSleepDataChange:" + sleepData;
                Log.i("BraceletLog", "30分钟数据处理=睡眠==   " + sleepData);
                // Type 1 uploads the night without opening the sleep detail screen.
                uploadSleep(sleepData, 1);
            }

            @Override
            public void onProgress(float v) {

            }

            @Override
            public void onReadOriginComplete() {

            }

            @Override
            public void onReadSleepComplete() {
                Log.i("BraceletLog", "读取睡眠结束----");

            }
        }, watchDataDay);
    }


    /**
     * 测血压
     */
    private void measuBP() {
        // Progress updates drive the loading text. A finished reading is either uploaded, retried
        // after a second, or measured again.
        mVpoperateManager.startDetectBP(writeResponse, new IBPDetectDataListener() {

            @Override
            public void onDataChange(BpData bpData) {
                // Shows the progress as the loading text, e.g. "45%".
                showLoading(bpData.getProgress() + "%");
                // When progress reaches 100 with a high value, the detection is stopped. Readings
                // with a zero value, a high of 30 or a low of 20 count as failed and are retried
                // through message 0 after 1000 ms. Otherwise "time#low$high" is uploaded, e.g. low
                // 80 and high 120 give "T#80$120". Reaching exactly 100 without a high value
                // starts a new measurement at once.
                if (bpData.getProgress() >= 100 && bpData.getHighPressure() != 0) {
                    //关闭
                    mVpoperateManager.stopDetectBP(writeResponse, EBPDetectModel.DETECT_MODEL_PUBLIC);
                    Log.i("BraceletLogBp", bpData.getHighPressure() + "  " + bpData.getLowPressure());
                    if ((bpData.getHighPressure() == 0) || (bpData.getLowPressure() == 0) || (bpData.getHighPressure() == 30) || (bpData.getLowPressure() == 20)) {
                        ToastUtil.showToast(IntelligentBraceletActivity.this, "测量失败，请重新测量");
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        uploadReadings("", TimeUtils.changeToTimeStr("" + System.currentTimeMillis()) + "#" + bpData.getLowPressure() + "$" + bpData.getHighPressure(), "");
                    }
                } else if (bpData.getProgress() == 100) {
                    //测量完成但没有高压值，重新测量
                    measuBP();
                }
            }
        }, EBPDetectModel.DETECT_MODEL_PUBLIC);
    }

    /**
     * 上传睡眠数据
     */
    private void uploadSleep(SleepData sleepData, final int type) {
        // The day field is the current year from the clock, a dash, the date from getSleepUp, and
        // " 00:00:00". The two later time strings are built from getSleepDown and getSleepUp in
        // the same year-dash-date form. The user id falls back to 0 when none is stored.
        NetworkManager.createBraceletSleep(PreferencesUtil.getInt("user_id", 0), TimeUtils.changeToTimeStrTime(String.valueOf(System.currentTimeMillis()), "yyyy") + "-" + sleepData.getSleepUp().getDate() +
                        " 00:00:00",
                sleepData.getCali_flag(),
                sleepData.getSleepQulity(),
                sleepData.getWakeCount(),
                sleepData.getDeepSleepTime(),
                sleepData.getLowSleepTime(),
                sleepData.getAllSleepTime(),
                sleepData.getSleepLine(),
                TimeUtils.changeToTimeStrTime("" + System.currentTimeMillis(), "yyyy") + "-" + sleepData.getSleepDown().getDate() + " " + sleepData.getSleepDown().getHour() + ":" + sleepData.getSleepDown().getMinute() + ":" + sleepData.getSleepDown().getSecond(),
                TimeUtils.changeToTimeStrTime("" + System.currentTimeMillis(), "yyyy") + "-" + sleepData.getSleepUp().getDate() + " " + sleepData.getSleepUp().getHour() + ":" + sleepData.getSleepUp().getMinute() + ":" + sleepData.getSleepUp().getSecond(),
                new BaseNetworkManager.CommonHttpResponser() {
                    @Override
                    public void onSuccess(String msg) {
                        // Only type 0, the manual sleep button, opens the sleep detail screen.
                        // Both types close the loading dialog.
                        if (type == 0) {
                            Intent intent = new Intent(IntelligentBraceletActivity.this, IntelligentBraceletDetailsSleepActivity.class);
                            startActivity(intent);
                        }
                        dissmissLoading();
                    }

                    @Override
                    public void onFailed(int error, String msg) {
                        Log.i("BraceletLog", msg + error + "");
                        dissmissLoading();
                    }
                });
    }

    /**
     * 上传心率、血压或计步数据
     */
    private void uploadReadings(final String hr, String bp, String spoort) {
        Log.i("BraceletLog", hr + "   " + bp + "   " + spoort);
        // One upload endpoint takes all three series; callers fill exactly one and pass empty
        // strings for the others.
        NetworkManager.createBraceLet(PreferencesUtil.getInt("user_id", 0), hr,
                bp,
                spoort, new BaseNetworkManager.CommonHttpResponser() {
                    @Override
                    public void onSuccess(String msg) {
                        // The response may arrive off the UI thread, so the screen start and the
                        // dialog close are moved onto it.
                        IntelligentBraceletActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(IntelligentBraceletActivity.this, InterlligenBraceletDetailsActivity.class);
                                // The heart-rate call opens tab 1, the blood-pressure call tab 0,
                                // and the sport call tab 2.
                                intent.putExtra("index", hr != "" ? 1 : bp != "" ? 0 : 2);
                                startActivity(intent);
                                dissmissLoading();
                            }
                        });
                    }

                    @Override
                    public void onFailed(int error, String msg) {
                        Log.i("BraceletLog", msg + "  " + error);
                        dissmissLoading();
                    }
                });
    }

    /**
     * 测心率
     */
    private void measuHR() {

        // Starts heart detection on the band and only logs each update.
        mVpoperateManager.startDetectHeart(writeResponse, new IHeartDataListener() {
            @Override
            public void onDataChange(HeartData heartData) {
                Log.i("BraceletLog", "心率开始==  " + heartData.toString());
            }
        });
    }

    /**
     * 计步
     */
    private void measuBEE() {
        // Reached through message 5; reads the current step data and only logs it.
        mVpoperateManager.readSportStep(writeResponse, new ISportDataListener() {
            @Override
            public void onSportDataChange(SportData sportData) {
                Log.i("BraceletLogBEE", sportData.toString());
            }
        });
    }


    /**
     * 睡眠
     */
    private void measuSLEEP() {
        // Reads one day of sleep, passing 1 and watchDataDay. Each night returned is uploaded as
        // type 0.
        mVpoperateManager.readSleepDataSingleDay(writeResponse, new ISleepDataListener() {
            // Set once a night is delivered. onReadSleepComplete then leaves opening the detail
            // screen to the upload's success callback, so the screen opens once.
            private boolean read;

            @Override
            public void onSleepDataChange(SleepData sleepData) {
                read = true;
                uploadSleep(sleepData, 0);
                Log.i("BraceletLog", "睡眠数据返回: " + sleepData.getSleepLine());
            }

            @Override
            public void onSleepProgress(float progress) {
                Log.i("BraceletLog", "睡眠数据读取进度:   progress=  " + progress);
            }

            @Override
            public void onSleepProgressDetail(String day, int packagenumber) {
                Log.i("BraceletLog", "睡眠数据读取进度:   day=  " + day + "packagenumber=  " + packagenumber);
            }

            @Override
            public void onReadSleepComplete() {
                // With no night read, the end of the read opens the (empty) detail screen; a night
                // that was read opens it once its upload is done.
                dissmissLoading();
                Intent intent = new Intent(IntelligentBraceletActivity.this, IntelligentBraceletDetailsSleepActivity.class);
                if (!read) {
                    startActivity(intent);
                }
                Log.i("BraceletLog", "睡眠数据@@@@@读取结束 ");
            }
        }, 1, watchDataDay);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // buttonState 1 (Bluetooth off) and 2 (connecting) only show a toast. State 0 shows the
        // loading dialog and posts the button's handler code: 0 for blood pressure, 1 for heart
        // rate, 2 for steps and 3 for sleep.
        switch (buttonState) {
            case 1:
                ToastUtil.showToast(this, "请打开蓝牙");
                break;
            case 2:
                ToastUtil.showToast(this, "设备连接中，请稍后");
                break;
            default:
                // The dialog stays up until an upload callback, the handler's default case or the
                // end of the sleep read closes it. Blood pressure replaces its text with the
                // measuring progress.
                showLoading();
                if (v == mBp) {
                    handler.sendEmptyMessage(0);
                } else if (v == manualSleep) {
                    handler.sendEmptyMessage(3);
                } else if (v == manualHr) {
                    handler.sendEmptyMessage(1);
                } else if (v == manualBee) {
                    handler.sendEmptyMessage(2);
                }
                break;
        }
    }


    /**
     * Sport-mode origin listener: it only logs the header and item lists it receives. The progress
     * and completion callbacks do nothing.
     */
    ISportModelOriginListener iSportModelOriginListener = new ISportModelOriginListener() {
        @Override
        public void onReadOriginProgressDetail(int day, String date, int allPackage, int currentPackage) {

        }

        @Override
        public void onReadOriginProgress(float progress) {

        }

        @Override
        public void onReadOriginComplete() {

        }

        @Override
        public void onHeadChangeListListener(SportModelOriginHeadData sportModelOriginHeadData) {
            Log.i("BraceletLog", sportModelOriginHeadData.toString());
        }

        @Override
        public void onItemChangeListListener(List<SportModelOriginItemData> list) {
            Log.i("BraceletLog", "" + list.toString());
        }

    };
}
