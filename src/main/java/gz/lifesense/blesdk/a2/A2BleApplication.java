/*
 * Application subclass that, when isExitAll is false and the platform is API 18 or newer, starts
 * and binds the BLE service and initialises the controller, then always registers itself on the
 * event bus. Once binding completes it keeps the service, posts a connected event and becomes the
 * controller's listener. Password reads and saves are stored per device serial in preferences, and
 * weight data arriving on the bus is logged.
 */
package gz.lifesense.blesdk.a2;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.squareup.otto.Subscribe;

import gz.lifesense.blesdk.a2.common.A2BlePreferences;
import gz.lifesense.blesdk.a2.common.A2Controller;
import gz.lifesense.blesdk.a2.event.outside.A2PairEvent;
import gz.lifesense.blesdk.a2.event.outside.A2ReceivedDataEvent;
import gz.lifesense.blesdk.a2.event.outside.A2ServiceConnectionChangedEvent;
import gz.lifesense.blesdk.a2.listener.A2Listener;
import gz.lifesense.blesdk.a2.model.DeviceInfo;
import gz.lifesense.blesdk.a2.model.DeviceType;
import gz.lifesense.blesdk.a2.model.WeightInfo;
import gz.lifesense.blesdk.a2.service.A2BleService;
import gz.lifesense.bus.AppBus;

/**
 * 体重秤蓝牙配置
 * 
 */
public class A2BleApplication extends Application implements A2Listener {
	/**
	 * Read only in onCreate; when true, the service is never started or bound, so getBleService
	 * stays null.
	 */
	public static boolean isExitAll = false;
	public static boolean isBleAutoScan = false;
	private A2BlePreferences blePreferences;

	String TAG = "Ble_Application";
	// 蓝牙连接服务的调度器
	A2BleService bleService = null;

	/**
	 * Returns null before onServiceConnected runs and again after onServiceDisconnected.
	 */
	public A2BleService getBleService() {
		return bleService;
	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			// The cast relies on the binder being the service's LocalBinder, which holds only for
			// an in-process bind.
			bleService = ((A2BleService.LocalBinder) service).getService();
			Log.d(TAG, "onServiceConnected myApplication.getHRPService()= " + bleService);

			// 通过事件总线，发送服务连接事件
			AppBus.getInstance().post(new A2ServiceConnectionChangedEvent(true));

			// Password callbacks can only arrive after this point, because the listener is
			// registered only once the service is bound.
			A2Controller.getInstance().registerA2Listener(A2BleApplication.this);

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

			AppBus.getInstance().post(new A2ServiceConnectionChangedEvent(false));

			bleService = null;

		}
	};

	@Subscribe
	public void onA2ReceivedData(A2ReceivedDataEvent e) {

		// Events with no payload are dropped before the type is checked.
		if (null == e.data) {
			return;
		}

		// Only weight readings are handled; other device types are ignored.
		if (DeviceType.WEIGHT == e.type) {
			WeightInfo info = (WeightInfo) e.data;
			Log.i(TAG, "体重测量数据：");
			String s = "测量数据：===============" + " 体重计\n " + this;

			s += "\nweight:\t" + info.getWeight();
			s += "\nutc:    \t" + info.getUtcDate();
			s += "\n5KHz:    \t" + info.getImpedance5KHz();
			s += "\n50KHz:    \t" + info.getImpedance50KHz();
			s += "\nUserId:    " + info.getUserId();
			s += "\nUnit:    \t" + info.getWeightUnit().toString();

			Log.e(TAG, s);// 需要单独处理某型号体重计的协议数据，可以在此处针对不同的sn判断对比，并处理
		}


	}

	@Subscribe
	public void onA2Paired(A2PairEvent e) {
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// API 18 (JELLY_BEAN_MR2) is the first level with BLE; starting the service before binding
		// keeps it running even after an unbind.
		if (!isExitAll && Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Intent gattServiceIntent = new Intent(A2BleApplication.this, A2BleService.class);
			startService(gattServiceIntent);
			bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
			A2Controller.getInstance().init(this);
		}

		// Set on both branches, because the password callbacks read it.
		blePreferences = A2BlePreferences.getInstance(this);
		// Without this registration the @Subscribe methods receive no events.
		AppBus.getInstance().register(this);
	}

	@Override
	public String onA2ReadPassword(DeviceInfo devInfo) {
		// 读取密码

		String pwd = blePreferences.getDevicePassword(devInfo.getSerialString());
		Log.e(TAG, "XX__读取密码  SN:" + devInfo.getSerialString());
		return pwd;
	}

	@Override
	public boolean onA2SavePassword(DeviceInfo devInfo, String pwd) {
		// 保存密码
		Log.e(TAG, "XX__保存密码  SN:" + devInfo.getSerialString());
		// Keyed by serial string, so a later save for the same device overwrites the earlier one.
		blePreferences.saveDevicePassword(devInfo.getSerialString(), pwd);
		return true;
	}

}
