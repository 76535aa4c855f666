package gz.lifesense.pedometer.protobuf;

import com.google.a.de;
import com.google.a.df;
import com.google.a.ev;
import com.google.a.fn;

/**
 * All numbers are negative and each equals -(index + 1): EEC_system has index 0 and number -1, and
 * EEC_userExitWxAccount has index 9 and number -10.
 */
public enum BluetoothProtobuf$EmErrorCode implements fn {
    EEC_system(0, -1),
    EEC_needAuth(1, -2),
    EEC_sessionTimeout(2, -3),
    EEC_decode(3, -4),
    EEC_deviceIsBlock(4, -5),
    EEC_serviceUnAvalibleInBackground(5, -6),
    EEC_deviceProtoVersionNeedUpdate(6, -7),
    EEC_phoneProtoVersionNeedUpdate(7, -8),
    EEC_maxReqInQueue(8, -9),
    EEC_userExitWxAccount(9, -10);

    /**
     * Each of these must equal the value given to its constant's constructor, because valueOf(int)
     * switches on them.
     */
    public static final int EEC_decode_VALUE = -4;
    public static final int EEC_deviceIsBlock_VALUE = -5;
    public static final int EEC_deviceProtoVersionNeedUpdate_VALUE = -7;
    public static final int EEC_maxReqInQueue_VALUE = -9;
    public static final int EEC_needAuth_VALUE = -2;
    public static final int EEC_phoneProtoVersionNeedUpdate_VALUE = -8;
    public static final int EEC_serviceUnAvalibleInBackground_VALUE = -6;
    public static final int EEC_sessionTimeout_VALUE = -3;
    public static final int EEC_system_VALUE = -1;
    public static final int EEC_userExitWxAccount_VALUE = -10;
    private static ev<BluetoothProtobuf$EmErrorCode> internalValueMap;
    private static final BluetoothProtobuf$EmErrorCode[] VALUES;
    private final int index;
    private final int value;

    static {
        internalValueMap = new BluetoothProtobuf$EmErrorCode$1();
        VALUES = values();
    }

    BluetoothProtobuf$EmErrorCode(int index, int value) {
        this.index = index;
        this.value = value;
    }

    public static final de getDescriptor() {
        // The fixed position 1 ties this enum to its place in BluetoothProtobuf's descriptor.
        return (de) BluetoothProtobuf.getDescriptor().e().get(1);
    }

    public static ev<BluetoothProtobuf$EmErrorCode> internalGetValueMap() {
        return internalValueMap;
    }

    public final int getNumber() {
        return this.value;
    }

    /**
     * Only -1 through -10 map to a constant. Zero, any positive number, and anything below -10
     * return null.
     */
    public static BluetoothProtobuf$EmErrorCode valueOf(int value) {
        switch (value) {
            case -10:
                return EEC_userExitWxAccount;
            case -9:
                return EEC_maxReqInQueue;
            case -8:
                return EEC_phoneProtoVersionNeedUpdate;
            case -7:
                return EEC_deviceProtoVersionNeedUpdate;
            case -6:
                return EEC_serviceUnAvalibleInBackground;
            case -5:
                return EEC_deviceIsBlock;
            case -4:
                return EEC_decode;
            case -3:
                return EEC_sessionTimeout;
            case -2:
                return EEC_needAuth;
            case -1:
                return EEC_system;
            default:
                return null;
        }
    }

    public final df getValueDescriptor() {
        // The lookup uses index, not the number. EEC_decode has index 3 but number -4.
        return (df) getDescriptor().e().get(this.index);
    }

    public final de getDescriptorForType() {
        return getDescriptor();
    }

    /**
     * A descriptor from another enum type throws IllegalArgumentException. Otherwise desc.a()
     * indexes VALUES and must lie in 0..9.
     */
    public static BluetoothProtobuf$EmErrorCode valueOf(df desc) {
        if (desc.f() == getDescriptor()) {
            return VALUES[desc.a()];
        }
        throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
}
