/*
 * Runs on the response timer once frames stop, saving the records collected by
 * BluetoothProtobufManager. When the shared list is non-empty, it stores them with the current
 * account, member, device and device serial, then rebuilds the member's record filter. It notifies
 * the listener if any record has non-zero steps, clears the list and asks the application to
 * upload. With an empty list, it does nothing.
 */
package gz.lifesense.pedometer.protobuf;

import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.util.LogUtils;
import gz.lifesense.pedometer.db.DBManager;
import gz.lifesense.pedometer.model.Device;

import java.text.SimpleDateFormat;
import java.util.TimerTask;

class PedometerDataSaveTask extends TimerTask {
	final BluetoothProtobufManager manager;

	PedometerDataSaveTask(BluetoothProtobufManager bluetoothProtobufManager) {
		manager = bluetoothProtobufManager;
	}

	@Override
	public void run() {
		LogUtils.logInfo(manager.logTag, "onBluetoothResponse");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (BluetoothProtobufManager.pedometerDataList != null && BluetoothProtobufManager.pedometerDataList.size() > 0) {
			DBManager db = DBManager.getInstance(manager.context);

			String deviceId = manager.shareManager.getCurrentDeviceId();
			String accountId = manager.shareManager.getCurrentAccountId();
			String memberId = manager.shareManager.getCurrentMemberId();

			// An unknown device still lets the records save, with an empty serial.
			Device device = db.TDevice().get(deviceId);
			String sn;
			if (device != null) {
				sn = device.getSn();
			} else {
				sn = "";
			}
			LogUtils.logInfo("DIANLIANG", "~~~~~~~~listData===\n" + BluetoothProtobufManager.pedometerDataList.toString());

			db.TPedometerRecord().addList(accountId, memberId, deviceId, sn,
					BluetoothProtobufManager.pedometerDataList);
			db.TPedometerRecordFilter().initData(memberId);
			LogUtils.logError(manager.logTag, "保存数据完毕-----");
			LogUtils.logInfo(manager.logTag, "accountId==" + accountId);
			LogUtils.logInfo(manager.logTag, "memberId==" + memberId);
			LogUtils.logInfo(manager.logTag, "deviceId==" + deviceId);

			// The listener gets the record count only when at least one record has steps; all-zero
			// batches are saved but not reported.
			if (manager.responseListener != null) {
				boolean allZero = true;
				for (int i = 0; i < BluetoothProtobufManager.pedometerDataList.size(); i++) {
					if (BluetoothProtobufManager.pedometerDataList.get(i).Step != 0) {
						allZero = false;
						LogUtils.logInfo(manager.logTag, "步数为" + BluetoothProtobufManager.pedometerDataList.get(i).Step);
					}
				}
				if (!allZero) {
					manager.responseListener.onBluetoothResponse(BluetoothProtobufManager.pedometerDataList.size());
				} else {
					LogUtils.logInfo(manager.logTag, "步数为0");
				}
			} else {
				LogUtils.logInfo(manager.logTag, "onBluetoothResponseListener==null");
			}
			// Cleared after the listener call, so the count reflects the saved batch and later
			// frames start a fresh list.
			BluetoothProtobufManager.pedometerDataList.clear();
			((LifesenseApplication) manager.context.getApplicationContext())
					.uploadPedometerData();
		}
	}
}
