/*
 * Starts a pairing scan: it turns auto-scan off and sets pair mode, so DeviceScanReceiver adds
 * only devices whose broadcast carries the pair-mode flag, then opens DeviceListActivity with
 * request code 1, or the enable-Bluetooth prompt with request code 2 when the adapter is off.
 */
package gz.lifesense.blesdk.a2.example.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import gz.lifesense.blesdk.a2.common.A2Controller;

class PairClickListener implements View.OnClickListener {
    final MainActivity activity;

    PairClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.applyAutoScan(false);

        A2Controller.getInstance().setPairMode(true);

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
