/*
 * On each timer tick, checks Bluetooth state, tries to reconnect the pedometer, manages background
 * scanning for a bound weight scale, and writes one diagnostic report of what it saw. Work runs
 * only when the SDK supports Bluetooth and the adapter is on. The pedometer step always runs
 * before the scale step. The scale step is skipped unless A2Controller is in auto-scan mode and in
 * neither resume nor pair mode.
 */
package gz.lifesense.pedometer;

import android.content.Intent;
import android.util.Log;

import gz.lifesense.blesdk.a2.common.A2Controller;
import gz.lifesense.blesdk.a2.service.A2BleService;
import gz.lifesense.pedometer.util.LogUtils;
import gz.lifesense.pedometer.bluetooth.MyBluetoothManager;
import gz.lifesense.pedometer.db.DBManager;
import gz.lifesense.pedometer.manager.ShareManager;
import gz.lifesense.pedometer.model.Device;
import gz.lifesense.pedometer.model.DeviceBinding;

import java.util.List;
import java.util.TimerTask;

/**
 * ble状态定时器，检查蓝牙设备是否连接的定时器，如果未连接，则尝试连接设备
 */
public class BleStatusTask extends TimerTask {

	final LifesenseApplication app;
	
	public BleStatusTask(LifesenseApplication app){
		this.app = app;
	}

	@Override
	public void run() {
		
		// The application's shareManager is created on demand here, because every later step reads
		// settings from it.
		if(app.shareManager == null) 
			app.shareManager = new ShareManager(app.getApplicationContext());
		
		// Every branch appends to this one buffer, and the buffer is logged once at the end, so
		// each tick produces exactly one report.
		StringBuffer info = new StringBuffer();
		
		info.append("\n\n--------------------");
		info.append("\nBLE基础信息：");
		info.append("\n    supportBLE : "+app.shareManager.getIsSDKSupportBT());
		info.append("\n    adapterEnabled : "+app.mBtAdapter.isEnabled());
		
		// 判断SDK是否支持蓝牙设备，并且蓝牙是否打开
		if(app.shareManager.getIsSDKSupportBT() && app.mBtAdapter.isEnabled()){
			// 获取计步器蓝牙控制类
			MyBluetoothManager btManager = MyBluetoothManager.getInstance(app);
			info.append("\n计步器蓝牙状态：");
			info.append("\n    isBluetoothConnected : "+btManager.isBluetoothConnected());
			// 如果手环未连接的时候 去连接手环
			if (!btManager.isBluetoothConnected()){
				String currentDeviceId = app.shareManager.getCurrentDeviceId();
				
				info.append("\n    1 currentDeviceId : "+currentDeviceId);
				
				// The lookup gives null when no stored device matches the current id. That case is
				// logged, and nothing is connected.
				Device device = DBManager.getInstance(app.getApplicationContext()).TDevice().get(currentDeviceId);
				
				// 尝试连接该设备
				if (device != null) {
					Log.i("ConnectPedometer", "连接手环");
					// The connect result is only logged. A failed attempt is retried on the next
					// tick, since the same check runs again.
					boolean connectResult = btManager.connect(device.getMac());
					
					info.append("\n    connectResult : "+connectResult);
				}else{
					Log.i("ConnectPedometer", "device为null");
					info.append("\n    device : null");
				}				
			}
			
			info.append("\nA2状态：");
			info.append("\n    isAutoScanMode : "+A2Controller.getInstance().isAutoScanMode());
			info.append("\n    isResumeScanMode : "+A2Controller.getInstance().isResumeScanMode());
			info.append("\n    isPairMode : "+A2Controller.getInstance().isPairMode());			
			
			// 获取该用户绑定的体重秤，若已绑定，则需要给其扫描唤醒，若未绑定，则给其停止扫描
			if(A2Controller.getInstance().isAutoScanMode() && !A2Controller.getInstance().isResumeScanMode() && !A2Controller.getInstance().isPairMode()) {
				// 后台扫描接口
				A2Controller.getInstance().startScan();
				
				DeviceBinding deviceBinding=null ;
				//  获得当前用户的默认设备
				String weightDeviceId = app.shareManager.getCurrentWeightDeviceId();
				// An empty id means no default scale is set, so the first binding of the current
				// account is used. No bindings leaves deviceBinding null.
				if (weightDeviceId.equals("")) {
					// 如果默认设备没有设置，那么获取当前用户所有设备
					List<DeviceBinding> bindings = DBManager.getInstance(app.getApplicationContext()).getDeviceBindList(app.shareManager.getCurrentAccountId(), false);
					if (bindings.size() != 0) {
						// 获得第一个设备
						deviceBinding = bindings.get(0);
					}
				} else {
					deviceBinding=DBManager.getInstance(app.getApplicationContext()).TDeviceBinding().getDeviceBindingByDeviceId(
							weightDeviceId, app.shareManager.getCurrentAccountId());
				}

				// 只有在绑定的体重秤才可以连接
				if (app.getBleService() == null) {
					info.append("\n    bleservice : null");
					// 获取蓝牙服务，开启A2蓝牙服务
					app.startService(new Intent(app, A2BleService.class));
				}else if(deviceBinding!=null && !deviceBinding.getPassword().equals("")){
					A2Controller.getInstance().startScan();
					A2Controller.getInstance().setAutoScanMode(true);
					
					info.append("\n    broadcast : "+deviceBinding.getBroadcast());
					
					info.append("\n    broadcast : "+app.blePreferences.getDeviceBroadcastName());
					// The password is masked so it never reaches the log.
					info.append("\n    password : ****");
				}else{
					// 停止后台扫描 
					A2Controller.getInstance().stopScan();
					info.append("\n    deviceBinding : null");
				}
			}			
		}		
		
		LogUtils.logError("BleTimerTask", info.toString());
	}

}
