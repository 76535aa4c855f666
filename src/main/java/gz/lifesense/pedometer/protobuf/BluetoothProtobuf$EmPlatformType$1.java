package gz.lifesense.pedometer.protobuf;

import com.google.a.ev;

/**
 * Lookup used through internalGetValueMap. An unlisted number yields null.
 */
class BluetoothProtobuf$EmPlatformType$1 implements ev<BluetoothProtobuf$EmPlatformType> {
    BluetoothProtobuf$EmPlatformType$1() {
    }

    public BluetoothProtobuf$EmPlatformType findValueByNumber(int number) {
        return BluetoothProtobuf$EmPlatformType.valueOf(number);
    }
}
