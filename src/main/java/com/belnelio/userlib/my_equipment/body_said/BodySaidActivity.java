/*
 * Body-fat scale screen built on the scale library's BLE activity. On create it builds a User
 * profile from stored preferences, asks for location permission, and starts a scan, or asks the
 * system to turn Bluetooth on and starts scanning once the adapter reports STATE_ON. Each
 * advertised scale is stored by address and listed, and tapping a row connects to it. While
 * connected, every weight reading pushes the profile to the scale and shows a loading dialog with
 * a 20 second timeout message. The first body-fat result opens DepthReportActivity, disconnects
 * and closes this screen.
 */
package com.belnelio.userlib.my_equipment.body_said;

import aicare.net.cn.iweightlibrary.bleprofile.BleProfileServiceReadyActivity;
import aicare.net.cn.iweightlibrary.entity.AlgorithmInfo;
import aicare.net.cn.iweightlibrary.entity.BodyFatData;
import aicare.net.cn.iweightlibrary.entity.BroadData;
import aicare.net.cn.iweightlibrary.entity.DecimalInfo;
import aicare.net.cn.iweightlibrary.entity.User;
import aicare.net.cn.iweightlibrary.entity.WeightData;
import aicare.net.cn.iweightlibrary.wby.WBYService;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelio.commonlib.dialog.LoadingDialog;
import com.belnelio.commonlib.utils.CheckFormatUtils;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.commonlib.utils.StatusBarUtil;
import com.belnelio.commonlib.utils.ToastUtil;
import com.belnelio.userlib.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class BodySaidActivity extends BleProfileServiceReadyActivity implements View.OnClickListener {
    private ImageView mTitleReturn;
    private LoadingDialog mLoadingDialog;
    private TextView txt_prompt;
    ListView mListView;
    private BluAdapter mAdapter;
    private Map<String, BroadData> mDevices = new HashMap<>();
    LinearLayout item_result;
    private int sex;
    private int height;
    private int weight;
    private int age;
    private User user = null;

    private WBYService.WBYBinder binder;
    private final int ACCESS_LOCATION = 1;


    // 1: dismiss the loading dialog; 2: dismiss it and reset the measuring state
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismissLoadingDialog();
                }
            } else if (message.what == 2) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismissLoadingDialog();
                }
                BodySaidActivity.this.onStateChanged("", 0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_said);
        mTitleReturn = findViewById(R.id.title_return);
        mTitleReturn.setOnClickListener(this);
        mLoadingDialog = new LoadingDialog(this, true);
        // The profile must exist before scanning, since onGetWeightData sends it to the scale.
        getUserInfo();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        StatusBarUtil.StatusBarLightMode(this);
        initView();
        getPermission();
        if (!ensureBLESupported()) {
            Toast.makeText(this, "该手机不支持蓝牙功能", Toast.LENGTH_SHORT).show();
            finish();
        }

        // When Bluetooth is off, the scan is not started here; bluetoothStateChanged starts it
        // after the adapter turns on.
        if (!isBLEEnabled()) {
            showBLEDialog();
        } else {
            startBluScan();
        }
    }

    private void getPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The two results are summed: PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so
            // the sum is 0 only when both are granted. One denial gives -1 and triggers the
            // request.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    + checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        ACCESS_LOCATION);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The outcome is only logged; the scan started in onCreate goes on either way, and a
        // refusal is not asked again.
        if (requestCode == ACCESS_LOCATION) {
            if (hasAllPermissionGranted(grantResults)) {
                Log.i("dev_a", "onRequestPermissionsResult: 用户允许权限");
            } else {
                Log.i("dev_a", "onRequestPermissionsResult: 拒绝搜索设备权限");
            }
        }
    }

    /**
     * An empty result array counts as all granted.
     */
    private boolean hasAllPermissionGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view == mTitleReturn) {
            onBackPressed();
        }
    }

    private void startBluScan() {
        txt_prompt.setVisibility(View.VISIBLE);
        startScan();
        // One-shot check 20 seconds (20 * 1000 ms) after the scan starts: if no device has been
        // found by then, a toast tells the user. Each scan start posts its own check.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDevices.size() == 0) {
                    ToastUtil.showToast(BodySaidActivity.this, R.string.no_please_data);
                }
            }
        }, 20 * 1000);
    }

    private void stopBluScan() {
        txt_prompt.setVisibility(View.GONE);
        stopScan();
    }

    private void initView() {
        txt_prompt = (TextView) findViewById(R.id.act_blu_scanning_prompt);
        mListView = (ListView) findViewById(R.id.act_blu_scanning_result_list_view);
        item_result = (LinearLayout) findViewById(R.id.blu_scanning_result_layout);

        // Both the prompt and the result area start hidden; startBluScan shows the prompt, and the
        // first device found shows the result area.
        txt_prompt.setVisibility(View.GONE);
        item_result.setVisibility(View.GONE);
        // The adapter receives the same map that getAicareDevice fills, and updateList copies it
        // into rows.
        mAdapter = new BluAdapter(mDevices);
        mListView.setAdapter(mAdapter);

    }

    private void getUserInfo() {
        // Every stored value is parsed inside one try block, so any missing or malformed entry,
        // such as an empty height string, throws and leaves user null.
        try {
            // Stored gender "M" becomes sex 1; anything else, including a missing value, becomes
            // 2.
            if (PreferencesUtil.getString("gender", "").equals("M")) {
                sex = 1;
            } else {
                sex = 2;
            }
            // Height and weight are stored as text and rounded to whole numbers; for example,
            // "170.6" gives 171.
            height = Math.round(Float.parseFloat(PreferencesUtil.getString("height", "")));
            weight = Math.round(Float.parseFloat(PreferencesUtil.getString("weight", "")));
            // The birth date must be in yyyy-MM-dd form for the age calculation.
            age = CheckFormatUtils.getAge(new SimpleDateFormat("yyyy-MM-dd").parse(PreferencesUtil.getString("birth", "")));
            Log.i("dev_b", height + " " + weight + " " + age);
            user = new User(PreferencesUtil.getInt("user_id", 0), sex,
                    age,
                    height,
                    weight,
                    860 - 300);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void showBLEDialog() {
        // Asks the system to enable Bluetooth; when the adapter turns on, bluetoothStateChanged
        // starts the scan.
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2);
    }

    @Override
    protected void getAicareDevice(final BroadData broadData) {
        Log.i("dev_aa", "-getAicareDevice----" + broadData);
        if (handler != null) {
            handler.removeMessages(3);
        }
        item_result.setVisibility(View.VISIBLE);
        // Keyed by address, so repeated broadcasts from the same scale replace its entry instead
        // of adding rows.
        mDevices.put(broadData.getAddress(), broadData);
        mAdapter.updateList(mDevices);
        // The listener is set again on every broadcast. Each click reads the tapped row's device
        // from the adapter, starts the connection and marks that address as connected in the list.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String address = ((BroadData) mAdapter.getItem(position)).getAddress();
                ToastUtil.showToast(adapterView.getContext(), R.string.please_data, Toast.LENGTH_LONG);
                startConnect(address);
                mAdapter.setConnected(address);
            }
        });
    }

    @Override
    protected void onGetWeightData(WeightData weightData) {
        Log.i("dev_aa", "-onGetWeightData----" + weightData);
        // While connected, the user profile is sent to the scale on each weight reading.
        if (isDeviceConnected()) {
            binder.syncUser(user);
            Log.i("dev_c", user + "");
        }

        // A nonzero weight schedules message 1 (just dismiss) and a zero weight schedules message
        // 2 (dismiss and reset), each 20 seconds later. The isShowing check means only the reading
        // that opens the dialog schedules a timeout.
        if (weightData.getWeight() != 0.00) {
            if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, 20 * 1000);
                }
            }

        } else {
            if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(2, 20 * 1000);
                }
            }
        }
    }

    @Override
    protected void bluetoothStateChanged(int state) {
        switch (state) {
            // Turning Bluetooth on, for example after the enable request, restarts the scan;
            // turning it off hides the prompt and the list area.
            case BluetoothAdapter.STATE_ON:
                startBluScan();
                break;
            case BluetoothAdapter.STATE_OFF:
                txt_prompt.setVisibility(View.GONE);
                item_result.setVisibility(View.GONE);
                Toast.makeText(this, "蓝牙已关闭", Toast.LENGTH_SHORT).show();
                break;
        }

    }

    @Override
    protected void onError(String error, int code) {

        Log.i("dev_aa", "-onError----" + error + code);
    }

    @Override
    protected void onGetSettingStatus(int status) {
        Log.i("dev_aa", "-onGetSettingStatus----" + status);
    }

    @Override
    protected void onGetResult(int type, String content) {
        Log.i("dev_aa", "-onGetResult----" + type + "-----" + content);

    }

    @Override
    protected void onGetFatData(boolean isHistoryData, BodyFatData bodyFatData) {
        Log.i("dev_aa", isHistoryData + "------" + bodyFatData);
        // Both history and live body-fat records open the report.
        openDepthReport(bodyFatData);
    }

    private void openDepthReport(BodyFatData bodyFatData) {
        handler.sendEmptyMessageDelayed(1, 5000L);
        Intent intent = new Intent(this, DepthReportActivity.class);
        // The body-fat record travels to the report screen as the "bodyFatData" extra.
        intent.putExtra("bodyFatData", bodyFatData);
        startActivity(intent);
        stopBluScan();
        // The scale is disconnected before finish so the connection does not outlive this screen.
        if (isDeviceConnected()) {
            binder.disconnect();
            binder = null;
        }
        finish();
    }

    @Override
    protected void onGetDecimalInfo(DecimalInfo decimalInfo) {
        Log.i("dev_aa", "-onGetDecimalInfo----");
    }

    @Override
    protected void onGetAlgorithmInfo(AlgorithmInfo algorithmInfo) {
        Log.i("dev_aa", "-onGetAlgorithmInfo----");
    }

    @Override
    protected void onServiceBinded(WBYService.WBYBinder binder) {
        Log.i("dev_aa", "-onServiceBinded----");
        // The stored binder is what the syncUser and disconnect calls use; it is null until the
        // service binds.
        this.binder = binder;
    }


    @Override
    protected void onServiceUnbinded() {
        binder = null;
        Log.i("dev_aa", "-onServiceUnbinded----");
    }

    @Override
    protected void onDestroy() {
        if (mDevices != null) {
            mDevices.clear();
        }
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            // Passing null removes every pending message and posted runnable, including the 20
            // second scan check, so none of them runs after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        stopBluScan();
        if (isDeviceConnected()) {
            binder.disconnect();
            binder = null;
        }
        mLoadingDialog.dismiss();
        mLoadingDialog = null;
        super.onDestroy();
    }
}
