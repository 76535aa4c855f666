/*
 * The GATT listener is installed in onCreate, so it is in place from the service's first start.
 * The characteristic passed with each event is dropped, and only the action string is forwarded.
 */
package gz.lifesense.pedometer.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by MainPageActivity. It gives MyBluetoothManager its GATT listener and passes every
 * change the band reports on as a broadcast of the same action
 * ("com.example.bluetooth.le.ACTION_GATT_CONNECTED" and the like).
 */
public class BLEService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		MyBluetoothManager.getInstance(this).setOnGattChange(new MyBluetoothManager.OnGattChangeListener() {

			@Override
			public void onGattChange(String action, BluetoothGattCharacteristic characteristic) {
				// The broadcast carries no extras, so receivers learn which event happened but not
				// the characteristic's value.
				sendBroadcast(new Intent(action));
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and must be started.
		return null;
	}
}
