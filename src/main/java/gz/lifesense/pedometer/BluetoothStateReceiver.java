/*
 * Logs when the Bluetooth adapter is switched off, for devices that support the Bluetooth SDK. It
 * reads the application's shared preferences wrapper and adapter fields directly. If the
 * application has no wrapper yet, it creates one first.
 */
package gz.lifesense.pedometer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import gz.lifesense.pedometer.manager.ShareManager;
import gz.lifesense.pedometer.util.LogUtils;

class BluetoothStateReceiver extends BroadcastReceiver {

    BluetoothStateReceiver(LifesenseApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // The wrapper may still be unset when a broadcast arrives, so it is built before the
        // support flag is read.
        if (application.shareManager == null) {
            application.shareManager = new ShareManager(
                    application.getApplicationContext());
        }

        if (!BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Only the off state is logged; turning the adapter on passes without output.
                if ((application.shareManager.getIsSDKSupportBT())
                        && (!application.mBtAdapter.isEnabled()))
                    LogUtils.logInfo("LifesenseApplication", "蓝牙已关闭");
            } else {
                if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                }
            }
        }
    }

    final LifesenseApplication application;
}
