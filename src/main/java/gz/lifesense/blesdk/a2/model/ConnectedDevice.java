/*
 * Holds a BluetoothGatt handle, null for the no-argument constructor, and the epoch-millisecond
 * time of construction; neither changes afterward, as no setters exist.
 */
package gz.lifesense.blesdk.a2.model;

import android.bluetooth.BluetoothGatt;

import java.util.Date;

public class ConnectedDevice {
	private BluetoothGatt gatt;
	private long time;

	public ConnectedDevice() {
		time = new Date().getTime();
	}

	public ConnectedDevice(BluetoothGatt gatt) {
		this.gatt = gatt;
		time = new Date().getTime();
	}

	public BluetoothGatt getBluetoothGatt() {
		return gatt;
	}

	public long getTime() {
		return time;
	}
}
