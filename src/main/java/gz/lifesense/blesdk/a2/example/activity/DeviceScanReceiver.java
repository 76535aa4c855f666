/*
 * Receives the broadcasts DeviceListActivity registers in onStart and acts through that activity's
 * fields. Discovery-finished hides the progress indicator, restores the title and shows the
 * no-device text when nothing was listed; an adapter that is no longer enabled closes the list. A
 * scan broadcast is unpacked, filtered by pair mode and passed to addDevice on the UI thread.
 */
package gz.lifesense.blesdk.a2.example.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import gz.lifesense.blesdk.a2.R;
import gz.lifesense.blesdk.a2.common.A2BleConstant;
import gz.lifesense.blesdk.a2.common.A2Controller;
import gz.lifesense.blesdk.a2.util.ByteUtils;

import java.io.UnsupportedEncodingException;

class DeviceScanReceiver extends BroadcastReceiver {
    final DeviceListActivity activity;

    DeviceScanReceiver(final DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
            this.activity.setProgressBarIndeterminateVisibility(false);
            this.activity.setTitle(R.string.select_device);
            if (this.activity.devices.size() == 0) {
                this.activity.emptyView.setText(R.string.no_ble_devices);
            }
        }
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            // ACTION_STATE_CHANGED fires for every adapter transition, so any state that is not
            // enabled finishes the list.
            if (!this.activity.bluetoothAdapter.isEnabled()) {
                this.activity.finish();
            }
        }

        if (intent.getAction().equals(A2BleConstant.ACTION_SCAN_DEVICE)) {
            Bundle b = intent.getExtras();
            BluetoothDevice device = (BluetoothDevice) b.getParcelable(BluetoothDevice.EXTRA_DEVICE);
            int rssi = b.getInt(A2BleConstant.EXTRA_RSSI);

            boolean isPairMode = b.getBoolean(A2BleConstant.EXTRA_ISPAIRMODE);
            byte[] advData = b.getByteArray(A2BleConstant.EXTRA_SCANRECORD);
            // The bytes copyRange takes between offsets 9 and 23 are decoded as UTF-8 only for the
            // log line; the row itself shows BluetoothDevice.getName.
            byte[] nameBytes = ByteUtils.copyRange(advData, 9, 23);
            String name = "";
            try {
                name = new String(nameBytes, "UTF-8");


            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.e("DeviceListActivity", "deviceName : " + name);
            Log.e("DeviceListActivity", "----------");

            // 如果是配对模式，只在配对流程中，将添加到到列表，且只扫描pair mode device
            if (!A2Controller.getInstance().isPairMode() || isPairMode) {
                // For this registration onReceive runs on the main thread, so runOnUiThread runs
                // the runnable at once.
                activity.runOnUiThread(new DeviceFoundRunnable(this, device, rssi));
            }
        }
    }
}
