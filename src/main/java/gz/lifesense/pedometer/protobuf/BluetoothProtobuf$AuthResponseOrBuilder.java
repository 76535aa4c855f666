package gz.lifesense.pedometer.protobuf;

import com.google.a.fl;
import com.google.a.h;

/**
 * Accessors for the auth reply. Check hasAesSessionKey and hasBaseResponse before relying on
 * either value.
 */
public interface BluetoothProtobuf$AuthResponseOrBuilder extends fl {
    h getAesSessionKey();

    BluetoothProtobuf$BaseResponse getBaseResponse();

    BluetoothProtobuf$BaseResponseOrBuilder getBaseResponseOrBuilder();

    boolean hasAesSessionKey();

    boolean hasBaseResponse();
}
