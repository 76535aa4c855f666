package gz.lifesense.pedometer.protobuf;

import com.google.a.fl;
import com.google.a.h;

/**
 * errCode and errMsg each have a has-method; check it before treating the value as sent.
 */
public interface BluetoothProtobuf$BaseResponseOrBuilder extends fl {
    int getErrCode();

    String getErrMsg();

    h getErrMsgBytes();

    boolean hasErrCode();

    boolean hasErrMsg();
}
