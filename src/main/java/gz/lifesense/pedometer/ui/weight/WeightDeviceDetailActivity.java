/*
 * Shows the weight device whose id ShareManager holds: its name, SN, picture and battery level,
 * and lets the user unbind it. onCreate binds the views and then loads the device from the
 * database. The picture comes from the local image table; if none is stored there, a HealthApi
 * request is made and the getPicturePath branch of onResponse sets the image. onResume makes this
 * activity the DataReceiver listener and, when both Bluetooth flags hold, the Bluetooth protobuf
 * listener. Each Bluetooth response reads a pedometer record and posts its battery percent to the
 * handler, which redraws the battery views.
 */
package gz.lifesense.pedometer.ui.weight;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gz.lifesense.blesdk.a2.common.A2Controller;
import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.api.ApiConstants;
import gz.lifesense.pedometer.api.DataReceiver;
import gz.lifesense.pedometer.api.HealthApi;
import gz.lifesense.pedometer.api.ResponseListener;
import gz.lifesense.pedometer.base.BaseActivity;
import gz.lifesense.pedometer.db.DBManager;
import gz.lifesense.pedometer.manager.ShareManager;
import gz.lifesense.pedometer.model.Device;
import gz.lifesense.pedometer.model.DeviceBinding;
import gz.lifesense.pedometer.model.Member;
import gz.lifesense.pedometer.model.PedometerRecord;
import gz.lifesense.pedometer.protobuf.BluetoothProtobufManager;
import gz.lifesense.pedometer.protobuf.ProtobufResponseListener;
import gz.lifesense.pedometer.ui.view.PowerView;
import gz.lifesense.pedometer.util.DialogHelper;
import gz.lifesense.pedometer.util.ApiUtils;
import gz.lifesense.pedometer.util.ImageUtils;
import gz.lifesense.pedometer.util.LogUtils;
import gz.lifesense.pedometer.util.PercentCalculator;
import gz.lifesense.pedometer.util.StringFormatter;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class WeightDeviceDetailActivity extends BaseActivity implements View.OnClickListener, ResponseListener,
		ProtobufResponseListener
{
	private Device device;
	private ShareManager shareManager;
	private DBManager dbManager;
	private String accountId = "";
	private String currentMemberId = "";
	private List<Member> listMember = null;
	private LifesenseApplication application;
	/**
	 * Factor passed to ImageUtils.scaleBitmap for every device picture shown here.
	 */
	private int scale = 2;
	LinearLayout layout_battery;
	/**
	 * Message code handled by handler; arg1 carries the battery percent as an int.
	 */
	private final int CHANGE_BATTERY = 111;
	LinearLayout layout_power;
	TextView tv_battery;
	private LinearLayout layout_charge;
	private Button btn_unbind;
	private ImageView iv_device_pic;
	private DeviceBinding fatherDeviceBinding;
	String currentWeightDeviceId;
	private TextView tv_device_name;
	private TextView tv_device_sn;
	/**
	 * True while no unbind request is pending: cleared when the request is sent and set again when
	 * the unbind reply arrives, whatever its status.
	 */
	boolean hasReceived = true;
	private String TAG = "WeightDeviceDetailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_detail);
		LifesenseApplication.getInstance().addActivity(this);
		application = (LifesenseApplication) getApplication();
		dbManager = new DBManager(this);
		shareManager = new ShareManager(this);
		// initView must come first, because initData writes into tv_device_sn and tv_device_name.
		initView();
		initData();
	}

	private void initView()
	{
		btn_unbind = (Button) findViewById(R.id.btn_unbind);
		iv_device_pic = (ImageView) findViewById(R.id.iv_device_pic);
		layout_charge = (LinearLayout) findViewById(R.id.layout_charge);
		layout_power = (LinearLayout) findViewById(R.id.layout_power);
		tv_battery = (TextView) findViewById(R.id.tv_battery);
		layout_battery = (LinearLayout) findViewById(R.id.layout_battery);
		tv_device_name = (TextView) findViewById(R.id.tv_device_name);
		tv_device_sn = (TextView) findViewById(R.id.tv_device_sn);
		btn_unbind.setOnClickListener(this);
		layout_charge.setOnClickListener(this);

	}

	private void initData()
	{
		accountId = shareManager.getCurrentAccountId();
		currentMemberId = shareManager.getCurrentMemberId();
		currentWeightDeviceId = shareManager.getCurrentWeightDeviceId();
		// An empty id leaves device null, so the views stay unfilled and the unbind button does
		// nothing.
		if (!currentWeightDeviceId.equals(""))
		{
			// Null when the id has no row in the device table; the views are then left unfilled as
			// well.
			device = DBManager.getInstance(this).TDevice().get(currentWeightDeviceId);
			if (device != null)
			{
				LogUtils.logInfo(TAG, "device==" + device.toString());
				// Title and name line both join the device name with the model string that the
				// application returns for the model number.
				setHeader_Title(device.getDeviceName() + application.getDeviceModel(device.getModelNum()));
				displayPic();
				tv_device_sn.setText("SN:" + device.getSn());
				tv_device_name.setText(device.getDeviceName() + application.getDeviceModel(device.getModelNum()));
			}
		}
	}

	/**
	 * Maps the device type code to device_type_names, typeCode01 to index 0 through typeCode08 to
	 * index 7; any other code keeps index 0. Needs a loaded device and at least eight array
	 * entries.
	 */
	private void setHeaderTitle(String title)
	{
		String deviceType = device.getDeviceType();
		String modelNum = device.getModelNum();
		String[] typeNames = this.getResources().getStringArray(R.array.device_type_names);
		String deviceTypeName = typeNames[0];
		if (deviceType.equals(ApiConstants.typeCode01))
		{
			deviceTypeName = typeNames[0];
		}
		else if (deviceType.equals(ApiConstants.typeCode02))
		{
			deviceTypeName = typeNames[1];
		}
		else if (deviceType.equals(ApiConstants.typeCode03))
		{
			deviceTypeName = typeNames[2];
		}
		else if (deviceType.equals(ApiConstants.typeCode04))
		{
			deviceTypeName = typeNames[3];
		}
		else if (deviceType.equals(ApiConstants.typeCode05))
		{
			deviceTypeName = typeNames[4];
		}
		else if (deviceType.equals(ApiConstants.typeCode06))
		{
			deviceTypeName = typeNames[5];
		}
		else if (deviceType.equals(ApiConstants.typeCode07))
		{
			deviceTypeName = typeNames[6];
		}
		else if (deviceType.equals(ApiConstants.typeCode08))
		{
			deviceTypeName = typeNames[7];
		}

		setHeader_Title(deviceTypeName + application.getDeviceModel(modelNum));
	}

	private void displayPic()
	{
		DBManager.getInstance(this).TImageData().getAll();
		// Pictures are looked up by the weight device id.
		Bitmap bitmap = DBManager.getInstance(this).TImageData().getBitmapByObjId(currentWeightDeviceId);
		if (bitmap != null)
		{
			LogUtils.logInfo(TAG, "bitmap!=NULL");
			setWeightDevicePic(bitmap);
		}
		else
		{
			LogUtils.logInfo(TAG, "bitmap==NULL");
			// Nothing is cached under this id, so HealthApi is asked using the device's picture
			// value; the image stays empty until onResponse sets one.
			HealthApi.getInstance(getApplicationContext()).uploadPicture(device.getPicture());
		}
	}

	private void setWeightDevicePic(Bitmap bitmap)
	{
		// The null check lets the fallback path in onResponse pass null when no model matches,
		// which leaves the current image unchanged.
		if (bitmap != null)
		{
			Bitmap newbitmap = ImageUtils.scaleBitmap(this, bitmap, scale);
			iv_device_pic.setImageBitmap(newbitmap);
		}
	}

	@Override
	protected void initHeader()
	{
		setHeader_LeftClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
		setHeader_LeftImage(R.drawable.img_back);
	}

	@Override
	public void onBackPressed()
	{
		// The first back press closes an open popup; only a later press finishes the activity.
		if (DialogHelper.getInstance().isPopupShowing())
		{
			DialogHelper.getInstance().dismissPopup();
		}
		else
		{
			this.finish();
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.btn_unbind:
			// Unbinding requires a passing isNetworkAvailable, no pending request and a loaded device.
			if (ApiUtils.isNetworkAvailable(this))
			{
				// False means an earlier unbind still awaits its reply, so this click is silently
				// ignored.
				if (hasReceived)
				{
					if (device != null)
					{
						// Only the model string, not the device name, replaces the "@" in the
						// confirmation text.
						String deviceName = application.getDeviceModel(device.getModelNum());
						String content = StringFormatter.format(this, R.string.unbindDevice_content, "@", deviceName);
						DialogHelper.getInstance().showTitledPopup(this, R.string.unbindDevice_title, content,
								R.string.unbindDevice_Ok, R.string.button_cancel, new View.OnClickListener()
								{
									@Override
									public void onClick(View view)
									{
										// The request is sent only on confirm; clearing
										// hasReceived straight after blocks a second request until
										// the reply comes.
										HealthApi.getInstance(getApplicationContext()).unbindDevice(currentWeightDeviceId, 1, "");
										hasReceived = false;
										DialogHelper.getInstance().dismissPopup();
									}
								});
					}
				}
			}
			break;
		default:
			break;

		}

	}

	@Override
	public void onResponse(String path, JSONObject response)
	{
		// With a null response, status stays empty, so every statusOk check fails and the failure
		// branches run.
		String status = "";
		if (response != null)
		{
			status = DataReceiver.getInstance().getResponseCode(response);
		}
		if (path.equals(ApiConstants.bindDevicePath))
		{
			if (status.equals(ApiConstants.statusOk))
			{
				Toast.makeText(this, this.getString(R.string.bind_successful), Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(this, this.getString(R.string.bind_failure), Toast.LENGTH_LONG).show();
			}
		}
		else if (path.equals(ApiConstants.unbindDevicePath))
		{
			// Reset before the status check, so a failed unbind still lets the user try again.
			hasReceived = true;
			if (status.equals(ApiConstants.statusOk))
			{
				// Bluetooth scanning stops and all connections drop only when both the SDK flag
				// and the application flag are set; the user is then sent to pairing, and finish
				// removes this screen from the back stack.
				if (shareManager.getIsSDKSupportBT() && LifesenseApplication.isSupportBLE)
				{
					A2Controller.getInstance().setAutoScanMode(false);
					A2Controller.getInstance().stopScan();
					A2Controller.getInstance().disconnectAll();
				}
				Intent intent = new Intent(this, WeightDevicePairActivity.class);
				startActivity(intent);
				finish();
			}
		}
		else if (path.equals(ApiConstants.getPicturePath))
		{
			if (status.equals(ApiConstants.statusOk))
			{
				// On success the picture is read back from the image table by device id.
				Bitmap bitmap = DBManager.getInstance(this).TImageData().getBitmapByObjId(currentWeightDeviceId);
				setWeightDevicePic(bitmap);
			}
			else
			{
				Resources resources = getResources();
				Bitmap bitmap = null;
				Log.i(TAG, "device.getModelNum()==" + device.getModelNum());
				// The first matching model substring picks the bundled picture. The first three
				// checks are case-sensitive, and "202B " needs the trailing space. The last two
				// lowercase the model first, so "X103B0" becomes "x103b0" and matches r1030b
				// before the "103b " check runs. No match leaves bitmap null.
				if (device.getModelNum().contains("202B "))
				{
					Log.i(TAG, "Weight_BROCASTNAME_202");
					bitmap = BitmapFactory.decodeResource(resources, R.drawable.a2000);
				}
				else if (device.getModelNum().contains("14111"))
				{
					bitmap = BitmapFactory.decodeResource(resources, R.drawable.a1411);
				}
				else if (device.getModelNum().contains("14112"))
				{
					bitmap = BitmapFactory.decodeResource(resources, R.drawable.a1412);
				}
				else if (device.getModelNum().toLowerCase(Locale.US).contains("103b0"))
				{
					bitmap = BitmapFactory.decodeResource(resources, R.drawable.r1030b);
				}
				else if (device.getModelNum().toLowerCase(Locale.US).contains("103b "))
				{
					bitmap = BitmapFactory.decodeResource(resources, R.drawable.r103b);
				}
				setWeightDevicePic(bitmap);
			}
		}
		else if (path.equals(ApiConstants.uploadSyncRecordPath))
		{

		}
		else if (path.equals(ApiConstants.bindByOtherDevice))
		{
			// A device bound elsewhere gets a warning, and the user is sent to pairing as after an
			// unbind.
			Toast.makeText(this, this.getString(R.string.warning_unsupported), Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, WeightDevicePairActivity.class);
			startActivity(intent);
			finish();
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Set on each resume so server replies reach onResponse while this screen is shown.
		DataReceiver.getInstance().setListener(this);
		// Clears any popup left over from before the pause.
		DialogHelper.getInstance().dismissPopup();
		Log.i("DeviceDetailActivity", "application.isSupportBLE==" + LifesenseApplication.isSupportBLE);
		if (shareManager.getIsSDKSupportBT() && LifesenseApplication.isSupportBLE)
		{
			BluetoothProtobufManager.getInstance(this).setResponseListener(this);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// No popup is left open once the activity leaves the foreground.
		DialogHelper.getInstance().dismissPopup();
	}

	@Override
	public void onBluetoothResponse(int status)
	{
		// The status value is ignored; every Bluetooth response triggers a battery refresh.
		displayBattery();
	}

	private void displayBattery()
	{
		DBManager.getInstance(this).TPedometerRecord().getAll();
		PedometerRecord pedometerRecord = DBManager.getInstance(this).TPedometerRecord()
				.getFirstPedometerByDeviceIdOrderByMeasurementDate(currentWeightDeviceId);

		// The percent comes from the stored device type, the record's battery value as text and
		// its voltage as a float. The int cast truncates, so 57.9 becomes 57.
		double percent = PercentCalculator.toPercent(shareManager.getDeviceType(), pedometerRecord.getBattery() + "",
				(float) pedometerRecord.getBatteryVoltage());
		Message msg = new Message();
		msg.what = this.CHANGE_BATTERY;
		msg.arg1 = (int) percent;
		// Going through handler puts the view changes on the thread that built the activity, its
		// main thread, even when this callback runs elsewhere.
		handler.sendMessage(msg);
	}

	/**
	 * Created without a Looper argument, so it uses the Looper of the thread constructing the
	 * activity.
	 */
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case CHANGE_BATTERY:
				int battery = msg.arg1;
				// Zero, which includes any percent below 1 after truncation, hides both battery
				// views rather than showing 0%.
				if (battery == 0)
				{
					layout_battery.setVisibility(View.GONE);
					layout_power.setVisibility(View.GONE);
				}
				else
				{
					layout_battery.setVisibility(View.VISIBLE);
					layout_power.setVisibility(View.VISIBLE);
					tv_battery.setText(battery + "%");
					// The old PowerView is removed first, so only one gauge is ever shown.
					layout_power.removeAllViews();
					PowerView powerView = new PowerView(WeightDeviceDetailActivity.this, battery);
					layout_power.addView(powerView);
				}

				break;
			default:
				break;
			}
		}
	};

}
