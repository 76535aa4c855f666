package gz.lifesense.pedometer.protobuf;

import com.google.a.de;
import com.google.a.df;
import com.google.a.ev;
import com.google.a.fn;

/**
 * Numbers run 1..7 with value = index + 1. EPT_ios has index 0 and number 1.
 */
public enum BluetoothProtobuf$EmPlatformType implements fn {
    EPT_ios(0, 1),
    EPT_andriod(1, 2),
    EPT_wp(2, 3),
    EPT_s60v3(3, 4),
    EPT_s60v5(4, 5),
    EPT_s40(5, 6),
    EPT_bb(6, 7);

    public static final int EPT_andriod_VALUE = 2;
    public static final int EPT_bb_VALUE = 7;
    public static final int EPT_ios_VALUE = 1;
    public static final int EPT_s40_VALUE = 6;
    public static final int EPT_s60v3_VALUE = 4;
    public static final int EPT_s60v5_VALUE = 5;
    public static final int EPT_wp_VALUE = 3;
    private static ev<BluetoothProtobuf$EmPlatformType> internalValueMap;
    private static final BluetoothProtobuf$EmPlatformType[] VALUES;
    private final int index;
    private final int value;

    static {
        internalValueMap = new BluetoothProtobuf$EmPlatformType$1();
        VALUES = values();
    }

    BluetoothProtobuf$EmPlatformType(int index, int value) {
        this.index = index;
        this.value = value;
    }

    public static final de getDescriptor() {
        // The fixed position 4 ties this enum to its place in BluetoothProtobuf's descriptor.
        return (de) BluetoothProtobuf.getDescriptor().e().get(4);
    }

    public static ev<BluetoothProtobuf$EmPlatformType> internalGetValueMap() {
        return internalValueMap;
    }

    public final int getNumber() {
        return this.value;
    }

    /**
     * Zero, negatives and anything above 7 return null rather than throwing.
     */
    public static BluetoothProtobuf$EmPlatformType valueOf(int value) {
        switch (value) {
            case 1:
                return EPT_ios;
            case 2:
                return EPT_andriod;
            case 3:
                return EPT_wp;
            case 4:
                return EPT_s60v3;
            case 5:
                return EPT_s60v5;
            case 6:
                return EPT_s40;
            case 7:
                return EPT_bb;
            default:
                return null;
        }
    }

    public final df getValueDescriptor() {
        // The lookup uses index, not the number. EPT_bb has index 6 but number 7.
        return (df) getDescriptor().e().get(this.index);
    }

    public final de getDescriptorForType() {
        return getDescriptor();
    }

    /**
     * A descriptor from another type throws IllegalArgumentException. Otherwise desc.a() must lie
     * in 0..6.
     */
    public static BluetoothProtobuf$EmPlatformType valueOf(df desc) {
        if (desc.f() == getDescriptor()) {
            return VALUES[desc.a()];
        }
        throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
}
