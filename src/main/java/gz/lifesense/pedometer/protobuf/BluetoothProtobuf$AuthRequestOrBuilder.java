package gz.lifesense.pedometer.protobuf;

import com.google.a.fl;
import com.google.a.h;

/**
 * Read-only accessors shared by the message and its builder. Each getX has a hasX that reports
 * whether the field was set. deviceName, language and timeZone each also have a Bytes twin of type
 * h.
 */
public interface BluetoothProtobuf$AuthRequestOrBuilder extends fl {
    h getAesSign();

    int getAuthMethod();

    int getAuthProto();

    BluetoothProtobuf$BaseRequest getBaseRequest();

    BluetoothProtobuf$BaseRequestOrBuilder getBaseRequestOrBuilder();

    String getDeviceName();

    h getDeviceNameBytes();

    String getLanguage();

    h getLanguageBytes();

    h getMd5DeviceTypeAndDeviceId();

    int getProtoVersion();

    String getTimeZone();

    h getTimeZoneBytes();

    boolean hasAesSign();

    boolean hasAuthMethod();

    boolean hasAuthProto();

    boolean hasBaseRequest();

    boolean hasDeviceName();

    boolean hasLanguage();

    boolean hasMd5DeviceTypeAndDeviceId();

    boolean hasProtoVersion();

    boolean hasTimeZone();
}
