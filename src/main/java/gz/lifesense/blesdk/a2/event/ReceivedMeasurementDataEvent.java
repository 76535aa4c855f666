/*
 * Immutable event holding a characteristic and a separately passed UUID, which the constructor
 * never compares to it; unlike the read events it carries no device or GATT connection.
 */
package gz.lifesense.blesdk.a2.event;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

public class ReceivedMeasurementDataEvent {
    public final UUID uuid_characteristic;
    public final BluetoothGattCharacteristic characteristic;


    public ReceivedMeasurementDataEvent(UUID uuid_characteristic, BluetoothGattCharacteristic characteristic) {
        this.uuid_characteristic = uuid_characteristic;
        this.characteristic = characteristic;
    }
}
