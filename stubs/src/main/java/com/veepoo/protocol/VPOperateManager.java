/*
 * Stand-in for the Veepoo band SDK's VPOperateManager (vpprotocol with inuker BluetoothKit, not
 * served here). A band is a device and is not rebuilt: this stand-in reaches no band. It keeps the
 * listeners the app hands it, as the SDK does to call them later, and reports what the SDK reports
 * when no band answers: a scan that starts and ends with nothing found, a connection attempt that
 * fails after a while, commands that get no answer. It forwards the phone's Bluetooth on/off.
 */
package com.veepoo.protocol;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.search.response.SearchResponse;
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
import com.veepoo.protocol.model.datas.PersonInfoData;
import com.veepoo.protocol.model.enums.EBPDetectModel;

import java.util.HashMap;
import java.util.Map;

public class VPOperateManager {
    private static final long SCAN_MILLIS = 10_000;
    private static final long CONNECT_TIMEOUT_MILLIS = 10_000;
    private static VPOperateManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    /** The listeners handed in, by their listener type, and the password last sent. */
    private final Map<Class<?>, Object> listeners = new HashMap<>();
    private String password;
    private final Context context;
    private Runnable scanEnd;
    private Runnable connectTimeout;

    /** One manager for the application. */
    public static synchronized VPOperateManager getMangerInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new VPOperateManager(context.getApplicationContext());
        }
        return instance;
    }

    private VPOperateManager(Context context) {
        this.context = context;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                IABluetoothStateListener listener = (IABluetoothStateListener) listeners.get(IABluetoothStateListener.class);
                if (listener != null && (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF)) {
                    listener.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                }
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    private void keep(Class<?> type, Object listener) {
        listeners.put(type, listener);
    }

    public void registerBluetoothStateListener(IABluetoothStateListener listener) {
        keep(IABluetoothStateListener.class, listener);
    }

    public void registerConnectStatusListener(String mac, IABleConnectStatusListener listener) {
        keep(IABleConnectStatusListener.class, listener);
    }

    public void unregisterBluetoothStateListener(IABluetoothStateListener listener) {
        listeners.remove(IABluetoothStateListener.class, listener);
    }

    public void unregisterConnectStatusListener(String mac, IABleConnectStatusListener listener) {
        listeners.remove(IABleConnectStatusListener.class, listener);
    }

    /** The scan runs for a while and ends; no band answers, so nothing is found. */
    public void startScanDevice(final SearchResponse response) {
        keep(SearchResponse.class, response);
        main.removeCallbacks(scanEnd);
        response.onSearchStarted();
        scanEnd = new Runnable() {
            @Override
            public void run() {
                response.onSearchStopped();
            }
        };
        main.postDelayed(scanEnd, SCAN_MILLIS);
    }

    public void stopScanDevice() {
        main.removeCallbacks(scanEnd);
        SearchResponse response = (SearchResponse) listeners.get(SearchResponse.class);
        if (response != null) {
            response.onSearchCanceled();
        }
    }

    /** No band answers at mac: the attempt fails once the connection times out. */
    public void connectDevice(String mac, String name, final IConnectResponse connectResponse, INotifyResponse notifyResponse) {
        keep(IConnectResponse.class, connectResponse);
        keep(INotifyResponse.class, notifyResponse);
        main.removeCallbacks(connectTimeout);
        connectTimeout = new Runnable() {
            @Override
            public void run() {
                connectResponse.connectState(-1, null, false);
            }
        };
        main.postDelayed(connectTimeout, CONNECT_TIMEOUT_MILLIS);
    }

    public void disconnectWatch(IBleWriteResponse writeResponse) {
        main.removeCallbacks(connectTimeout);
    }

    public void confirmDevicePwd(IBleWriteResponse writeResponse, IPwdDataListener pwdDataListener,
                                 IDeviceFuctionDataListener functionDataListener, ISocialMsgDataListener socialMsgDataListener,
                                 ICustomSettingDataListener customSettingDataListener, String pwd, boolean is24Hour) {
        keep(IPwdDataListener.class, pwdDataListener);
        keep(IDeviceFuctionDataListener.class, functionDataListener);
        keep(ISocialMsgDataListener.class, socialMsgDataListener);
        keep(ICustomSettingDataListener.class, customSettingDataListener);
        password = pwd;
    }

    public void syncPersonInfo(IBleWriteResponse writeResponse, IPersonInfoDataListener listener, PersonInfoData personInfoData) {
        keep(IPersonInfoDataListener.class, listener);
    }

    public void readAllHealthData(IAllHealthDataListener listener, int days) {
        keep(IAllHealthDataListener.class, listener);
    }

    public void startDetectBP(IBleWriteResponse writeResponse, IBPDetectDataListener listener, EBPDetectModel model) {
        keep(IBPDetectDataListener.class, listener);
    }

    public void stopDetectBP(IBleWriteResponse writeResponse, EBPDetectModel model) {
    }

    public void startDetectHeart(IBleWriteResponse writeResponse, IHeartDataListener listener) {
        keep(IHeartDataListener.class, listener);
    }

    public void readSportStep(IBleWriteResponse writeResponse, ISportDataListener listener) {
        keep(ISportDataListener.class, listener);
    }

    public void readSleepDataSingleDay(IBleWriteResponse writeResponse, ISleepDataListener listener, int day, int watchDataDay) {
        keep(ISleepDataListener.class, listener);
    }

    public void settingDeviceControlPhone(IDeviceControlPhoneModelState listener) {
        keep(IDeviceControlPhoneModelState.class, listener);
    }
}
