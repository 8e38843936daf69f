/* Stand-in for the aicare body-fat scale SDK (iweightlibrary, not served here): the service that talks to a scale; here
   only its binder, which the screen gets through onServiceBinded. */
package aicare.net.cn.iweightlibrary.wby;

import android.bluetooth.BluetoothProfile;
import android.os.Binder;

import aicare.net.cn.iweightlibrary.bleprofile.BleProfileServiceReadyActivity;
import aicare.net.cn.iweightlibrary.entity.User;

public class WBYService {

    public static class WBYBinder extends Binder {
        private final BleProfileServiceReadyActivity activity;
        /** The person the connected scale computes body composition for. */
        private User user;

        public WBYBinder(BleProfileServiceReadyActivity activity) {
            this.activity = activity;
        }

        public void syncUser(User user) {
            this.user = user;
        }

        public void disconnect() {
            activity.onStateChanged(null, BluetoothProfile.STATE_DISCONNECTED);
        }
    }
}
