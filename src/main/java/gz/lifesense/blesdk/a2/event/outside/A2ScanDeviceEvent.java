/*
 * Immutable event wrapping one Bluetooth device, kept exactly as passed to the constructor.
 */
package gz.lifesense.blesdk.a2.event.outside;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描设备广播
 */

public class A2ScanDeviceEvent {

    public final BluetoothDevice device;

    public A2ScanDeviceEvent(BluetoothDevice device) {
        this.device = device;
    }
}
