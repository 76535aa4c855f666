package gz.lifesense.pedometer.protobuf;

import com.google.a.ev;

/**
 * Lookup used through internalGetValueMap. An unlisted number yields null, not an exception.
 */
class BluetoothProtobuf$EmErrorCode$1 implements ev<BluetoothProtobuf$EmErrorCode> {
    BluetoothProtobuf$EmErrorCode$1() {
    }

    public BluetoothProtobuf$EmErrorCode findValueByNumber(int number) {
        return BluetoothProtobuf$EmErrorCode.valueOf(number);
    }
}
