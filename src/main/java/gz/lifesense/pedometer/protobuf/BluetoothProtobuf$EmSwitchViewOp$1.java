package gz.lifesense.pedometer.protobuf;

import com.google.a.ev;

/**
 * Lookup used through internalGetValueMap. It hands numbers straight to
 * EmSwitchViewOp.valueOf(int).
 */
class BluetoothProtobuf$EmSwitchViewOp$1 implements ev<BluetoothProtobuf$EmSwitchViewOp> {
    BluetoothProtobuf$EmSwitchViewOp$1() {
    }

    public BluetoothProtobuf$EmSwitchViewOp findValueByNumber(int number) {
        return BluetoothProtobuf$EmSwitchViewOp.valueOf(number);
    }
}
