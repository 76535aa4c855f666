package gz.lifesense.blesdk.a2.event.outside;

/**
 * 当前BLE Action执行完毕
 */

public class BleActionFinishedEvent {
}
