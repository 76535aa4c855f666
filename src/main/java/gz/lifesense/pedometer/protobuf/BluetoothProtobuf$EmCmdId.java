package gz.lifesense.pedometer.protobuf;

import com.google.a.de;
import com.google.a.df;
import com.google.a.ev;
import com.google.a.fn;

/**
 * Command ids. index is the declaration position and value is the number returned by getNumber.
 * Requests use 1000x, responses 2000x and pushes 3000x, and ECI_err_decode is 29999.
 */
public enum BluetoothProtobuf$EmCmdId implements fn {
    ECI_none(0, 0),
    ECI_req_auth(1, 10001),
    ECI_req_sendDataToManufacturerSvr(2, 10002),
    ECI_req_init(3, 10003),
    ECI_resp_auth(4, 20001),
    ECI_resp_sendDataToManufacturerSvr(5, 20002),
    ECI_resp_init(6, 20003),
    ECI_push_manufacturerSvrSendData(7, 30001),
    ECI_push_switchView(8, 30002),
    ECI_push_switchBackgroud(9, 30003),
    ECI_err_decode(10, 29999);

    /**
     * Each of these must equal the value given to its constant's constructor, because valueOf(int)
     * switches on them.
     */
    public static final int ECI_err_decode_VALUE = 29999;
    public static final int ECI_none_VALUE = 0;
    public static final int ECI_push_manufacturerSvrSendData_VALUE = 30001;
    public static final int ECI_push_switchBackgroud_VALUE = 30003;
    public static final int ECI_push_switchView_VALUE = 30002;
    public static final int ECI_req_auth_VALUE = 10001;
    public static final int ECI_req_init_VALUE = 10003;
    public static final int ECI_req_sendDataToManufacturerSvr_VALUE = 10002;
    public static final int ECI_resp_auth_VALUE = 20001;
    public static final int ECI_resp_init_VALUE = 20003;
    public static final int ECI_resp_sendDataToManufacturerSvr_VALUE = 20002;
    private static ev<BluetoothProtobuf$EmCmdId> internalValueMap;
    private static final BluetoothProtobuf$EmCmdId[] VALUES;
    private final int index;
    private final int value;

    static {
        internalValueMap = new BluetoothProtobuf$EmCmdId$1();
        // values() returns a fresh array on every call. Caching it lets valueOf(df) index without
        // copying.
        VALUES = values();
    }

    BluetoothProtobuf$EmCmdId(int index, int value) {
        this.index = index;
        this.value = value;
    }

    public static final de getDescriptor() {
        // The fixed position 0 ties this enum to its place in BluetoothProtobuf's descriptor. The
        // sibling enums use 1, 2, 3, 4 and 7, so the positions must stay in step.
        return (de) BluetoothProtobuf.getDescriptor().e().get(0);
    }

    public static ev<BluetoothProtobuf$EmCmdId> internalGetValueMap() {
        return internalValueMap;
    }

    public final int getNumber() {
        return this.value;
    }

    /**
     * Unlisted numbers such as 5, 10004 or any negative return null rather than throwing, so
     * callers must null-check.
     */
    public static BluetoothProtobuf$EmCmdId valueOf(int value) {
        switch (value) {
            case 0:
                return ECI_none;
            case ECI_req_auth_VALUE /*10001*/:
                return ECI_req_auth;
            case ECI_req_sendDataToManufacturerSvr_VALUE /*10002*/:
                return ECI_req_sendDataToManufacturerSvr;
            case ECI_req_init_VALUE /*10003*/:
                return ECI_req_init;
            case ECI_resp_auth_VALUE /*20001*/:
                return ECI_resp_auth;
            case ECI_resp_sendDataToManufacturerSvr_VALUE /*20002*/:
                return ECI_resp_sendDataToManufacturerSvr;
            case ECI_resp_init_VALUE /*20003*/:
                return ECI_resp_init;
            case ECI_push_manufacturerSvrSendData_VALUE /*30001*/:
                return ECI_push_manufacturerSvrSendData;
            case ECI_push_switchView_VALUE /*30002*/:
                return ECI_push_switchView;
            case ECI_push_switchBackgroud_VALUE /*30003*/:
                return ECI_push_switchBackgroud;
            case ECI_err_decode_VALUE /*29999*/:
                return ECI_err_decode;
            default:
                return null;
        }
    }

    public final df getValueDescriptor() {
        // The lookup uses index, not the number. ECI_req_auth has index 1 but number 10001.
        return (df) getDescriptor().e().get(this.index);
    }

    public final de getDescriptorForType() {
        return getDescriptor();
    }

    /**
     * A descriptor from another enum type throws IllegalArgumentException. Otherwise desc.a()
     * indexes VALUES, so it must lie in 0..10 or the array access throws.
     */
    public static BluetoothProtobuf$EmCmdId valueOf(df desc) {
        if (desc.f() == getDescriptor()) {
            return VALUES[desc.a()];
        }
        throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
}
