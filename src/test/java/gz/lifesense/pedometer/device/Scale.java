/*
 * Simulates an A2 scale for the app's BLE stack: advertise hands a scan record to the callback the
 * app's A2Controller registered, and pair or measure play the scale's side of a link over the
 * handshake and measurement characteristics. The id learned in pair is kept in the object and goes
 * into later advertisements, so a scale is paired before it advertises in data mode under the id
 * the app gave it.
 */
package gz.lifesense.pedometer.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;

import gz.lifesense.blesdk.a2.A2Scale;
import gz.lifesense.blesdk.a2.common.A2Controller;
import gz.lifesense.blesdk.a2.util.ByteUtils;
import gz.lifesense.blesdk.a2.util.DeviceTimeUtils;
import gz.lifesense.pedometer.AppHost;

import org.robolectric.util.ReflectionHelpers;

/** The A2 scale of the device jobs: pairing gives it the 8-digit id it then advertises. */
final class Scale extends A2Scale {

    /** The number printed on it: its serial's (12 hex digits) two halves in decimal. */
    final String sn = String.format("%08d%08d", Integer.parseInt(serial.substring(0, 6), 16),
            Integer.parseInt(serial.substring(6), 16));
    final String model;
    /** The id written by the phone at pairing, which the scale advertises in data mode. */
    String id = "00000000";

    /**
     * The serial is the low 48 bits of nanoTime as 12 upper-case hex digits; each six-digit half
     * is at most FFFFFF = 16777215, so both %08d parts of sn always fit eight digits.
     */
    Scale(String mac, String model) {
        super(mac, String.format("%012X", System.nanoTime() & 0xFFFFFFFFFFFFL));
        this.model = model;
    }

    /** Shows its advertisement to the app's LE scan, once the app scans. */
    void advertise(boolean pairMode) {
        // The app's scan callback is read from the controller's private field, and the wait holds
        // until the adapter lists it among active LE scans, so nothing is delivered before the app
        // is scanning.
        LeScanCallback scan = ReflectionHelpers.getField(A2Controller.getInstance(), "bleScanCallback");
        AppHost.waitFor(() -> shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().contains(scan));
        // The advertised name is a mode digit, the model and the id; in pair mode with model 103b0
        // and no id yet it reads 1103b000000000.
        String local = (pairMode ? "1" : "0") + model + id;
        shadowOf(device).setName(local);
        scan.onLeScan(device, -60, advertisement(local, 0x06));
    }

    /** Takes the pairing link: gives its password, takes its id, answers the handshake and hangs up. */
    void pair() {
        // Writes recorded before this link are skipped: indexes from this size onward belong to
        // this link.
        int from = written.size();
        accept();
        waitIndicationsOn(handshake);
        indicate(handshake, ByteUtils.concat(new byte[] {(byte) 0xA0}, PASSWORD));
        // The phone's first write on this link is read as an int by ByteUtils.readIntBE at offset
        // 0 and kept as eight lower-case hex digits, so 255 gives 000000ff.
        id = String.format("%08x", ByteUtils.readIntBE(write(from), 0));
        indicate(handshake, ByteUtils.concat(new byte[] {(byte) 0xA1}, RANDOM));
        write(from + 3);
        dropLink();
    }

    /** Takes a link in data mode: answers the handshake, then indicates its measurement frames. */
    void measure(byte[]... frames) {
        int from = written.size();
        accept();
        waitIndicationsOn(handshake);
        indicate(handshake, ByteUtils.concat(new byte[] {(byte) 0xA1}, RANDOM));
        waitIndicationsOn(measurement);
        // Reaches this link's write at index from + 2 before any frame is indicated, one index
        // earlier than pair.
        write(from + 2);
        for (byte[] frame : frames) {
            indicate(measurement, frame);
        }
    }

    /** 0.1 kg units, now in the scale's clock. */
    static byte[] weightFrame(int tenthsOfKg) {
        // Milliseconds divided by 1000 give whole seconds for the frame's timestamp.
        return weightFrame(tenthsOfKg, DeviceTimeUtils.nowSince2010Millis() / 1000);
    }
}
