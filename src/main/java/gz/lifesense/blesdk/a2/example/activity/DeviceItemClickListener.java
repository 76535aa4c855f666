/*
 * Handles a tap on a row of DeviceListActivity's list. It takes the device at the tapped position,
 * stops the scan, and finishes the list with RESULT_OK and the device address as a string under
 * BluetoothDevice.EXTRA_DEVICE. MainActivity reads that string in onActivityResult for request
 * code 1 and resolves it back to a device.
 */
package gz.lifesense.blesdk.a2.example.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import gz.lifesense.blesdk.a2.common.A2Controller;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final DeviceListActivity activity;

    DeviceItemClickListener(final DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        final BluetoothDevice device = activity.devices.get(position);

        // Stop scanning before returning the selection
        A2Controller.getInstance().stopScan();

        // Create the result Intent and include the MAC address
        Bundle bundle = new Bundle();
        bundle.putString(BluetoothDevice.EXTRA_DEVICE, activity.devices.get(position).getAddress());

        final Intent intent = new Intent();
        intent.putExtras(bundle);

        // Set result and finish this Activity
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
