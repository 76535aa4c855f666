package gz.lifesense.pedometer.protobuf;

import com.google.a.de;
import com.google.a.df;
import com.google.a.ev;
import com.google.a.fn;

/**
 * Numbers start at 1 and are always index + 1. Zero is not a valid scene.
 */
public enum BluetoothProtobuf$EmInitScence implements fn {
    EIS_deviceChat(0, 1),
    EIS_autoSync(1, 2);

    public static final int EIS_autoSync_VALUE = 2;
    public static final int EIS_deviceChat_VALUE = 1;
    private static ev<BluetoothProtobuf$EmInitScence> internalValueMap;
    private static final BluetoothProtobuf$EmInitScence[] VALUES;
    private final int index;
    private final int value;

    static {
        internalValueMap = new BluetoothProtobuf$EmInitScence$1();
        VALUES = values();
    }

    BluetoothProtobuf$EmInitScence(int index, int value) {
        this.index = index;
        this.value = value;
    }

    public static final de getDescriptor() {
        // The fixed position 3 ties this enum to its place in BluetoothProtobuf's descriptor.
        return (de) BluetoothProtobuf.getDescriptor().e().get(3);
    }

    public static ev<BluetoothProtobuf$EmInitScence> internalGetValueMap() {
        return internalValueMap;
    }

    public final int getNumber() {
        return this.value;
    }

    /**
     * Zero, negatives and anything above 2 return null.
     */
    public static BluetoothProtobuf$EmInitScence valueOf(int value) {
        switch (value) {
            case 1:
                return EIS_deviceChat;
            case 2:
                return EIS_autoSync;
            default:
                return null;
        }
    }

    public final df getValueDescriptor() {
        return (df) getDescriptor().e().get(this.index);
    }

    public final de getDescriptorForType() {
        return getDescriptor();
    }

    /**
     * A descriptor from another type throws IllegalArgumentException. Otherwise desc.a() must be 0
     * or 1.
     */
    public static BluetoothProtobuf$EmInitScence valueOf(df desc) {
        if (desc.f() == getDescriptor()) {
            return VALUES[desc.a()];
        }
        throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
}
