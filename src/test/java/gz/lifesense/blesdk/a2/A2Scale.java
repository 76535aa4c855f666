/*
 * Models the scale as a Peripheral with two services: a device-information service of four
 * readable strings, and a weight service of one writable and two indicating characteristics. The
 * tests drive it through accept, indicate and write. The handshake and measurement fields are the
 * same objects placed in the weight service, so tests can indicate on them directly. The static
 * builders are pure and produce the raw advertisement record and measurement frame that tests feed
 * to the SDK.
 */
package gz.lifesense.blesdk.a2;

import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_INDICATE;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;

import android.bluetooth.BluetoothGattCharacteristic;

import gz.lifesense.blesdk.a2.common.UUIDs;

import java.nio.charset.StandardCharsets;

/**
 * The A2 scale: device information (firmware, serial, hardware, software strings) and the weight
 * service 7802 (the phone writes 8A81; the scale indicates its handshake on 8A82 and its
 * measurements on 8A21).
 */
public class A2Scale extends Peripheral {

    /**
     * Fixed bytes that tests indicate on the handshake characteristic: PASSWORD after a leading
     * 0xA0, RANDOM after 0xA1; the pairing test expects the password to be stored as their hex.
     */
    public static final byte[] PASSWORD = {0x11, 0x22, 0x33, 0x44};
    public static final byte[] RANDOM = {0x0F, 0x0E, 0x0D, 0x0C};

    public final String serial;
    public final BluetoothGattCharacteristic handshake = characteristic(UUIDs.UUID_8A82, PROPERTY_INDICATE, null);
    public final BluetoothGattCharacteristic measurement = characteristic(UUIDs.UUID_WEIGHT_MEASUREMENT,
            PROPERTY_INDICATE, null);

    public A2Scale(String mac, String serial) {
        super(mac);
        this.serial = serial;
        services.add(service(UUIDs.DEVICE_INFORMATION, characteristic(UUIDs.FIRMWARE_REVISION_STRING, PROPERTY_READ,
                "A3.1.02"), characteristic(UUIDs.SERIAL_NUMBER_STRING, PROPERTY_READ, serial),
                characteristic(UUIDs.HARDWARE_REVISION_STRING, PROPERTY_READ, "HW1"),
                characteristic(UUIDs.SOFTWARE_REVISION_STRING, PROPERTY_READ, "SW1")));
        services.add(service(UUIDs.UUID_WEIGHT, characteristic(UUIDs.UUID_8A81, PROPERTY_WRITE, null), handshake,
                measurement));
    }

    /**
     * The 4-byte address is random digits; its confirmation is not passed on, since the SDK would
     * read a leading 0x20 there as the confirmation of the next write.
     */
    @Override
    protected boolean passOnWrite(BluetoothGattCharacteristic c) {
        // Only a 4-byte write has its completion held back; Peripheral has already recorded every
        // write in written before asking this.
        return c.getValue().length != 4;
    }

    /** Flags, the weight service, then the local name (pair flag, model, id) from offset 9. */
    public static byte[] advertisement(String local, int flags) {
        byte[] name = local.getBytes(StandardCharsets.US_ASCII);
        // The length is the 9 header bytes plus the name; for example, a 14-character name gives a
        // 23-byte record whose name length byte is 15 (the name plus its type byte).
        byte[] record = new byte[9 + name.length];
        // Standard BLE AD structures: a length-2 flags entry (type 0x01), a length-3 complete list
        // of 16-bit service UUIDs (type 0x03, id little-endian), then the complete local name
        // (type 0x09).
        byte[] head = {0x02, 0x01, (byte) flags, 0x03, 0x03, 0x02, 0x78, (byte) (name.length + 1), 0x09};
        System.arraycopy(head, 0, record, 0, head.length);
        System.arraycopy(name, 0, record, 9, name.length);
        return record;
    }

    /** kg (IEEE-11073 FLOAT, one decimal), seconds since 2010 in the scale's clock, impedances 500 and 450, user 1. */
    public static byte[] weightFrame(int tenthsOfKg, long t) {
        // Byte 0 holds flags (their unit bits are checked in ScaleSdkTest), bytes 1-4 the weight
        // as mantissa little-endian with exponent 0xFF (-1), so 705 becomes C1 02 00 FF, which
        // reads as 70.5; t fills bytes 5-8 little-endian, cut to 32 bits. Only the low 16 bits of
        // tenthsOfKg survive.
        return new byte[] {0x00, (byte) tenthsOfKg, (byte) (tenthsOfKg >> 8), 0x00, (byte) 0xFF, (byte) t,
                (byte) (t >> 8), (byte) (t >> 16), (byte) (t >> 24), (byte) 0x88, 0x13, 0x00, (byte) 0xFF,
                (byte) 0x94, 0x11, 0x00, (byte) 0xFF, 0x01};
    }
}
