/*
 * Plays the remote device against Robolectric's shadow GATT. The phone's connectGatt creates a
 * gatt, which accept picks up; accept then wraps its callback, publishes the services and signals
 * the connection. Phone writes pass through the wrapper, are recorded in written, and are
 * forwarded unless passOnWrite refuses. indicate pushes values the other way through the saved
 * callback. accept must run before indicate or dropLink, since gatt and callback are set there.
 * The lists are copy-on-write because SDK threads add to them while the test thread reads.
 */
package gz.lifesense.blesdk.a2;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import gz.lifesense.blesdk.a2.common.UUIDs;
import gz.lifesense.pedometer.AppHost;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A Bluetooth LE device (band or scale) on the other end of Robolectric's GATT: it takes the link
 * the phone opens, offers its services, records what the phone writes and indicates values.
 */
public class Peripheral {

    public final BluetoothDevice device;
    public final List<BluetoothGattService> services = new CopyOnWriteArrayList<BluetoothGattService>();
    /** Values the phone wrote to characteristics, in order. */
    public final List<byte[]> written = new CopyOnWriteArrayList<byte[]>();
    public BluetoothGatt gatt;
    BluetoothGattCallback callback;
    /**
     * Number of links already taken; the next accept takes the link at this index, so a reconnect
     * yields a fresh gatt.
     */
    private int taken;

    public Peripheral(String mac) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    public static UUID uuid(String shortId) {
        // Places a four-hex-digit id into the Bluetooth base UUID.
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    public static BluetoothGattCharacteristic characteristic(UUID uuid, int properties, String value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        // Indicating characteristics get a CCC descriptor, so the phone has something to write to
        // turn indications on and waitIndicationsOn has something to read.
        if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(UUIDs.CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        if (value != null) {
            // With null the value stays unset.
            c.setValue(value);
        }
        return c;
    }

    public static BluetoothGattService service(UUID uuid, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService s = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic c : characteristics) {
            s.addCharacteristic(c);
        }
        return s;
    }

    /** Whether the phone opened a link to this device that was not yet taken. */
    public boolean linkOpened() {
        // True only while Robolectric has recorded more gatts for the device than accept has
        // already taken.
        return shadowOf(device).getBluetoothGatts().size() > taken;
    }

    /** Takes the next link the phone opens to this device; reads and writes are then answered. */
    public void accept() {
        // Blocks for up to waitFor's limit, running the main looper, until the phone has opened
        // one more link.
        AppHost.waitFor(this::linkOpened);
        gatt = shadowOf(device).getBluetoothGatts().get(taken++);
        // The app's own callback is kept: the wrapper forwards to it and indicate calls it
        // directly.
        callback = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            int linkState = BluetoothProfile.STATE_DISCONNECTED;

            /** Like a phone's radio, each change of the link is told once. */
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                // Repeated states are dropped, so the SDK sees, for example, a connection only
                // once even if the shadow reports it twice.
                if (state != linkState) {
                    linkState = state;
                    callback.onConnectionStateChange(g, status, state);
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                callback.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                callback.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // Stored as a copy, so the record keeps the bytes as they were at this write.
                written.add(c.getValue().clone());
                // Recording comes first, so write(index) also sees writes whose completion is held
                // back.
                if (passOnWrite(c)) {
                    callback.onCharacteristicWrite(g, c, status);
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                callback.onDescriptorWrite(g, d, status);
            }
        });
        for (BluetoothGattService s : services) {
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                // Notification is allowed only where characteristic() added a CCC descriptor.
                if (c.getDescriptor(UUIDs.CCC) != null) {
                    shadowOf(gatt).allowCharacteristicNotification(c);
                }
            }
            shadowOf(gatt).addDiscoverableService(s);
        }
        // Services are registered before the connection is signalled, so a discovery started on
        // connect finds them.
        shadowOf(gatt).notifyConnection(device.getAddress());
    }

    /** Whether the phone is told that a write completed. */
    protected boolean passOnWrite(BluetoothGattCharacteristic c) {
        return true;
    }

    public void indicate(BluetoothGattCharacteristic c, byte[] value) {
        c.setValue(value);
        // Calls the app's callback directly on the calling thread; before accept, callback is
        // null.
        callback.onCharacteristicChanged(gatt, c);
    }

    public void waitIndicationsOn(BluetoothGattCharacteristic c) {
        BluetoothGattDescriptor ccc = c.getDescriptor(UUIDs.CCC);
        // Satisfied only once the phone has written the CCC with first byte 2, the indication bit
        // of the standard CCC value; a value of 1 (notifications) keeps it waiting.
        AppHost.waitFor(() -> ccc.getValue() != null && ccc.getValue()[0] == 2);
    }

    /** The index-th value the phone wrote, once written. */
    public byte[] write(int index) {
        // Blocks until at least index + 1 writes are recorded.
        AppHost.waitFor(() -> written.size() > index);
        return written.get(index);
    }

    /** What the phone wrote from write index from on, joined. */
    public byte[] written(int from) {
        // Does not wait; for example, from 2 with later writes of 4 and 1 bytes gives 5 bytes, and
        // a start at or past the end gives an empty array.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = from; i < written.size(); i++) {
            out.write(written.get(i), 0, written.get(i).length);
        }
        return out.toByteArray();
    }

    public void dropLink() {
        // The wrapper passes this on once, since it is a change of state.
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }
}
