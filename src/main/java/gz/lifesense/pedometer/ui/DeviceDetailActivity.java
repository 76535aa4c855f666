/*
 * Shows the device stored as current in shared preferences: its picture, its serial number, a QR
 * code built from that serial number and a battery gauge. onCreate finds the views, then
 * initDeviceData loads the device from the database and fills the screen. When this device has no
 * binding for the account, initDeviceData sends bindings for every member and asks for Bluetooth.
 * Server answers arrive in onResponse and Bluetooth answers in onBluetoothResponse, both
 * registered in onResume, and battery levels reach the gauge as messages on handler. Unbinding
 * goes through a confirm popup, and hasReceived blocks further taps until the server answers.
 */
package gz.lifesense.pedometer.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.api.ApiConstants;
import gz.lifesense.pedometer.api.DataReceiver;
import gz.lifesense.pedometer.api.HealthApi;
import gz.lifesense.pedometer.api.ResponseListener;
import gz.lifesense.pedometer.base.BaseActivity;
import gz.lifesense.pedometer.bluetooth.MyBluetoothManager;
import gz.lifesense.pedometer.db.DBManager;
import gz.lifesense.pedometer.manager.ShareManager;
import gz.lifesense.pedometer.model.Device;
import gz.lifesense.pedometer.model.DeviceBinding;
import gz.lifesense.pedometer.model.ImageData;
import gz.lifesense.pedometer.model.Member;
import gz.lifesense.pedometer.model.PedometerRecord;
import gz.lifesense.pedometer.protobuf.BluetoothProtobufManager;
import gz.lifesense.pedometer.protobuf.ProtobufResponseListener;
import gz.lifesense.pedometer.ui.view.PowerView;
import gz.lifesense.pedometer.ui.view.RoundImageView;
import gz.lifesense.pedometer.util.DialogHelper;
import gz.lifesense.pedometer.util.ApiUtils;
import gz.lifesense.pedometer.util.ImageUtils;
import gz.lifesense.pedometer.util.LogUtils;
import gz.lifesense.pedometer.util.PercentCalculator;
import gz.lifesense.pedometer.util.QrCodeGenerator;
import gz.lifesense.pedometer.util.StringFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 设备详情
 */
public class DeviceDetailActivity extends BaseActivity
		implements OnClickListener, ResponseListener ,ProtobufResponseListener{
	private LifesenseApplication application;
	private Button btn_unbind;
	String currentDeviceId;
	private ShareManager shareManager;
	private String currentAccountId = "";
	private String currentMemberId = "";
	private DBManager dbManager;
	/**
	 * Loaded in initDeviceData; it stays null when there is no current device id or no database
	 * row, and onClick returns early in that case.
	 */
	private Device device;

	LinearLayout layout_battery;
	TextView tv_battery;
	LinearLayout layout_power;
	private ImageView iv_device_pic;
	private ImageView iv_qrcode;
	private TextView tv_device_sn;

	/**
	 * Picture scales: 1 for the built-in model image, 1.25 for a picture stored in the database.
	 */
	private float defaultScale = 1f;
	private float imgScale = 1.25f;
	/**
	 * Starts true so the first unbind tap can open the popup; it becomes false once an unbind
	 * request is sent and true again when onResponse gets the unbind answer.
	 */
	boolean hasReceived = true;
	/**
	 * Message codes for handler: a battery level carried in arg1, and a Bluetooth connect that
	 * initDeviceData posts with a delay.
	 */
	private final int CHANGE_BATTERY = 111;
	private final int CONNECT_BLUETOOTH = 222;

	/**
	 * 绑定设备
	 */
	private void bindDevice(){

		DBManager.getInstance(DeviceDetailActivity.this).TAccount().get(currentAccountId);
		List<Member> memberList = DBManager.getInstance(DeviceDetailActivity.this).TMember().getMemberListByAccountId(currentAccountId);
		
		// An account with no members still gets this toast, and an empty list is then sent.
		if(memberList.size()==0){
			Toast.makeText(this, getString(R.string.toast_pedometer_bind_first), Toast.LENGTH_LONG).show();
		}
		
		// One binding is built per member of the account; each id is the serial number followed by
		// the account id, and members are numbered from 1 in list order through i+1.
		List<DeviceBinding> deviceBindingList = new ArrayList<DeviceBinding>();
		for(int i=0;i<memberList.size();i++){
			// A null MAC becomes empty before it is passed, twice, into the binding.
			if(device.getMac()==null)device.setMac("");
			deviceBindingList.add(new DeviceBinding(device.getSn()+currentAccountId,device.getId(),
					device.getSn(),i+1,currentAccountId,
					memberList.get(i).getId(),device.getMac(),"",device.getMac(),"", ApiConstants.notDeleted));
		}
		
		HealthApi.getInstance(getApplicationContext()).bindDevices(deviceBindingList);


	}
	
	String TAG = DeviceDetailActivity.class.getSimpleName();
	/**
	 * 显示电量值给用户界面
	 */
	private void displayBattery(){
		List<PedometerRecord> pedometerRecordList = DBManager.getInstance(this).TPedometerRecord().getAll();
		// The first record for this device, ordered by measurement date, supplies both the voltage
		// and the stored battery value.
		PedometerRecord pedometerRecord = DBManager.getInstance(this).TPedometerRecord().getFirstPedometerByDeviceIdOrderByMeasurementDate(currentDeviceId);
		
		double voltage = pedometerRecord.getBatteryVoltage();
		double validVoltage = device.getValidVoltage();
		// 电压在有效电压到有效电压+0.05之间时沿用有效电压
		if(validVoltage!=0 && voltage>=validVoltage && voltage<=validVoltage+0.05){
			// For example, with a valid voltage of 3.0, a reading of 3.03 is replaced by 3.0,
			// while 3.06 or 2.95 is kept as read.
			voltage = validVoltage;
		}			
		// The stored battery level is used when the record has no voltage.
		double battery = PercentCalculator.toPercent(shareManager.getDeviceType(),pedometerRecord.getBattery()+"",(float)pedometerRecord.getBatteryVoltage());
		LogUtils.logInfo(TAG,"第一条记录=="+pedometerRecord.toString());
		LogUtils.logInfo(TAG,"\nshareManager.getDeviceType()=="+shareManager.getDeviceType());
		LogUtils.logInfo(TAG,"\npedometerRecord.getBattery()=="+pedometerRecord.getBattery());
		LogUtils.logInfo(TAG,"\npedometerRecord.getBatteryVoltage()=="+pedometerRecord.getBatteryVoltage());
		LogUtils.logInfo(TAG,"batteryPercentage=="+battery);

		// The adjusted voltage is written back as this Device object's valid voltage, so the next
		// call compares against it.
		device.setValidVoltage(voltage);
		Message message = new Message();
		message.what = CHANGE_BATTERY;
		// The percentage is cut to an int, so 57.9 becomes 57, before it is posted to handler.
		message.arg1 = (int)battery;
		handler.sendMessage(message);
	}
	
	
	/**
	 * Created along with the activity, so its messages run on the main thread's looper, where the
	 * views may be changed.
	 */
	Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==CHANGE_BATTERY){
				int level = msg.arg1;
				// A level of 0 is shown as 100%.
				if(level==0){
					level = 100;
				}
				
				layout_battery.setVisibility(View.VISIBLE);
				tv_battery.setText(level+"%");
				// Earlier gauges are removed first, so repeated updates do not stack PowerViews.
				layout_power.removeAllViews();
				PowerView powerView = new PowerView(DeviceDetailActivity.this, level);
				layout_power.addView(powerView);
			}else if(msg.what==CONNECT_BLUETOOTH){
				
			}
		};
	};

	private String qrCode="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device);
		LifesenseApplication.getInstance().addActivity(this);
		application = (LifesenseApplication) DeviceDetailActivity.this
				.getApplication();
		shareManager = new ShareManager(DeviceDetailActivity.this);
		dbManager = new DBManager(this);
		// initView must run before initDeviceData, which writes into the views it finds, and both
		// managers must already be set for the id and device lookups.
		initView();
		initDeviceData();

	}

	/**
	 * 初始化设备数据
	 */
	private void initDeviceData() {
		
		currentAccountId = shareManager.getCurrentAccountId();
		currentMemberId = shareManager.getCurrentMemberId();
		currentDeviceId = shareManager.getCurrentDeviceId();
		Log.i(TAG,"initDeviceData,,currentDeviceId=="+currentDeviceId);
		// With no current device id the screen stays unfilled and device stays null.
		if(currentDeviceId.equals("")){
			return;
		}
		
		device = dbManager.TDevice().get(currentDeviceId);
		if (device == null) {
			return;
		}else{
			Log.i(TAG,"initDeviceData,,device=="+device.toString());
			// The built-in model picture goes up first so the view is not empty; displayPic then
			// replaces it with a stored picture or requests one.
			initDevicePic();
			displayPic();
			setHeaderTitle(currentDeviceId);
			displayBattery();
			tv_device_sn.setText("SN:"+device.getSn());
			if(!device.getQrCode().equals("")){
				// The QR code encodes the serial number and is drawn only when qrCode is
				// non-empty; its side is 5/8 of the screen width in integer steps, e.g. 1080 / 8 *
				// 5 = 675 px.
				int width = ImageUtils.getScreenWidth(this)/8*5;
				Bitmap bitmap = QrCodeGenerator.createQrBitmap(this, device.getSn(), R.drawable.logo, width,width);
				iv_qrcode.setImageBitmap(bitmap);
			}
			
		}
		
		// 当前设备未绑定时绑定设备
		DeviceBinding deviceBinding = dbManager.TDeviceBinding().getDeviceBindingByDeviceId(currentDeviceId,currentAccountId);
		if (deviceBinding == null) {
			Log.i(TAG,"initDeviceData,,deviceBinding==null");
			bindDevice();
			// With BLE support, Bluetooth that is off brings up the system enable request with
			// request code 1; Bluetooth that is on posts CONNECT_BLUETOOTH to handler after 2000
			// ms.
			if(LifesenseApplication.isSupportBLE){
				MyBluetoothManager myBluetoothManager = MyBluetoothManager.getInstance(this);
				if(!myBluetoothManager.isBluetoothOpen()){
					
					Intent intent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(intent, 1);
				}else{
					Log.i(TAG, "application.bluetoothConnect()");
					Message message = new Message();
					message.what = CONNECT_BLUETOOTH;
					handler.sendMessageDelayed(message , 2000);
					
				}
			}
			
		}else{
			Log.i(TAG,"initDeviceData,,deviceBinding!=null");
		}
	}
	
	/**
	 * 显示设备图片
	 */
	private void displayPic() {
		Log.i(TAG, "displayPic");
		// A picture stored under the device id is shown at 1.25 scale; otherwise the device's
		// picture reference goes to HealthApi, and onResponse for getPicturePath reads the
		// database again.
		Bitmap bitmap = DBManager.getInstance(DeviceDetailActivity.this).TImageData().getBitmapByObjId(currentDeviceId);
		if(bitmap!=null){
			setDevicePic(bitmap, imgScale);
			LogUtils.logInfo(TAG, "读取数据库");
		}else{
			LogUtils.logInfo(TAG, "请求网络图片");
			HealthApi.getInstance(getApplicationContext()).uploadPicture(device.getPicture());
		}
		
	}

	/**
	 * Any model number containing "407" gets the xblade image and every other model the x5 image,
	 * both at scale 1.
	 */
	private void initDevicePic() {
		Resources r = getResources();
		String modelNum = device.getModelNum();
		Bitmap bmp = null;
		if (modelNum.contains("407")) {
			bmp = BitmapFactory.decodeResource(r, R.drawable.xblade_home);
		}else{
			bmp = BitmapFactory.decodeResource(r, R.drawable.x5_home);
		}
		setDevicePic(bmp, defaultScale);
	}

	private void setDevicePic(Bitmap bmp, float scale) {
		// The bitmap is scaled by the given factor through ImageUtils before it goes into
		// iv_device_pic.
		bmp = ImageUtils.scaleBitmap(DeviceDetailActivity.this, bmp, scale);
		iv_device_pic.setImageBitmap(bmp);
	}

	private void initView() {

	    btn_unbind =(Button) findViewById(R.id.btn_unbind);
		
	    iv_device_pic=(ImageView) findViewById(R.id.iv_device_pic);
		layout_power = (LinearLayout) findViewById(R.id.layout_power);
		tv_battery = (TextView) findViewById(R.id.tv_battery);
		layout_battery = (LinearLayout) findViewById(R.id.layout_battery);
		tv_device_sn = (TextView) findViewById(R.id.tv_device_sn);
		iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
		// Only the unbind button gets a click listener; the other views are written by
		// initDeviceData and handler.
		btn_unbind.setOnClickListener(this);
		
	}
	
	/**
	 * 弹窗显示时关闭弹窗，否则关闭页面
	 */
	@Override
	public void onBackPressed() {
		if(DialogHelper.getInstance().isPopupShowing()){
			DialogHelper.getInstance().dismissPopup();
		}else{
			finish();
		}
	}
	
	
	/**
	 * 设置圆形图片，图片数据存在时才设置
	 */
	public void setRoundImageViewBg(String pictureId, RoundImageView roundImageView) {
		ImageData imageData = DBManager.getInstance(this).TImageData().getImageDataByObjId(pictureId);
		if(imageData!=null){
			byte[] bytes = imageData.getData();
			Bitmap bitmap = ImageUtils.bytesToBitmap(bytes);
			roundImageView.setRoundStatic(RoundImageView.ROUND_YES);
			roundImageView.setImageBitmap(bitmap);
		}
	}
	
	

	@Override
	protected void initHeader() {
		// The header's back arrow finishes the activity even when a popup is open, unlike
		// onBackPressed.
		setHeader_LeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceDetailActivity.this.finish();
			}
		});
		setHeader_LeftImage(R.drawable.back_btn);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Bluetooth enable result for request code 1 gets no handling beyond the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A popup still open, such as the unbind confirmation, is closed along with the activity.
		DialogHelper.getInstance().dismissPopup();
	}
	
	private void setHeaderTitle(String pid){
		String deviceType = device.getDeviceType();
		String modelNum = device.getModelNum();
		String[] deviceNames = DeviceDetailActivity.this.getResources().getStringArray(R.array.device_names);
		// Type codes typeCode01 to typeCode08 pick deviceNames entries 0 to 7, and any other type
		// keeps entry 0.
		String deviceName = deviceNames[0];
		if(deviceType.equals(ApiConstants.typeCode01)){
			deviceName = deviceNames[0];
		}else if(deviceType.equals(ApiConstants.typeCode02)){
			deviceName = deviceNames[1];
		}else if(deviceType.equals(ApiConstants.typeCode03)){
			deviceName = deviceNames[2];
		}else if(deviceType.equals(ApiConstants.typeCode04)){
			deviceName = deviceNames[3];
		} else if(deviceType.equals(ApiConstants.typeCode05)){
			deviceName = deviceNames[4];
		}else if(deviceType.equals(ApiConstants.typeCode06)){
			deviceName = deviceNames[5];
		}else if(deviceType.equals(ApiConstants.typeCode07)){
			deviceName = deviceNames[6];
		}else if(deviceType.equals(ApiConstants.typeCode08)){
			deviceName = deviceNames[7];
		}
		setHeader_Title(" 智能手环");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers for server answers through DataReceiver, and for Bluetooth answers when BLE is
		// supported, so both reach this activity while it is in front; any popup left open is
		// dismissed.
		DataReceiver.getInstance().setListener(this);
		DialogHelper.getInstance().dismissPopup();
		Log.i("DeviceDetailActivity", "application.isSupportBLE=="+LifesenseApplication.isSupportBLE);
		if(LifesenseApplication.isSupportBLE){
			BluetoothProtobufManager.getInstance(this).setResponseListener(this);
		}
	}

	@Override
	public void onResponse(String path, JSONObject response) {
		// A null response leaves the status empty, so it falls into the failure branches below.
		String status = "";
		if(response!=null){
			status = DataReceiver.getInstance().getResponseCode(response);
		}
		

		// A bind answer only shows a toast; the page stays open either way.
		if (path.equals(ApiConstants.bindDevicePath)) {
			if(status.equals(ApiConstants.statusOk)){
			Toast.makeText(DeviceDetailActivity.this, getString(R.string.toast_bind_success), Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(DeviceDetailActivity.this, getString(R.string.toast_server_fail), Toast.LENGTH_LONG).show();
			}
		}else if(path.equals(ApiConstants.unbindDevicePath)){
			// A non-OK unbind shows nothing and keeps the page open; the next tap may unbind again.
			hasReceived = true;
			if(status.equals(ApiConstants.statusOk)){
			// On success the band is disconnected when BLE is supported, and the no-device screen
			// then replaces this one.
			if(LifesenseApplication.isSupportBLE){
				Log.i("ConnectPedometer", "断开手环蓝牙");
					MyBluetoothManager.getInstance(this).disconnect();
			}
			startActivity(new Intent(this, DeviceNotExitActivity.class));
			finish();
			}
		}else if(path.equals(ApiConstants.getPicturePath)){
			// The picture answer's status is only logged; the outcome is judged by whether a
			// bitmap is now stored, with the built-in model picture as the fallback.
			LogUtils.logInfo(TAG,"KEY_Device_Get_Picture,,responseCode=="+status);
			Bitmap bitmap = DBManager.getInstance(DeviceDetailActivity.this).TImageData().getBitmapByObjId(currentDeviceId);
			if(bitmap!=null){
				setDevicePic(bitmap, imgScale);
			}else{
				initDevicePic();
			}
		}else if(path.equals(ApiConstants.uploadSyncRecordPath)){
		}else if(path.equals(ApiConstants.bindByOtherDevice)){
			Toast.makeText(this, getString(R.string.toast_device_is_sale), Toast.LENGTH_LONG).show();
//			已有其他用户绑定：跳出页面，但是不解绑该设备
			startActivity(new Intent(this, DeviceNotExitActivity.class));
			finish();
		}else if(path.equals(ApiConstants.bindByOtherDevice)){
			Toast.makeText(this, getString(R.string.toast_device_is_sale), Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, DeviceNotExitActivity.class));
			finish();
		}else if(path.equals(ApiConstants.downloadSyncRecordPath)){

		}
	}


	/**
	 * 蓝牙响应后刷新电量显示
	 */
	@Override
	public void onBluetoothResponse(int type) {
		// The type is not used; every Bluetooth answer rereads the first record and redraws the
		// gauge.
		displayBattery();
		
	}
	
	/**
	 * 解绑
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		case R.id.btn_unbind:

			// Without a network the tap is ignored and nothing is shown.
			if(!ApiUtils.isNetworkAvailable(this)){
				return;
			}
			// After an unbind request has been sent, hasReceived stays false until its answer
			// arrives, so taps in between do nothing.
			if(!hasReceived){
				return;
			}

			if(device==null){
				return;
			}
			String contentMsg = StringFormatter.format(this, R.string.pedometer_user_tip, "@", device.getModelNum()+"");
			// Confirming sends the unbind request for the current device, blocks further taps,
			// disconnects Bluetooth and closes the popup.
			DialogHelper.getInstance().showTitledPopup(this, R.string.basic_alert, contentMsg, R.string.alert_text, R.string.cancel, new OnClickListener() {
				@Override
				public void onClick(View v) {
					 HealthApi.getInstance(getApplicationContext())
					 .unbindDevice(currentDeviceId,1, "");
					 hasReceived = false;
					 // Bluetooth is disconnected right away, before the server's answer arrives.
					 MyBluetoothManager.getInstance(DeviceDetailActivity.this).disconnect();
					 DialogHelper.getInstance().dismissPopup();
				}
			});
		// The unbind case has no break and falls into default, which only breaks.
		default:
			break;
		}
	}	
}
