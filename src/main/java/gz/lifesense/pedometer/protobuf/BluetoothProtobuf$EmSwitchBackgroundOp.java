package gz.lifesense.pedometer.protobuf;

import com.google.a.de;
import com.google.a.df;
import com.google.a.ev;
import com.google.a.fn;

/**
 * Numbers run 1..3 with value = index + 1. ESBO_sleep has index 2 and number 3.
 */
public enum BluetoothProtobuf$EmSwitchBackgroundOp implements fn {
    ESBO_enterBackground(0, 1),
    ESBO_enterForground(1, 2),
    ESBO_sleep(2, 3);

    public static final int ESBO_enterBackground_VALUE = 1;
    public static final int ESBO_enterForground_VALUE = 2;
    public static final int ESBO_sleep_VALUE = 3;
    private static ev<BluetoothProtobuf$EmSwitchBackgroundOp> internalValueMap;
    private static final BluetoothProtobuf$EmSwitchBackgroundOp[] VALUES;
    private final int index;
    private final int value;

    static {
        internalValueMap = new BluetoothProtobuf$EmSwitchBackgroundOp$1();
        VALUES = values();
    }

    BluetoothProtobuf$EmSwitchBackgroundOp(int index, int value) {
        this.index = index;
        this.value = value;
    }

    public static final de getDescriptor() {
        // Position 7 in BluetoothProtobuf's descriptor, not 5 after EmPlatformType's 4. Keep it
        // matched to the descriptor.
        return (de) BluetoothProtobuf.getDescriptor().e().get(7);
    }

    public static ev<BluetoothProtobuf$EmSwitchBackgroundOp> internalGetValueMap() {
        return internalValueMap;
    }

    public final int getNumber() {
        return this.value;
    }

    /**
     * Zero, negatives and anything above 3 return null.
     */
    public static BluetoothProtobuf$EmSwitchBackgroundOp valueOf(int value) {
        switch (value) {
            case 1:
                return ESBO_enterBackground;
            case 2:
                return ESBO_enterForground;
            case 3:
                return ESBO_sleep;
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
     * A descriptor from another type throws IllegalArgumentException. Otherwise desc.a() must lie
     * in 0..2.
     */
    public static BluetoothProtobuf$EmSwitchBackgroundOp valueOf(df desc) {
        if (desc.f() == getDescriptor()) {
            return VALUES[desc.a()];
        }
        throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
}
