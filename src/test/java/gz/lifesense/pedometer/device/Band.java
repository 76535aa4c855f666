/*
 * Plays the band against the app. send builds a frame with the next sequence number, indicates it
 * in 20-byte packets, then polls until the phone's writes since that moment add up to a complete
 * frame, which it parses as a Reply. The written packets and the seq counter are shared across
 * calls, so frames go one at a time, each waiting for its answer.
 */
package gz.lifesense.pedometer.device;

import android.bluetooth.BluetoothGattCharacteristic;

import com.google.protobuf.ByteString;

import gz.lifesense.blesdk.a2.Peripheral;
import gz.lifesense.pedometer.AppHost;
import gz.lifesense.pedometer.protobuf.BluetoothProtobuf.BaseRequest;
import gz.lifesense.pedometer.protobuf.BluetoothProtobuf.SendDataToManufacturerSvrRequest;
import gz.lifesense.pedometer.protobuf.BluetoothProtobuf.SendDataToManufacturerSvrResponse;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The band: service A400, the phone writes to A401 and the band indicates on A402. Its frames are
 * FE 01, total length, command, sequence (two bytes each) and a protobuf body, cut into 20-byte
 * packets both ways; the band waits for each answer before it sends the next frame.
 */
public final class Band extends Peripheral {

    final BluetoothGattCharacteristic write = characteristic(uuid("a401"),
            BluetoothGattCharacteristic.PROPERTY_WRITE, null);
    final BluetoothGattCharacteristic indicate = characteristic(uuid("a402"),
            BluetoothGattCharacteristic.PROPERTY_INDICATE, null);
    /**
     * The first frame carries sequence 1; each send takes the current value, then increments it.
     */
    private int seq = 1;

    public Band(String mac) {
        super(mac);
        services.add(service(uuid("a400"), write, indicate));
    }

    /** The phone's answer to a frame. */
    static final class Reply {
        final int cmd, seq;
        final byte[] body;

        Reply(byte[] frame) {
            // Command and sequence are read big-endian from bytes 4 to 7; the FE 01 prefix and the
            // length field are not checked here.
            cmd = (frame[4] & 0xff) << 8 | frame[5] & 0xff;
            seq = (frame[6] & 0xff) << 8 | frame[7] & 0xff;
            body = Arrays.copyOfRange(frame, 8, frame.length);
        }
    }

    static byte[] frame(int cmd, int seq, byte[] body) {
        // The length counts the 8-byte header: a 37-byte body gives 45, sent as 00 2D. The byte
        // casts keep only the low 16 bits of each field.
        int length = body.length + 8;
        byte[] head = {(byte) 0xfe, 1, (byte) (length >> 8), (byte) length, (byte) (cmd >> 8), (byte) cmd,
                (byte) (seq >> 8), (byte) seq};
        // copyOf zero-pads the header to the full length, so the body can be copied in at offset
        // 8.
        byte[] frame = Arrays.copyOf(head, length);
        System.arraycopy(body, 0, frame, 8, body.length);
        return frame;
    }

    /** Sends a frame in 20-byte packets and waits for the phone's answer. */
    Reply send(int cmd, byte[] body) {
        // The packet count is taken before sending, so earlier writes are ignored; a 45-byte frame
        // goes out as 20, 20 and 5 bytes.
        int from = written.size();
        byte[] frame = frame(cmd, seq++, body);
        for (int i = 0; i < frame.length; i += 20) {
            indicate(indicate, Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
        }
        AppHost.waitFor(() -> answer(from) != null);
        return new Reply(answer(from));
    }

    /** The frame the phone wrote from packet index from on, once complete. */
    byte[] answer(int from) {
        byte[] b = written(from);
        // Complete once bytes 2 and 3 (the length) are present and the bytes gathered reach that
        // length; anything shorter gives null, and waitFor keeps polling.
        return b.length >= 4 && b.length >= ((b[2] & 0xff) << 8 | b[3] & 0xff) ? b : null;
    }

    /** Sends manufacturer data (hex text such as "C7...") and returns the text of the answer. */
    String sendData(String data) throws Exception {
        Reply reply = send(10002, SendDataToManufacturerSvrRequest.newBuilder()
                .setBaseRequest(BaseRequest.getDefaultInstance()).setData(ByteString.copyFromUtf8(data)).build()
                .toByteArray());
        // The phone must answer 10002 with 20002; any other command fails the test.
        if (reply.cmd != 20002) {
            throw new AssertionError("answer " + reply.cmd);
        }
        return SendDataToManufacturerSvrResponse.parseFrom(reply.body).getData().toStringUtf8();
    }

    /** Seconds since 1970 that the band writes for today's hour (the app reads them as UTC+8). */
    static String bandTime(int hour) {
        Calendar c = Calendar.getInstance();
        // Sets the hour minus 8 in the default zone: hour 8 becomes midnight, and an hour below 8
        // rolls back to the day before, since Calendar is lenient. Leftover milliseconds are
        // dropped by the division, and the seconds go out as 8 hex digits.
        c.set(Calendar.HOUR_OF_DAY, hour - 8);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return String.format("%08x", c.getTimeInMillis() / 1000);
    }

    /** Steps, time, examount 100, 123.4 kcal, 30 min, 800 m, status 5 (battery level). */
    static String stepRecord(int steps, int hour) {
        // Steps take 6 hex digits (1000 gives 0003e8); 0064 is 100, 001e is 30 and 0320 is 800,
        // matching the fields listed above.
        return String.format("%06x", steps) + bandTime(hour) + "0064" + "ff0004d2" + "001e" + "0320" + "05";
    }
}
