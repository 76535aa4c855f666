package gz.lifesense.pedometer.protobuf;

import com.google.a.ev;

/**
 * Lookup used through internalGetValueMap. Any number that is not one of the single listed bits
 * yields null.
 */
class BluetoothProtobuf$EmInitRespFieldFilter$1 implements ev<BluetoothProtobuf$EmInitRespFieldFilter> {
    BluetoothProtobuf$EmInitRespFieldFilter$1() {
    }

    public BluetoothProtobuf$EmInitRespFieldFilter findValueByNumber(int number) {
        return BluetoothProtobuf$EmInitRespFieldFilter.valueOf(number);
    }
}
