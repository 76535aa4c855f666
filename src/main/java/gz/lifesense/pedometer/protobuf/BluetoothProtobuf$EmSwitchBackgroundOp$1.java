package gz.lifesense.pedometer.protobuf;

import com.google.a.ev;

/**
 * Lookup used through internalGetValueMap. An unlisted number yields null.
 */
class BluetoothProtobuf$EmSwitchBackgroundOp$1 implements ev<BluetoothProtobuf$EmSwitchBackgroundOp> {
    BluetoothProtobuf$EmSwitchBackgroundOp$1() {
    }

    public BluetoothProtobuf$EmSwitchBackgroundOp findValueByNumber(int number) {
        return BluetoothProtobuf$EmSwitchBackgroundOp.valueOf(number);
    }
}
