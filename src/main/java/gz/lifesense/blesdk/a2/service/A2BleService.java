/*
 * Bound Android service that, on creation, fetches the Bluetooth adapter, hands it to the
 * A2Controller singleton, registers itself with AppBus and loads A2BlePreferences, then
 * unregisters from AppBus on destruction. In-process clients bind and call
 * LocalBinder.getService() to reach the instance directly. It also offers helpers to test a
 * device's transport type and to parse advertisement data for discoverable flags.
 */
package gz.lifesense.blesdk.a2.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.os.Binder;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import gz.lifesense.blesdk.a2.A2BleApplication;
import gz.lifesense.blesdk.a2.common.A2BleConstant;
import gz.lifesense.blesdk.a2.common.A2BlePreferences;
import gz.lifesense.blesdk.a2.common.A2Controller;
import gz.lifesense.bus.AppBus;

/**
 * 蓝牙服务类
 */
@SuppressLint("NewApi")
public class A2BleService extends Service {
	final static String TAG = "BleService";
	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bAdapter = null;
	private A2BlePreferences blePreferences;
	/**
	 *全局
	 */
	private A2BleApplication application=null;
	/**
	 * 显示输出信息
	 * @param msg
	 */
	private void showMessage(String msg) {
		Log.e(TAG, msg);
	}
	/**
	 * Walks length-type-value advertisement records, where each length byte counts the type byte
	 * plus its data. At the first flags record with data it returns true only if the flags masked
	 * by LIMITED_AND_GENERAL_DISC_MASK are not positive; with no such record it returns false.
	 * Scanning stops at a zero length or when fewer than three bytes remain.
	 */
	public boolean checkIfBroadcastMode(byte[] bytes){
		int offset = 0;
		boolean broadcasterMode =false;
		while (offset < bytes.length - 2) {
			int len = bytes[offset++] & 0xFF;
			
			if (len == 0)
				break;

			int type = bytes[offset++];
			switch (type) {
			case A2BleConstant.ADV_DATA_FLAG:
				if(len>=2){
					int flagsvalues = bytes[offset++];
					if((flagsvalues & A2BleConstant.LIMITED_AND_GENERAL_DISC_MASK) <=0){
						broadcasterMode= true;
					}
					return broadcasterMode;
				}else if(len==1){
					// A one-byte flags record has no data, and offset already sits at the next
					// record.
					continue;
				}
				break;
			} 
			offset += len - 1;
		}
		return broadcasterMode;
	}
	public boolean isBLEDevice(BluetoothDevice device){
		// Only DEVICE_TYPE_LE counts; dual-mode and classic devices return false.
		return device.getType() == BluetoothDevice.DEVICE_TYPE_LE;
	} 
		private final IBinder binder = new LocalBinder();

		@Override
		public IBinder onBind(Intent intent) {
			return binder;
		}	
		@Override
		public void onCreate() {
			Log.d(TAG, "onCreate() called");
			application =(A2BleApplication)getApplication();
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (bAdapter == null ) {
				bAdapter = bluetoothManager.getAdapter();
				// Without an adapter this returns before AppBus registration and before
				// preferences load, leaving blePreferences null.
				if(bAdapter == null ){
					return;
				}else{
					A2Controller.getInstance().setBluetoothAdapter(bAdapter);	
				}
			}
			AppBus.getInstance().register(this); 
			
			blePreferences = A2BlePreferences.getInstance(getApplicationContext());
			
			
		}
		@Override
		public void onDestroy() {
			Log.d(TAG, "onDestroy() called");
			super.onDestroy();
			AppBus.getInstance().unregister(this);
		}
		/**
		 * 移除密码监听
		 */
		public void unregisterBleDevicePasswordListener(){
			A2Controller.getInstance().unregisterA2Listener();
		}

	public class LocalBinder extends Binder {
		public A2BleService getService() {
			return A2BleService.this;
		}
	}
}
