/*
 * Shows the screen for an account without a device and leaves it once a binding turns up. The scan
 * button replaces this screen with CaptureActivity, while a second button for WebSocketActivity is
 * kept hidden. onResume registers the activity with DataReceiver. onResponse reacts only to the
 * sync download path: it looks up bindings for the current account in the database and switches to
 * DeviceDetailActivity when any exist.
 */
package gz.lifesense.pedometer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.api.ApiConstants;
import gz.lifesense.pedometer.api.DataReceiver;
import gz.lifesense.pedometer.api.ResponseListener;
import gz.lifesense.pedometer.base.BaseActivity;
import gz.lifesense.pedometer.db.DBManager;
import gz.lifesense.pedometer.manager.ShareManager;
import gz.lifesense.pedometer.model.DeviceBinding;
import gz.lifesense.pedometer.util.LogUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 设备不存在,未添加设备
 */
public class DeviceNotExitActivity extends BaseActivity implements
		OnClickListener, ResponseListener {
	private Button btn_scan_bind;
	private Button btn_websocket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_not_exist);
		initView();
		LifesenseApplication.getInstance().addActivity(this);
	}

	private void initView() {
		btn_scan_bind = (Button) findViewById(R.id.btn_scan_bind);
		btn_websocket = (Button) findViewById(R.id.btn_websocket);
		btn_scan_bind.setOnClickListener(this);
		btn_websocket.setOnClickListener(this);
		// The WebSocket button is invisible but keeps its space; in test mode it is removed from
		// the layout as well, so it never shows.
		btn_websocket.setVisibility(View.INVISIBLE);
		
		if(LifesenseApplication.isTest){
			btn_websocket.setVisibility(View.GONE);
		}
	}
	 

	@Override
	protected void initHeader() {
		setHeader_Title(R.string.app_name);
		setHeader_LeftImage(R.drawable.back_btn);
		setHeader_LeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceNotExitActivity.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each button finishes this screen after starting the next one, so back does not return
		// here.
		case R.id.btn_scan_bind:
			startActivity(new Intent(DeviceNotExitActivity.this,
					CaptureActivity.class));
			finish();
			break;
		case R.id.btn_websocket:
			Intent i = new Intent(DeviceNotExitActivity.this,
					WebSocketActivity.class);
			startActivity(i);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		DataReceiver.getInstance().setListener(this);
	}

	@Override
	public void onResponse(String path, JSONObject response) {
		LogUtils.logInfo("DeviceNotExitActivity", "onResponse");
		// Answers on other paths are only logged.
		if (path.equals(ApiConstants.downloadSyncRecordPath)) {
			ShareManager shareManager = new ShareManager(this);
			DBManager dbManager = DBManager.getInstance(this);
			String currentAccountId = shareManager.getCurrentAccountId();
			// 当前账号已有绑定设备时进入设备详情
			List<DeviceBinding> deviceBindingList = dbManager
					.TDeviceBinding().getDeviceBindingListByAccountId(currentAccountId);
			// Any binding at all for the account is enough to open the device details.
			if (deviceBindingList.size() != 0) {
				startActivity(new Intent(DeviceNotExitActivity.this,
						DeviceDetailActivity.class));
				finish();
			}
		}
	}
}
