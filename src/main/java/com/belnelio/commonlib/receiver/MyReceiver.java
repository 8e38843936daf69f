/*
 * Receives JPush broadcasts, logs their extras and routes them by intent action. It first starts
 * the JPush PushService whenever JPush reports no connection. A tapped notification is routed by
 * words in its JSON extra to screens supplied by the plug rules registered under type 0. It is
 * then cleared and re-sent as a package-scoped ACTION_MAIN broadcast, and received notifications
 * are re-sent the same way. Most actions also pass the bundle to an optional OnBroadcastListener,
 * and any exception thrown while handling is caught and dropped.
 */
package com.belnelio.commonlib.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushService;

import com.orhanobut.logger.Logger;
import com.belnelio.commonlib.plug.PlugManager;
import com.belnelio.commonlib.plug.master.ICommonPlugRules;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    /**
     * Context of the latest onReceive call; the notification-received branch sends its broadcast
     * through it.
     */
    private Context mcontext;

    private int notificationId = 0;
    /**
     * Optional callback set through the constructor or the setter; every branch that uses it
     * checks for null first.
     */
    private OnBroadcastListener onBroadcastListener;

    public interface OnBroadcastListener {
        void onBroadcast(Bundle bundle);
    }

    public void setOnBroadcastListener(OnBroadcastListener onBroadcastListener) {
        this.onBroadcastListener = onBroadcastListener;
    }

    public MyReceiver() {
    }

    public MyReceiver(OnBroadcastListener onBroadcastListener) {
        this.onBroadcastListener = onBroadcastListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            mcontext = context;
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Log.i("receiver_debug", printBundle(bundle));
            }
            /***  提前开启Service  ***/
            if (!JPushInterface.getConnectionState(context)) {
                // Runs for every broadcast, whatever its action, whenever JPush reports no
                // connection.
                Intent jpushService = new Intent(context, PushService.class);
                context.startService(jpushService);
            }
            if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                /// 点击跳转到相应Activity
                if (bundle.getString("cn.jpush.android.EXTRA").contains("task")) {
                    // The raw extra string is tested with contains in the order task, appointment,
                    // activity, so the first word found anywhere in the text wins, and both task
                    // and appointment open the main activity with the whole bundle. For activity
                    // the extra is parsed as JSON and activityId is read as a string and parsed,
                    // so {"activityId":"12"} opens details for 12. A missing extra, invalid JSON,
                    // a missing key or a non-numeric id throws, the outer catch ends handling, and
                    // the notification is neither cleared nor rebroadcast.
                    PlugManager.getInstance()
                            .getPlugRulesByType(0, ICommonPlugRules.class)
                            .goToMainActivity(context, bundle);
                } else if (bundle.getString("cn.jpush.android.EXTRA").contains("appointment")) {
                    PlugManager.getInstance()
                            .getPlugRulesByType(0, ICommonPlugRules.class)
                            .goToMainActivity(context, bundle);
                } else if (bundle.getString("cn.jpush.android.EXTRA").contains("activity")) {
                    JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    String id = jsonObject.getString("activityId");
                    PlugManager.getInstance()
                            .getPlugRulesByType(0, ICommonPlugRules.class)
                            .goToActionDetailsActivity(context, Integer.parseInt(id));
                }
                // 清除通知
                JPushInterface.clearNotificationById(context, bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
                // Re-sends the tapped notification's extras as an ACTION_MAIN broadcast limited to
                // this app's package. The incoming intent's action is blanked first, so the chain
                // below sees an empty action and the listener gets this bundle through the final
                // else branch.
                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                mainIntent.setPackage(context.getPackageName());
                intent.setAction("");
                mainIntent.putExtras(bundle);
                context.sendBroadcast(mainIntent);
            }

            // A second dispatch on the same action, in which every branch except the
            // registration-id one passes the bundle to the listener when one is set.
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                processCustomMessage(context, bundle);
                if (onBroadcastListener != null) {
                    onBroadcastListener.onBroadcast(bundle);
                }
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                if (onBroadcastListener != null) {
                    onBroadcastListener.onBroadcast(bundle);
                }
                if (notificationId != bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                    notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

                }
                intent.setAction("");
                String[] permissions = new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW};
                // An arriving notification is forwarded the same way as a tap: an ACTION_MAIN
                // broadcast restricted to this package, carrying the full bundle and sent through
                // the stored context.
                Intent mIntent = new Intent(Intent.ACTION_MAIN);
                mIntent.setPackage(mcontext.getPackageName());
                mIntent.putExtras(bundle);
                mcontext.sendBroadcast(mIntent);
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                if (onBroadcastListener != null) {
                    onBroadcastListener.onBroadcast(bundle);
                }
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                if (onBroadcastListener != null) {
                    onBroadcastListener.onBroadcast(bundle);
                }
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                if (onBroadcastListener != null) {
                    onBroadcastListener.onBroadcast(bundle);
                }
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            } else {
                if (onBroadcastListener != null) {
                    onBroadcastListener.onBroadcast(bundle);
                }
            }
        } catch (Exception e) {

        }

    }

    // 打印所有的 intent extra 数据
    private String printBundle(Bundle bundle) {
        // Builds one "\nkey:..., value:..." line per bundle entry, reading the notification id as
        // an int and the connection flag as a boolean. The JSON extra is expanded into one line
        // per inner key, so {"a":"1","b":"2"} adds lines ending "[a - 1]" and "[b - 2]". An empty
        // or missing extra is skipped with a log, and invalid JSON logs an error and adds nothing
        // for that key.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }

        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
    }
}
