/*
 * Holds the application-wide state for a pedometer and weight-scale app: the signed-in account and
 * member, device bindings, open screens and the scale's pairing data. Weight readings arrive from
 * the BLE SDK as events. Each one is turned into a record with BMI and body-fat figures, stored
 * once in the local database and uploaded. Binding data moves both ways between the server form
 * (decimal broadcast id and password) and the hex strings kept in BLE preferences. onCreate must
 * run first, since it sets the shared instance, the preferences wrappers, the login objects and
 * the Bluetooth receiver that the other methods rely on.
 */
package gz.lifesense.pedometer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.squareup.otto.Subscribe;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;

import gz.lifesense.blesdk.a2.A2BleApplication;
import gz.lifesense.blesdk.a2.common.A2BleDeviceFilter;
import gz.lifesense.blesdk.a2.common.A2BlePreferences;
import gz.lifesense.blesdk.a2.common.A2Controller;
import gz.lifesense.blesdk.a2.event.outside.A2ReceivedDataEvent;
import gz.lifesense.blesdk.a2.model.DeviceInfo;
import gz.lifesense.blesdk.a2.model.DeviceType;
import gz.lifesense.blesdk.a2.model.WeightInfo;
import gz.lifesense.blesdk.a2.util.ByteUtils;
import gz.lifesense.pedometer.api.HealthApi;
import gz.lifesense.pedometer.bluetooth.MyBluetoothManager;
import gz.lifesense.pedometer.db.DBManager;
import gz.lifesense.pedometer.enums.Area;
import gz.lifesense.pedometer.enums.Gender;
import gz.lifesense.pedometer.manager.ShareManager;
import gz.lifesense.pedometer.model.Account;
import gz.lifesense.pedometer.model.AccountBinding;
import gz.lifesense.pedometer.model.Device;
import gz.lifesense.pedometer.model.DeviceBinding;
import gz.lifesense.pedometer.model.ImageData;
import gz.lifesense.pedometer.model.Member;
import gz.lifesense.pedometer.model.PedometerRecord;
import gz.lifesense.pedometer.model.WeightRecord;
import gz.lifesense.pedometer.util.BodyCalculator;
import gz.lifesense.pedometer.util.ApiUtils;
import gz.lifesense.pedometer.util.LogUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class LifesenseApplication extends A2BleApplication{

	private Account account;
	private List<DeviceBinding> deviceBindingList;
	private AccountBinding accountBinding;
	private ImageData imageData;
	private QQAuth mQQAuth;
	private String unbindDeviceId;

	private String bpRecordId;

	private String weightRecordId;
	private String pedometerId;

	private PedometerRecord pedometer;

	private DeviceBinding deviceBinding;

	private Member fatherMember;
	private Member motherMember;

	private Device saveDevice;

	private Member memberSave;

	private Tencent mTencent;

	/**
	 * Screens in the order they registered; exit walks this list from the newest end.
	 */
	private List<Activity> activities = new LinkedList<Activity>();

	private static final String TAG = "LifesenseApplication";

	private static LifesenseApplication instance = null;

	private String memberId;
	public static boolean isTest = false;
	public static boolean isHomePressed = false;
	public static boolean isNetworkConnect = true;

	public static boolean isExitAll = false;

	/**
	 * Read by exitProgram together with the SDK flag before BLE links are torn down.
	 */
	public static boolean isSupportBLE;

	public static boolean isBleAutoScan = false;

	/**
	 * onCreate stores the running application here, so once it has run, every call returns that
	 * object.
	 */
	public static synchronized LifesenseApplication getInstance() {
		if (instance == null) {
			instance = new LifesenseApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		// Every entry goes: a screen may have added itself more than once.
		activities.removeAll(Collections.singleton(activity));
	}
	
	
	/**
	 * @Title: disconnectUnBindDevice 
	 * @Description: 断开解绑的设备
	 * @param deviceId   解绑 的设备ID
	 * @return:void
	 */
	public void disconnectUnBindDevice(String deviceId){
		Log.i("ConnectPedometer", "shareManager.getIsSDKSupportBT()＝＝"+shareManager.getIsSDKSupportBT());
		// Nothing happens on devices where onCreate set the SDK Bluetooth flag to false.
		if (shareManager.getIsSDKSupportBT()) {
			// A null or empty id, or one missing from the device table, makes isPedometerDevice
			// return false, so it is handled as a scale.
			boolean result =isPedometerDevice(deviceId);
			Log.i("ConnectPedometer", "result＝＝"+result);
			if (result) {
				shareManager.setCurrentDeviceId("");
				Log.i("ConnectPedometer", "断开计步器");
				MyBluetoothManager.getInstance(getApplicationContext()).disconnect();
			}else {
				shareManager.setCurrentWeightDeviceId("");
				A2Controller.getInstance().setAutoScanMode(false);
				A2Controller.getInstance().stopScan();
				A2Controller.getInstance().disconnectAll();
			}
		}
	}

	/**
	 * Finishes every registered screen except the newest one whose class name equals cls, ignoring
	 * case. For a list [A, B, A, C] and cls A: C is finished, the second A is kept, then B and the
	 * first A are finished.
	 */
	public void exit(Class cls) {
		try {
			int numTaskOfSameClass=0;
			for(int i=activities.size()-1;i>=0;i--){
				
				Activity activity = activities.get(i);
				// The counter lets only the first match met survive, which is the newest one;
				// older screens of the same class fall to the else branch.
				if((cls.getName()).equalsIgnoreCase(activity.getClass().getName())&&numTaskOfSameClass<=0){//1.如果没有在栈内出现过，直接进入else语句
					numTaskOfSameClass++;
					//2.如果出现已经到第一个同名的Activity，就直接跳过退出，但是同名当后续的Activity依然会退出
					LogUtils.logInfo("exit", (cls.getName())+"  "+activity.getClass().getName()+"  "+numTaskOfSameClass);
				}else{
					LogUtils.logInfo("exit", activity.getLocalClassName()+" "+numTaskOfSameClass);
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Logs the user out. It wipes local preferences, stops the status timer, ends both login
	 * sessions and the server connection, and finishes all but the newest screen of cls. On
	 * BLE-capable devices it also drops pedometer and scale links.
	 */
	public void exitProgram(Class cls) {

		if(shareManager==null){
			shareManager=new ShareManager(getApplicationContext());
		}
		shareManager.clear();
		// Set after clear() so the wipe does not remove it.
		shareManager.setFirstLogin(false);

		stopBleTimerTask();

		mQQAuth.logout(getApplicationContext());
		mTencent.logout(getApplicationContext());

		HealthApi.getInstance(getApplicationContext()).disconnect();


		getInstance().exit(cls);

		if (shareManager.getIsSDKSupportBT()&&LifesenseApplication.isSupportBLE)
		{
			MyBluetoothManager.getInstance(this).disconnect();
			MyBluetoothManager.needReConnect=false;
			A2Controller.getInstance().stopScan();
			A2Controller.getInstance().disconnectAll();
			A2Controller.getInstance().setAutoScanMode(false);
		}
	}

	
	
	public Account getAccount() {
		return account;
	}

	
	public AccountBinding getAccountBinding() {
		return accountBinding;
	}

	
	/**
	 * Returns whole years from birth to dateToCompare, or 0 when dateToCompare lies before birth.
	 */
	public int getAge(Date birth, Date dateToCompare) {
		          Calendar cal = Calendar.getInstance();
		          cal.setTime(dateToCompare);
		          if (cal.getTime().before(birth)) {
		              return 0;
		          }
		          int yearNow = cal.get(Calendar.YEAR);
		          int monthNow = cal.get(Calendar.MONTH) + 1;
		          int dayNow = cal.get(Calendar.DAY_OF_MONTH);
		          cal.setTime(birth);
		          int yearBirth = cal.get(Calendar.YEAR);
		          int monthBirth = cal.get(Calendar.MONTH) + 1;
		          int dayBirth = cal.get(Calendar.DAY_OF_MONTH);
		          int age = yearNow - yearBirth;
		          // A year is taken off when the birth month is still ahead, or it is the birth
		          // month and the day is still ahead. Born on the 15th of month 6 and compared on
		          // the 14th of month 6 thirty years on, age goes from 30 to 29.
		          if (monthNow <= monthBirth) {
		               if (monthNow == monthBirth) {
		                   if (dayNow < dayBirth) {
		                       age = age - 1;
		                   }
		               } else {
		                   age = age - 1;
		              }
		          }
		          
		          return age;
	 }
	
	
	public String getBpRecordId() {
		return bpRecordId;
	}

	public DeviceBinding getDeviceBinding() {
		return deviceBinding;
	}

	public List<DeviceBinding> getDeviceBindingList() {
		return deviceBindingList;
	}

	public String getUnbindDeviceId() {
		return unbindDeviceId;
	}


	/**
	 * @Title: getDeviceModel 
	 * @Description: 根据SN获取设备的对应型号
	 * @param sn
	 * @return:
	 */
	public String getDeviceModel(String sn){
		// Entry 1 of the filter's product info is the model; an unknown serial gives an empty
		// string.
		String[] productInfo=	A2BleDeviceFilter.getInstance().getProductInfo(sn);
		if(productInfo!=null){
			return productInfo[1];
		}
		return "";
	}

	public Member getFatherMember() {
		return fatherMember;
	}


	public ImageData getImageData() {
		return imageData;
	}

	public String getMemberId() {
		return memberId;
	}

	public Member getMemberSave() {
		return memberSave;
	}

	public PedometerRecord getPedometer() {
		return pedometer;
	}

	public String getPedometerId() {
		return pedometerId;
	}

	public Device getSaveDevice() {
		return saveDevice;
	}

	public String getWeightRecordId() {
		return weightRecordId;
	}

	public QQAuth getQQAuth() {
		return mQQAuth;
	}


	public Tencent getTencent() {
		return mTencent;
	}


	/**
	 * 
	 * @Title: isPedometerDevice
	 * @Description: 根据当前deviceId判断是否是计步器
	 * @param deviceId
	 * @return :boolean
	 */
	public boolean isPedometerDevice(String deviceId) {
		// Null and empty ids, and ids absent from the device table, give false.
		if (deviceId != null && !deviceId.equals("")) {
			Device device = DBManager.getInstance(this.getApplicationContext()).TDevice()
					.get(deviceId);
			if (device != null) {
				return isPedometerDeviceByModelNum(device.getModelNum());
			}
		}else {
			Log.i("LifesenseApplication", "deviceId==NULL");
		}
		return false;
	}

	/**
	 * 
	 * @Title: isPedometerDeviceByModelNum
	 * @Description:根据deviceModel判断deviceModel是否是计步器
	 * @param modelNum
	 * @return :boolean
	 */
	public boolean isPedometerDeviceByModelNum(String modelNum) {
		if (modelNum != null) {
			Log.i("LifesenseApplication", "modelNum==" + modelNum);
			// A substring test: the digits may sit anywhere in the model string, and any other
			// model counts as a non-pedometer.
			if (modelNum.contains("405") || modelNum.contains("407")
					|| modelNum.contains("408")) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	/*
	 * 读取 绑定设备使用的密钥 SN 区分大小写 key: sn.toLowerCase(Locale.US)
	 */
	@Override
	public String onA2ReadPassword(DeviceInfo deviceInfo) {

		// The key is the serial lower-cased with Locale.US, so the case the device reports and the
		// phone's language do not change the lookup. saveDevice gives the device id the same form.
		String password = blePreferences.getDevicePassword(deviceInfo
				.getSerialString().toLowerCase(Locale.US));
		Log.e(TAG,
				"XX__读取密码  SN:" + deviceInfo.getSerialString().toLowerCase(Locale.US));
		return password;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * gz.lifesense.blesdk.a2.A2BleApplication#onA2ReceivedData(gz.lifesense
	 * .blesdk.a2.event.outside.A2ReceivedDataEvent)
	 */
	@Override
	@Subscribe
	public void onA2ReceivedData(A2ReceivedDataEvent event) {

		// Events without data are dropped before any cast.
		if (event.data == null)
			return;

		// Only scale readings are handled; other device types are ignored.
		if (event.type == DeviceType.WEIGHT) {
			final WeightInfo weightInfo = (WeightInfo) event.data;

			// The reading is stored and uploaded before the broadcast goes out. The broadcast is
			// sent even when that step rejected the reading as a duplicate or from another year.
			onBleReceivedMeasurementData(event.type, event.deviceInfo,
					event.data);

			Intent intent = new Intent();
			intent.setAction("gz.lifesense.weight.receive");
			getApplicationContext().sendBroadcast(intent);

			Log.i("LifesenseApplication", "体重测量数据：");

			String message = "测量数据：===============" + " 体重计\n " + this;

			message += "\nweight:\t" + weightInfo.getWeight();
			message += "\nutc:    \t" + weightInfo.getUtcDate();
			message += "\n5KHz:    \t"
					+ weightInfo.getImpedance5KHz();
			message += "\n50KHz:    \t"
					+ weightInfo.getImpedance50KHz();
			message += "\nUserId:    " + weightInfo.getUserId();
			message += "\nUnit:    \t" + weightInfo.getWeightUnit().toString();

			Log.e(TAG, message);
		}
	}

	/*
	 * 保存 绑定设备使用的密钥 SN 区分大小写 key: sn.toLowerCase(Locale.US)
	 */
	@Override
	public boolean onA2SavePassword(DeviceInfo deviceInfo, String password) {
		Log.e(TAG,
				"XX__保存密码  SN:" + deviceInfo.getSerialString().toLowerCase(Locale.US));
		// Written under the same lower-cased key that onA2ReadPassword reads.
		blePreferences.saveDevicePassword(
				deviceInfo.getSerialString().toLowerCase(Locale.US), password);
		return true;
	}

	/**
	 * 保存数据 上传到服务器
	 * @param type
	 * @param myDevice
	 * @param data
	 */
	public void onBleReceivedMeasurementData(DeviceType type, DeviceInfo myDevice, Object data) {

		Log.i("LifesenseApplication", "BleReceivedMeasurementDataEvent收到体重数据");

		final DBManager db;
		final ShareManager shareManager ;
		final String accountId;
		final String memberId;
		final String deviceId;

		// Only WEIGHT readings become records. A reading is dropped if its time falls in another
		// calendar year, or if an equal record already exists. A kept record is saved, the
		// average-weight table is rebuilt, and the record is uploaded on its own.
		if (type == DeviceType.WEIGHT) {
			db = DBManager.getInstance(getApplicationContext());
			// A new local wrapper hides the field here; device, account and member ids come from
			// the current preferences.
			shareManager = new ShareManager(getApplicationContext());
			deviceId = shareManager.getCurrentWeightDeviceId();
			accountId = shareManager.getCurrentAccountId();
			memberId = shareManager.getCurrentMemberId();

			String deviceSn = "";

			// An unknown device id leaves the serial empty.
			Device currentDevice = db.TDevice().get(deviceId);

			if (currentDevice != null) {
				deviceSn = currentDevice.getSn();
			}

			final WeightInfo info = (WeightInfo) data;

			// 解析测量时间，失败时使用当前时间
			Date currentDate ;

			SimpleDateFormat dateFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				 // An unparsable time falls back to now, which always passes the year check below.
				 currentDate = dateFormat.parse(info.getUtcDate());
			} catch (ParseException e) {
				 currentDate = new Date();
			}

			// getYear counts years since 1900 on both sides, so this compares calendar years in
			// the default time zone.
			if (currentDate.getYear() != new Date().getYear()) {
				return;
			}

			WeightRecord record = new WeightRecord();
			// 主键ID
			record.setId(ApiUtils.randomToken());
			record.setAccountId(accountId);

			// 当前用户
			record.setMemberId(memberId);

			// 设备ID
			record.setDeviceId(deviceId);

			// 设备SN
			record.setDeviceSn(deviceSn);

			// 测量时间
			record.setMeasurementDate(info.getUtcDate());

			// 体重
			float weightF = info.getWeight();
			// Going through the float's string keeps its printed decimals. 65.3f widened directly
			// gives 65.30000305175781; this path gives 65.3.
			double weightKg = new BigDecimal(String.valueOf(weightF)).doubleValue();
			record.setWeight(weightKg);

			// 当前用户
			Member member = db.TMember().get(shareManager.getCurrentMemberId());

			// 用户身高、腰围、性别、年龄
			double height = 0;
			double waistlineCm = 0;
			Gender gender = Gender.Male;
			int age = 0;

			if (member != null) {
				// Height is divided by 100 for the BMI formula, so 170 becomes 1.7; waist is used
				// as stored.
				height = member.getHeight() / 100.0;
				waistlineCm = member.getWaist();
				// Sex 1 means male, anything else female. With no member the defaults stay: male,
				// height 0, waist 0, age 0.
				if (member.getSex() == 1) {
					gender = Gender.Male;
				} else {
					gender = Gender.Female;
				}

				String birth = member.getBirthday();
				SimpleDateFormat birthDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				try {
					// A missing or malformed birthday leaves age at 0.
					age = getAge(birthDateFormat.parse(birth), new Date());
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			int resistance = 0;

			// The 50 kHz impedance is cast to an int for the record, while the body-fat formula
			// gets the full value.
			resistance = (int)info
					.getImpedance50KHz();

			// 计算BMI和脂肪率
			// Without a height neither can be computed, and both stay 0.
			double bmi = height > 0 ? weightKg / (height * height) : 0;
			// For 65.3 kg and height 1.7 the BMI is 65.3 / 2.89 ≈ 22.6. Body fat also takes
			// gender, waist, age and the 50 kHz impedance.
			double pbf = height > 0 ? BodyCalculator.bodyFatPercent(Area.China, gender,
					weightKg, height, waistlineCm, age, bmi, info
							.getImpedance50KHz()) : 0;
			// Both states are enum ordinals plus one, so the first category is stored as 1. With
			// no height, a BMI and fat of 0 are still categorized.
			int wtState = BodyCalculator.categorize(Area.China, bmi).ordinal() + 1;
			int pbfState = BodyCalculator.categorizeBodyFat(Area.China, gender, pbf, weightKg).ordinal() + 1;

			record.setBmi(bmi);
			record.setPbf(pbf);

			// 体重状态
			record.setWtstate(wtState);

			// 体脂状态
			record.setPbfstate(pbfState);

			// 电阻
			record.setResistance(resistance);

			// 水份
			record.setBodyWater(0.0);

			// 肌肉
			record.setMuscle(0.0);

			// 骨骼
			record.setBone(0.0);

			// 备注
			record.setRemark("");

			// 保存标识
			record.setDeleted(0);


			// A duplicate reading is neither inserted nor uploaded again (under a new id).
			if (!db.TWeightRecord().hasRepeatWeight(record)) {
				db.TWeightRecord().add(record);
				Log.i("LifesenseApplication", "BleService体重数据" + "  保存数据库"+record.toString());
			}else {
				Log.i("LifesenseApplication", "BleService体重数据－－－－－重复！！"+record.toString());
				return;
			}

			// 清空平均体重
			DBManager.getInstance(this).TWeightRecordAvg().deleteAll();

			// 保存平均体重
			DBManager.getInstance(this).setWeightRecordAvg();

			// After the average table is emptied and rebuilt, the new record alone is sent,
			// wrapped in a one-item list.
			final List<WeightRecord> records = new ArrayList<WeightRecord>();
			records.add(record);
			HealthApi.getInstance(getApplicationContext()).uploadWeightRecords(records);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance returns this running object from here on.
		instance = this;

		Log.d(TAG, "onCreate");

		shareManager = new ShareManager(getApplicationContext());
		this.mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
		this.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());


		blePreferences = A2BlePreferences.getInstance(this);
		// JELLY_BEAN_MR2 is the first API level with the platform's BLE APIs, so the flag is false
		// below it and true from it on.
		if(ToastUtil.getSdkVersion()<Build.VERSION_CODES.JELLY_BEAN_MR2){
			shareManager.setIsSDKSupportBT(false);
		}else{
			shareManager.setIsSDKSupportBT(true);
		}

		 // The receiver is registered for the application's lifetime; it reads mBtAdapter, which
		 // is assigned just after registration.
		 IntentFilter filter = new IntentFilter(
		 BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		 filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		 filter
		 .addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		 filter.addAction("gz.lifesense.weight.paired.success");
		 registerReceiver(mReceiver, filter);
		 this.mBtAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	public void openBleService() {

		if (shareManager == null) {
			shareManager = new ShareManager(getApplicationContext());
		}

		if (shareManager.getIsSDKSupportBT()) {

		}
	}

	/*
	 * 重新连接 websocket
	 */
	public void reconnectWebsocket() {

		Log.i("websocket","LifesenseApplication,,reconnectWebsocket");
		HealthApi.getInstance(getApplicationContext()).downloadSyncRecords();
		HealthApi.getInstance(getApplicationContext()).connectWebSocket(true);
	}

	/**
	 * Builds the scale's Device from the SDK info and asks the server to bind it. It also keeps a
	 * one-item binding list in memory.
	 */
	public void saveDevice(DeviceInfo deviceInfo,String advertisedName) {

		LogUtils.logInfo("saveDevice", "deviceInfo=="+deviceInfo);
		saveDevice = new Device();

		 // The id is the lower-cased serial string, the same form used as the password key.
		 saveDevice.setId(deviceInfo.getSerialString().toLowerCase(Locale.US));
		LogUtils.logInfo("saveDevice", "saveDevice.getId()"+saveDevice.getId());
		saveDevice.setSn(deviceInfo.getSerialNumber());
		saveDevice.setQrCode("");										//二维码信息
		saveDevice.setDeviceType("01");

		LogUtils.logInfo("saveDevice", "advertisedName="+advertisedName);
		String modelNumber="";
		String deviceName = "";
		// Characters 1 to 5 of the advertised name (the first is skipped) select the product info,
		// which supplies the display name. A null name, or one shorter than 6 characters, is
		// stored as the model unchanged and leaves the display name empty.
		if(advertisedName!=null&&advertisedName.length()>=6){
			advertisedName=advertisedName.substring(1,6);//过滤广播获取对应的型号
			String[] productInfo=	A2BleDeviceFilter.getInstance().getProductInfo(advertisedName);
			if(productInfo!=null){
				modelNumber = productInfo[1];
				deviceName = productInfo[2];
			}
		}
		LogUtils.logInfo("saveDevice", "modelNumber="+modelNumber);
		LogUtils.logInfo("saveDevice", "deviceNameStr="+deviceName);
		saveDevice.setDeviceName(deviceName);								//设备名
		saveDevice.setModelNum(advertisedName);

		saveDevice.setPicture("");
		saveDevice.setCommunicationType(4);
		saveDevice.setMaxUserQuantity(deviceInfo.getMaxUserQuantity());
		saveDevice.setMac(deviceInfo.getMacAddress());
		LogUtils.logInfo("saveDevice", "saveDevice=="+saveDevice);
		HealthApi.getInstance(getApplicationContext()).bindDevice(saveDevice);
		// 绑定关系
		List<DeviceBinding> list = new ArrayList<DeviceBinding>();
		String currentMemberId = shareManager.getCurrentMemberId();
		String currentAccountId = shareManager.getCurrentAccountId();

		DeviceBinding binding = new DeviceBinding();
		// The binding id is the serial followed by the account id.
		binding.setId(saveDevice.getSn()+currentAccountId);
		binding.setDeviceId(saveDevice.getId());
		binding.setDeviceSn(saveDevice.getSn());
		binding.setUserNo(1);
		binding.setAccountId(currentAccountId);
		binding.setMemberId(currentMemberId);
		// The MAC is sent without colons.
		binding.setMac(saveDevice.getMac().replace(":", ""));
		binding.setServiceNo("");

		//广播ID
		String broadcastValue = "";
		String broadcastId = blePreferences.getDeviceBroadcastName();

		// The stored broadcast id is hex in reversed byte order. Reversing it back and reading it
		// as hex gives the decimal the server gets: "01020304" becomes 04 03 02 01, that is
		// 0x04030201 = 67305985.
		byte[] broadcastByte = ByteUtils.reverseBytes(ByteUtils.hexToBytes(broadcastId));
		broadcastValue = "" + Long.valueOf(ByteUtils.bytesToHex(broadcastByte), 16);

		binding.setBroadcast(broadcastValue);


		// 密钥生成
		String password = deviceInfo.getPassword();
		// The hex password is read as a little-endian int and sent as decimal: "78563412" gives
		// 0x12345678 = 305419896.
		byte passwordBytes[] = ByteUtils.parseHexBytes(password);
		int passwordValue = ByteUtils.readIntLE(passwordBytes, 0);
		binding.setPassword(passwordValue + "");

		binding.setDeleted(0);

		LogUtils.logInfo("saveDevice", "---- 绑定设备" + binding.toString());

		list.add(binding);
		// Replaces any earlier list.
		setDeviceBindingList(list);
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public void setAccountBinding(AccountBinding accountBinding) {
		this.accountBinding = accountBinding;
	}

	/**
	 * @param binding
	 * @return :void
	 */
	public void setBindDeviceId(DeviceBinding binding) {
		// Restores the current device from a server binding. A pedometer only becomes the current
		// pedometer id. Any other device becomes the current scale, and its serial, password and
		// broadcast id are written back into BLE preferences in hex form.
		if(shareManager==null){
			shareManager=new ShareManager(getApplicationContext());
		}
		String bindingDeviceId = binding.getDeviceId();
		if (isPedometerDevice(bindingDeviceId)) {
			// 计步器
			shareManager.setCurrentDeviceId(bindingDeviceId);
		} else {
			shareManager.setCurrentWeightDeviceId(bindingDeviceId);
			blePreferences.setDeviceSerialStr(bindingDeviceId);
			String password="";
				try {
						// Reverses saveDevice's conversion: decimal to little-endian bytes to hex,
						// so 305419896 gives back "78563412". A non-numeric password leaves an
						// empty string, which is still saved.
						password = ByteUtils.bytesToHex(ByteUtils.intToBytesLE(Integer.parseInt(binding.getPassword())));
				} catch (Exception e) {
				}

			blePreferences.saveDevicePassword(bindingDeviceId,password);

			// 广播ID
			String broadcastString = "";
			try {
				long broadcastId = 0l;

				// Decimal back to reversed-byte hex, keeping at most the first 8 hex digits. A
				// parse failure leaves the name empty, and the empty name is still stored.
				broadcastId =  Long.parseLong(binding.getBroadcast());
				byte broadcastByte[] = ByteUtils.longToBytes(broadcastId);
				byte reversedBytes[] = ByteUtils.reverseBytes(broadcastByte); // 保存的 是逆序的 。上传的 时候要转一下。
				broadcastString = ByteUtils.formatHex(reversedBytes);
				if (broadcastString.length() > 8) {
					broadcastString = broadcastString.substring(0, 8);
				}

			} catch (Exception e) {
			}

			blePreferences.setDeviceBroadcastName(broadcastString);
		}
	}

	public void setBpRecordId(String bpRecordId) {
		this.bpRecordId = bpRecordId;
	}

	public void setDeviceBinding(DeviceBinding deviceBinding) {
		this.deviceBinding = deviceBinding;
	}

	public void setDeviceBindingList(List<DeviceBinding> deviceBindingList) {
		this.deviceBindingList = deviceBindingList;
	}

	public void setUnbindDeviceId(String unbindDeviceId) {
		this.unbindDeviceId = unbindDeviceId;
	}

	public void setFatherMember(Member fatherMember) {
		this.fatherMember = fatherMember;

	}

	public void setImageData(ImageData imageData) {
		this.imageData = imageData;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setMemberSave(Member memberSave) {
		this.memberSave = memberSave;
	}

	public void setPedometer(PedometerRecord pedometer) {
		this.pedometer = pedometer;
	}

	public void setPedometerId(String pedometerId) {
		this.pedometerId = pedometerId;
	}

	public void setSaveDevice(Device saveDevice) {
		this.saveDevice = saveDevice;
	}

	public void setWeightRecordId(String weightRecordId) {
		this.weightRecordId = weightRecordId;
	}

	public void setQQAuth(QQAuth mQQAuth) {
		this.mQQAuth = mQQAuth;
	}

	public void setTencent(Tencent mTencent) {
		this.mTencent = mTencent;
	}


	public void startBleTimerTask() {

		// A new timer and task are made only when either is missing; the first run comes 2 s after
		// scheduling.
		if(bleTimer == null || bleTimerTask == null)
		{
			bleTimerTask = new BleStatusTask(this);

			bleTimer = new Timer();

			bleTimer.schedule(bleTimerTask, 2000, 1000* 30);// 每30秒执行一次
		}

	}

	/**
	 * Both are nulled after cancelling because a cancelled Timer or TimerTask cannot be scheduled
	 * again, so the next start must build new ones.
	 */
	public void stopBleTimerTask() {

		if(bleTimer != null)
		{
			bleTimer.cancel();
			bleTimer = null;
		}

		if(bleTimerTask != null)
		{
			bleTimerTask.cancel();
			bleTimerTask = null;
		}
	}

	/**
	 * 
	 * @Title: uploadPedometerData 
	 * @Description: 上传未上传的计步器数据
	 * @return
	 * @return:void
	 */
	public void uploadPedometerData(){
		DBManager db=DBManager.getInstance(getApplicationContext());
		// Overwrites the memberId field with the current member from preferences, so getMemberId
		// returns it afterwards.
		memberId = shareManager.getCurrentMemberId();
		List<PedometerRecord> recordList=db.TPedometerRecord().getPedometerListNotUpload(memberId);
		Log.i("uploadPedometerData", "uploadPedometerData=="+recordList.size());
		// An empty list makes no server call.
		if(recordList.size()!=0){
			HealthApi.getInstance(getApplicationContext()).uploadPedometerRecords(recordList);
		}
	}


	/**
	 * Set in onCreate; holds pairing passwords, the scale serial and the broadcast id.
	 */
	A2BlePreferences blePreferences;

	public BleStatusTask bleTimerTask;

	public Timer bleTimer = null;

	/**
	 * Created with the application and registered in onCreate for four actions.
	 */
	private final BroadcastReceiver mReceiver = new BluetoothStateReceiver(this);
	BluetoothAdapter mBtAdapter;
	/**
	 * Shared with BluetoothStateReceiver; several methods here and the receiver create it when it
	 * is still null.
	 */
	ShareManager shareManager; // 本地数据保存
}
