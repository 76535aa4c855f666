/*
 * Immutable event holding a device, its GATT connection, a service UUID and a characteristic, all
 * fixed at construction.
 */
package gz.lifesense.blesdk.a2.event;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

public class ReceivedRandomNumberEvent {
    public final BluetoothDevice device;
    public final BluetoothGatt gatt;
    /**
     * Supplied separately from the characteristic rather than derived from it, so a mismatch goes
     * unchecked here.
     */
    public final UUID uuid_service;
    public final BluetoothGattCharacteristic characteristic;


    public ReceivedRandomNumberEvent(BluetoothDevice device, BluetoothGatt gatt, UUID uuid_service, BluetoothGattCharacteristic characteristic) {
        this.device = device;
        this.gatt = gatt;
        this.uuid_service = uuid_service;
        this.characteristic = characteristic;
    }
}
