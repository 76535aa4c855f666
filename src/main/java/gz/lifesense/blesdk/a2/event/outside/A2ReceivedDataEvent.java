/*
 * Event pairing received data, typed only as Object, with a device type and info; nothing here
 * links the data's class to the type.
 */
package gz.lifesense.blesdk.a2.event.outside;

import gz.lifesense.blesdk.a2.model.DeviceInfo;
import gz.lifesense.blesdk.a2.model.DeviceType;

public class A2ReceivedDataEvent {
    public final DeviceType type;
    public final DeviceInfo deviceInfo;
    public final Object data;

    public A2ReceivedDataEvent(DeviceType type, DeviceInfo deviceInfo, Object data) {
        this.type = type;
        this.deviceInfo = deviceInfo;
        this.data = data;
    }
}
