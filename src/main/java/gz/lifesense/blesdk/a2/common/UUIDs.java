package gz.lifesense.blesdk.a2.common;

import java.util.UUID;

public class UUIDs
{
    
    /**
     * Bluetooth identifiers built on the standard 128-bit base UUID, each carrying a 16-bit short
     * value in its first field. The first group covers the Device Information service, its string
     * characteristics and the Client Characteristic Configuration descriptor used to enable
     * notifications. The rest pair each custom measurement service with its measurement
     * characteristic.
     */
    public static final UUID DEVICE_INFORMATION = UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb");
    
    /**
     * Descriptor written to turn notifications or indications on for a characteristic.
     */
    public static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    
    public static final UUID SERIAL_NUMBER_STRING = UUID.fromString("00002A25-0000-1000-8000-00805f9b34fb");
    
    public static final UUID ICDL = UUID.fromString("00002A2A-0000-1000-8000-00805f9b34fb");
    
    public static final UUID FIRMWARE_REVISION_STRING = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    
    public static final UUID HARDWARE_REVISION_STRING = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    
    public static final UUID SOFTWARE_REVISION_STRING = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    
    public static final UUID UUID_8A81 = UUID.fromString("00008a81-0000-1000-8000-00805f9b34fb");
    
    public static final UUID UUID_8A82 = UUID.fromString("00008a82-0000-1000-8000-00805f9b34fb");
    
    // ***************体重秤服务****************
    public final static UUID UUID_WEIGHT = UUID.fromString("00007802-0000-1000-8000-00805f9b34fb");
    
    public final static UUID UUID_WEIGHT_MEASUREMENT = UUID.fromString("00008a21-0000-1000-8000-00805f9b34fb");
    
    // ***************血压服务******************
    public final static UUID UUID_BLOOD = UUID.fromString("00007809-0000-1000-8000-00805f9b34fb");
    
    public final static UUID UUID_BLOOD_MEASUREMENT = UUID.fromString("00008a91-0000-1000-8000-00805f9b34fb");
    
    // ***************运动服务******************
    public final static UUID UUID_ACTIVITY = UUID.fromString("00007801-0000-1000-8000-00805f9b34fb");
    
    public final static UUID UUID_ACTIVITY_MEASUREMENT = UUID.fromString("00008a11-0000-1000-8000-00805f9b34fb");
    
    // ***************身高服务******************
    public final static UUID UUID_HEIGHT = UUID.fromString("00007803-0000-1000-8000-00805f9b34fb");
    
    public final static UUID UUID_HEIGHT_MEASUREMENT = UUID.fromString("00008a31-0000-1000-8000-00805f9b34fb");
    
    /**
     * Each row puts the measurement characteristic first and its service second, so code reading a
     * row must use index 1 to find the service and index 0 to find the characteristic within it.
     */
    public final static UUID[][] MEASUREMENT_UUIDS = {
            {UUID_ACTIVITY_MEASUREMENT, UUID_ACTIVITY}, {UUID_BLOOD_MEASUREMENT, UUID_BLOOD},
            {UUID_WEIGHT_MEASUREMENT, UUID_WEIGHT}, {UUID_HEIGHT_MEASUREMENT, UUID_HEIGHT}};
    
}
