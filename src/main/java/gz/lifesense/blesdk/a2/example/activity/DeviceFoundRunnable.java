/*
 * Carries one scan result from DeviceScanReceiver to the UI thread, where run hands the device and
 * its RSSI to DeviceListActivity.addDevice, which dedupes by address.
 */
package gz.lifesense.blesdk.a2.example.activity;

import android.bluetooth.BluetoothDevice;

class DeviceFoundRunnable implements Runnable {
    final DeviceScanReceiver receiver;
    private final BluetoothDevice device;
    private final int rssi;

    DeviceFoundRunnable(final DeviceScanReceiver receiver, BluetoothDevice device, int rssi) {
        this.receiver = receiver;
        this.device = device;
        this.rssi = rssi;
    }

    @Override
    public void run() {
        this.receiver.activity.addDevice(this.device, this.rssi);
    }
}
