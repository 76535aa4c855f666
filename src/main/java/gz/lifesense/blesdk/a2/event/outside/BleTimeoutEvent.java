package gz.lifesense.blesdk.a2.event.outside;

/**
 * BLE 执行超时
 */

public class BleTimeoutEvent {
}
