package gz.lifesense.pedometer.protobuf;

import com.google.a.de;
import com.google.a.df;
import com.google.a.ev;
import com.google.a.fn;

/**
 * Each number is a distinct power of two, value = 1 << index, so several fit in one int. For
 * example userNickName | time = 1 | 16 = 17.
 */
public enum BluetoothProtobuf$EmInitRespFieldFilter implements fn {
    EIRFF_userNickName(0, 1),
    EIRFF_platformType(1, 2),
    EIRFF_model(2, 4),
    EIRFF_os(3, 8),
    EIRFF_time(4, 16),
    EIRFF_timeZone(5, 32),
    EIRFF_timeString(6, 64);

    public static final int EIRFF_model_VALUE = 4;
    public static final int EIRFF_os_VALUE = 8;
    public static final int EIRFF_platformType_VALUE = 2;
    public static final int EIRFF_timeString_VALUE = 64;
    public static final int EIRFF_timeZone_VALUE = 32;
    public static final int EIRFF_time_VALUE = 16;
    public static final int EIRFF_userNickName_VALUE = 1;
    private static ev<BluetoothProtobuf$EmInitRespFieldFilter> internalValueMap;
    private static final BluetoothProtobuf$EmInitRespFieldFilter[] VALUES;
    private final int index;
    private final int value;

    static {
        internalValueMap = new BluetoothProtobuf$EmInitRespFieldFilter$1();
        VALUES = values();
    }

    BluetoothProtobuf$EmInitRespFieldFilter(int index, int value) {
        this.index = index;
        this.value = value;
    }

    public static final de getDescriptor() {
        // The fixed position 2 ties this enum to its place in BluetoothProtobuf's descriptor.
        return (de) BluetoothProtobuf.getDescriptor().e().get(2);
    }

    public static ev<BluetoothProtobuf$EmInitRespFieldFilter> internalGetValueMap() {
        return internalValueMap;
    }

    public final int getNumber() {
        return this.value;
    }

    /**
     * Only single bits map to a constant. A combined mask such as 17, zero, or 128 returns null.
     */
    public static BluetoothProtobuf$EmInitRespFieldFilter valueOf(int value) {
        switch (value) {
            case 1:
                return EIRFF_userNickName;
            case 2:
                return EIRFF_platformType;
            case 4:
                return EIRFF_model;
            case 8:
                return EIRFF_os;
            case 16:
                return EIRFF_time;
            case EIRFF_timeZone_VALUE /*32*/:
                return EIRFF_timeZone;
            case EIRFF_timeString_VALUE /*64*/:
                return EIRFF_timeString;
            default:
                return null;
        }
    }

    public final df getValueDescriptor() {
        // The lookup uses index, not the number. EIRFF_os has index 3 but number 8.
        return (df) getDescriptor().e().get(this.index);
    }

    public final de getDescriptorForType() {
        return getDescriptor();
    }

    /**
     * A descriptor from another enum type throws IllegalArgumentException. Otherwise desc.a() must
     * lie in 0..6.
     */
    public static BluetoothProtobuf$EmInitRespFieldFilter valueOf(df desc) {
        if (desc.f() == getDescriptor()) {
            return VALUES[desc.a()];
        }
        throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
}
