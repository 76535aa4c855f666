/*
 * Event reporting a pairing outcome as a success flag plus the device type and device info, all
 * stored unchecked as passed to the constructor.
 */
package gz.lifesense.blesdk.a2.event.outside;

import gz.lifesense.blesdk.a2.model.DeviceInfo;
import gz.lifesense.blesdk.a2.model.DeviceType;

public class A2PairEvent {
    public final boolean isSuccess;
    public final DeviceType type;
    public final DeviceInfo deviceInfo;

    public A2PairEvent(boolean isSuccess, DeviceType type, DeviceInfo deviceInfo) {
        this.isSuccess = isSuccess;
        this.type = type;
        this.deviceInfo = deviceInfo;
    }
}
