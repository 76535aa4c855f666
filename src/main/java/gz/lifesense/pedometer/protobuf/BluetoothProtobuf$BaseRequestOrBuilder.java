package gz.lifesense.pedometer.protobuf;

import com.google.a.fl;

/**
 * Declares no accessors of its own; it has only the members inherited from fl.
 */
public interface BluetoothProtobuf$BaseRequestOrBuilder extends fl {
}
