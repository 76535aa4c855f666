/*
 * Opens DeviceListActivity with request code 1, or asks to enable Bluetooth with request code 2 if
 * the adapter is off; unlike the pair and normal scan buttons it leaves A2Controller's pair and
 * auto-scan flags as they are.
 */
package gz.lifesense.blesdk.a2.example.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.util.Log;
import android.view.View;

/**
 * 搜索设备
 */
class SelectDeviceClickListener implements View.OnClickListener {
    final MainActivity activity;

    SelectDeviceClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!this.activity.bluetoothAdapter.isEnabled()) {
            Log.i("MainActivity", "onClick - BT not enabled yet");
            Intent enableIntent =
                    new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            this.activity.startActivityForResult(enableIntent, 2);
        } else {
            Intent listIntent = new Intent(this.activity, DeviceListActivity.class);
            this.activity.startActivityForResult(listIntent, 1);
        }
    }
}
