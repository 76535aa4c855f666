package gz.lifesense.pedometer.protobuf;

import com.google.a.ev;

/**
 * Lookup used through internalGetValueMap. An unlisted number yields null.
 */
class BluetoothProtobuf$EmInitScence$1 implements ev<BluetoothProtobuf$EmInitScence> {
    BluetoothProtobuf$EmInitScence$1() {
    }

    public BluetoothProtobuf$EmInitScence findValueByNumber(int number) {
        return BluetoothProtobuf$EmInitScence.valueOf(number);
    }
}
