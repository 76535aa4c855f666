/*
 * Shared constants for the BLE layer: message codes, Bundle and Intent extra keys, advertisement
 * parsing values, SharedPreferences keys and device source codes. The scan callback uses the extra
 * keys, MSG_SCAN_DEVICE and ACTION_SCAN_DEVICE to build and route its results, and
 * A2BlePreferences uses the preference keys.
 */
package gz.lifesense.blesdk.a2.common;

public class A2BleConstant
{
    public static final int HRP_CONNECT_MSG = 0x01;
    
    public static final int HRP_DISCONNECT_MSG = 0x02;
    
    public static final int HRP_READY_MSG = 0x03;
    
    public static final int HRP_VALUE_MSG = 0x04;
    
    public static final int GATT_DEVICE_FOUND_MSG = 0x05;
    
    public static final int GATT_CHARACTERISTIC_RSSI_MSG = 0x06;
    
    /**
     * Has the same value as HRP_CONNECT_MSG, so the two codes cannot be told apart by value alone.
     */
    public static final int MSG_READ_MEASUREMENTDATA = 0x01;
    
    /**
     * Set as Message.what on scan results sent to the controller's scan Handler.
     */
    public static final int MSG_SCAN_DEVICE = 177001;
    
    // extra key for broadcast receiver
    public static final String EXTRA_ADDR = "ADDRESS";
    
    public static final String EXTRA_UUID = "UUID";
    
    public static final String EXTRA_VALUE = "VALUE";
    
    public static final String EXTRA_STATUS = "STATUS";
    
    public static final String EXTRA_DEVICE = "DEVICE";
    
    public static final String EXTRA_NAME_BLUETOOTHDEVICE = "BluetoothDevice";
    
    public static final String EXTRA_NAME_SCAN = "scan";
    
    public static final String EXTRA_RSSI = "RSSI";
    
    public static final String EXTRA_CONNECTED = "CONNECTED";
    
    public static final String EXTRA_NAME_CONTROL_TYPE = "control_type";
    
    public static final String EXTRA_FIRMWARE_VERSION = "gz.lifesense.blesdk.a2.hrpservice.firmwareversion";
    
    public static final String MANF_NAME = "gz.lifesense.blesdk.a2.hrpservice.manfname";
    
    public static final String SERIAL_STRING = "gz.lifesense.blesdk.a2.hrpservice.serialstring";
    
    public static final String ICDL_VALUE = "gz.lifesense.blesdk.a2.hrpservice.icdl";
    
    public static final String HRM_VALUE = "gz.lifesense.blesdk.a2.hrpservice.hrmval";
    
    public static final String BSL_VALUE = "gz.lifesense.blesdk.a2.hrpservice.bslval";
    
    public static final String HRM_EEVALUE = "gz.lifesense.blesdk.a2.hrpservice.eeval";
    
    public static final String HRM_RRVALUE = "gz.lifesense.blesdk.a2.hrpservice.rrval";
    
    /**
     * Boolean extra in each scan result, true when the advertisement's pair flag was set.
     */
    public static final String EXTRA_ISPAIRMODE = "ISPAIRMODE";
    
    /**
     * Covers bits 0 and 1 of the advertisement Flags byte, the limited and general discoverable
     * bits; a record with neither bit set is treated as a broadcast-only packet and is not
     * reported.
     */
    public static final int LIMITED_AND_GENERAL_DISC_MASK = 0x03;
    
    /**
     * Flags AD type.
     */
    public static final int ADV_DATA_FLAG = 1;
    
    // reset compoent of energy expended field
    public static final int RESET_ENERGY_EXPANDED = 1;
    
    /**
     * Holds the whole raw advertisement, so a receiver can parse fields the scan callback did not
     * extract.
     */
    public static final String EXTRA_SCANRECORD = "SCANRECORD";
    
    /**
     * Tells where a device entry came from; the scan callback always sets DEVICE_SOURCE_SCAN.
     */
    public static final String EXTRA_SOURCE = "SOURCE";
    
    // SharedPreferences
    public final static String SHAREDPREFERENCES_NAME = "BLE";
    
    /**
     * Stored per device as "password_" plus the device's serial string with any colons removed.
     */
    public static final String SP_KEY_PASSWORD = "password";
    
    /**
     * Its stored value is compared, ignoring case, against the serial slice of each advertisement
     * during auto-scan.
     */
    public static final String SP_KEY_BROADCASTNAME = "broadcastName";
    
    public static final String SP_KEY_SERIAL = "serialString";
    
    /**
     * 设备数据来源 - 扫描
     */
    public static final int DEVICE_SOURCE_SCAN = 0;
    
    /**
     * 设备数据来源 - 已配对
     */
    public static final int DEVICE_SOURCE_BONDED = 1;
    
    /**
     * 设备数据来源 - 已连接
     */
    public static final int DEVICE_SOURCE_CONNECTED = 2;
    
    /**
     * 扫描到设备的内部广播
     */
    public final static String ACTION_SCAN_DEVICE = "gz.lifesense.blesdk.a2.scan_device";
    
}
