package gz.lifesense.pedometer.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothGattCharacteristic;

import gz.lifesense.blesdk.a2.common.A2Controller;
import gz.lifesense.blesdk.a2.common.UUIDs;
import gz.lifesense.blesdk.a2.util.DeviceTimeUtils;
import gz.lifesense.pedometer.AppHost;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/**
 * The A2 scale: device information (firmware, serial, hardware, software strings) and the weight
 * service 7802 (the phone writes 8A81; the scale indicates its handshake on 8A82 and its
 * measurements on 8A21). Pairing gives it the 8-digit id it then advertises.
 */
final class Scale extends Peripheral {

    /** Its serial (12 hex digits), and the number printed on it: the serial's two halves in decimal. */
    final String serial = String.format("%012X", System.nanoTime() & 0xFFFFFFFFFFFFL);
    final String sn = String.format("%08d%08d", Integer.parseInt(serial.substring(0, 6), 16),
            Integer.parseInt(serial.substring(6), 16));
    static final byte[] PASSWORD = {0x11, 0x22, 0x33, 0x44};
    static final byte[] RANDOM = {0x0F, 0x0E, 0x0D, 0x0C};

    final String model;
    final BluetoothGattCharacteristic handshake = characteristic(UUIDs.UUID_8A82,
            BluetoothGattCharacteristic.PROPERTY_INDICATE, null);
    final BluetoothGattCharacteristic measurement = characteristic(UUIDs.UUID_WEIGHT_MEASUREMENT,
            BluetoothGattCharacteristic.PROPERTY_INDICATE, null);
    /** The id written by the phone at pairing, which the scale advertises in data mode. */
    String id = "00000000";

    Scale(String mac, String model) {
        super(mac);
        this.model = model;
        int read = BluetoothGattCharacteristic.PROPERTY_READ;
        services.add(service(UUIDs.DEVICE_INFORMATION, characteristic(UUIDs.FIRMWARE_REVISON_UUID, read, "A3.1.02"),
                characteristic(UUIDs.SERIAL_NUMBER_STRING, read, serial),
                characteristic(UUIDs.HARDWARE_REVISION_STRING, read, "HW1"),
                characteristic(UUIDs.SOFTWARE_REVISION_STRING, read, "SW1")));
        services.add(service(UUIDs.UUID_WEIGHT, characteristic(UUIDs.UUID_8A81,
                BluetoothGattCharacteristic.PROPERTY_WRITE, null), handshake, measurement));
    }

    /** Flags, the weight service, then a name of pair flag, model and id from offset 9. */
    byte[] advertisement(boolean pairMode) {
        String local = (pairMode ? "1" : "0") + model + id;
        shadowOf(device).setName(local);
        byte[] name = local.getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[9 + name.length];
        byte[] head = {0x02, 0x01, 0x06, 0x03, 0x03, 0x02, 0x78, (byte) (name.length + 1), 0x09};
        System.arraycopy(head, 0, record, 0, head.length);
        System.arraycopy(name, 0, record, 9, name.length);
        return record;
    }

    /** Shows its advertisement to the app's LE scan, once the app scans. */
    void advertise(boolean pairMode) throws Exception {
        Field f = A2Controller.class.getDeclaredField("bleScanCallback");
        f.setAccessible(true);
        LeScanCallback scan = (LeScanCallback) f.get(A2Controller.getInstance());
        AppHost.waitFor(() -> shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().contains(scan));
        scan.onLeScan(device, -60, advertisement(pairMode));
    }

    /** The 4-byte address write is random digits: its completion is not told, as in the SDK's test. */
    @Override
    boolean passOnWrite(BluetoothGattCharacteristic c) {
        return c.getValue().length != 4;
    }

    /** Takes the pairing link: gives its password, takes its id, answers the handshake and hangs up. */
    void pair() {
        int from = written.size();
        accept();
        waitIndicationsOn(handshake);
        indicate(handshake, concat(0xA0, PASSWORD));
        id = String.format("%08x", readIntBE(write(from)));
        indicate(handshake, concat(0xA1, RANDOM));
        write(from + 3);
        dropLink();
    }

    /** Takes a link in data mode: answers the handshake, then indicates its measurement frames. */
    void measure(byte[]... frames) {
        int from = written.size();
        accept();
        waitIndicationsOn(handshake);
        indicate(handshake, concat(0xA1, RANDOM));
        waitIndicationsOn(measurement);
        write(from + 2);
        for (byte[] frame : frames) {
            indicate(measurement, frame);
        }
    }

    /** kg (IEEE-11073 FLOAT, one decimal), now in the scale's clock, impedances 500 and 450, user 1. */
    static byte[] weightFrame(int tenthsOfKg) {
        long t = DeviceTimeUtils.nowSince2010Millis() / 1000;
        return new byte[] {0x00, (byte) tenthsOfKg, (byte) (tenthsOfKg >> 8), 0x00, (byte) 0xFF, (byte) t,
                (byte) (t >> 8), (byte) (t >> 16), (byte) (t >> 24), (byte) 0x88, 0x13, 0x00, (byte) 0xFF,
                (byte) 0x94, 0x11, 0x00, (byte) 0xFF, 0x01};
    }

    static int readIntBE(byte[] b) {
        return (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | b[3] & 0xff;
    }

    static byte[] concat(int head, byte[] tail) {
        byte[] out = new byte[tail.length + 1];
        out[0] = (byte) head;
        System.arraycopy(tail, 0, out, 1, tail.length);
        return out;
    }
}
