package gz.lifesense.pedometer.protobuf;

import com.google.a.ev;

/**
 * Lookup used through internalGetValueMap. An unlisted number yields null, not an exception.
 */
class BluetoothProtobuf$EmCmdId$1 implements ev<BluetoothProtobuf$EmCmdId> {
    BluetoothProtobuf$EmCmdId$1() {
    }

    public BluetoothProtobuf$EmCmdId findValueByNumber(int number) {
        return BluetoothProtobuf$EmCmdId.valueOf(number);
    }
}
