/*
 * Timer task that writes BluetoothProtobufManager's queued hex chunks to the Bluetooth
 * characteristic, one chunk per run, after converting each chunk to bytes. Once every chunk is
 * written, it cancels itself and the send timer.
 */
package gz.lifesense.pedometer.protobuf;

import gz.lifesense.pedometer.util.LogUtils;

import java.util.TimerTask;

class ProtobufSendTask extends TimerTask {
	final BluetoothProtobufManager manager;

	ProtobufSendTask(BluetoothProtobufManager bluetoothProtobufManager) {
		manager = bluetoothProtobufManager;
	}

	@Override
	public void run() {
		if (BluetoothProtobufManager.sendIndex < manager.sendChunks.size()) {
			byte[] byteData = HexUtil.hexToBytes(manager.sendChunks.get(
					BluetoothProtobufManager.sendIndex).toCharArray());
			LogUtils.logInfo("detail", "----发送数据sendDatai=" + BluetoothProtobufManager.sendIndex
					+ ",,,," + manager.sendChunks.get(BluetoothProtobufManager.sendIndex));
			manager.bluetoothManager.writeCharacteristic(byteData);
		} else {
			// The index still advances after cancelling; startSending resets it for the next
			// frame.
			cancel();
			manager.sendTimer.cancel();
		}
		BluetoothProtobufManager.sendIndex++;
	}
}
