/*
 * Stand-in for the aicare body-fat scale SDK's base screen (iweightlibrary, not served here). A
 * scale is a device and is not rebuilt: this stand-in reaches no scale. It asks the phone for BLE
 * support and the Bluetooth state, forwards Bluetooth on/off, hands the screen its binder, and
 * reports what the SDK reports when no scale answers: a scan that hears nothing and a connection
 * attempt that stays connecting. The SDK calls the screen's callbacks (getAicareDevice,
 * onGetWeightData, onGetFatData, ...) when a scale speaks; nothing here does.
 */
package aicare.net.cn.iweightlibrary.bleprofile;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import aicare.net.cn.iweightlibrary.entity.AlgorithmInfo;
import aicare.net.cn.iweightlibrary.entity.BodyFatData;
import aicare.net.cn.iweightlibrary.entity.BroadData;
import aicare.net.cn.iweightlibrary.entity.DecimalInfo;
import aicare.net.cn.iweightlibrary.entity.WeightData;
import aicare.net.cn.iweightlibrary.wby.WBYService;

public abstract class BleProfileServiceReadyActivity extends AppCompatActivity {
    private int state = BluetoothProfile.STATE_DISCONNECTED;
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            bluetoothStateChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        onServiceBinded(new WBYService.WBYBinder(this));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(bluetoothReceiver);
        onServiceUnbinded();
        super.onDestroy();
    }

    protected boolean ensureBLESupported() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    protected boolean isBLEEnabled() {
        BluetoothAdapter adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    protected void showBLEDialog() {
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
    }

    /** Listens for scales; none is heard here. */
    protected void startScan() {
    }

    protected void stopScan() {
    }

    protected void startConnect(String address) {
        onStateChanged(address, BluetoothProfile.STATE_CONNECTING);
    }

    protected boolean isDeviceConnected() {
        return state == BluetoothProfile.STATE_CONNECTED;
    }

    /** A scale's connection state changed (BluetoothProfile.STATE_*). */
    public void onStateChanged(String deviceAddress, int state) {
        this.state = state;
    }

    protected abstract void getAicareDevice(BroadData broadData);

    protected abstract void onGetWeightData(WeightData weightData);

    protected abstract void bluetoothStateChanged(int state);

    protected abstract void onError(String error, int code);

    protected abstract void onGetSettingStatus(int status);

    protected abstract void onGetResult(int type, String content);

    protected abstract void onGetFatData(boolean isHistoryData, BodyFatData bodyFatData);

    protected abstract void onGetDecimalInfo(DecimalInfo decimalInfo);

    protected abstract void onGetAlgorithmInfo(AlgorithmInfo algorithmInfo);

    protected abstract void onServiceBinded(WBYService.WBYBinder binder);

    protected abstract void onServiceUnbinded();
}
