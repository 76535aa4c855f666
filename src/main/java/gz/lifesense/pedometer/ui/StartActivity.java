/*
 * Splash screen that resets any stored QQ Health authorization, reloads it from the launch extras
 * when they are present, and then leaves after a delay. initData clears the stored token, expiry
 * and open id. It writes new values from the extras, if any, and posts one delayed message to
 * mHandler, chosen by SDK level and the first-login flag. handleMessage then opens the guide or
 * login screen. On API levels below 18 it instead shows a second notice and finishes.
 */
package gz.lifesense.pedometer.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.ToastUtil;
import gz.lifesense.pedometer.api.HealthApi;
import gz.lifesense.pedometer.base.BaseActivity;
import gz.lifesense.pedometer.manager.ShareManager;
import gz.lifesense.pedometer.util.LogUtils;

/**
 * App启动界面
 * */
public class StartActivity extends BaseActivity{
	/**
	 * Message codes posted by initData and handled in handleMessage; handleMessage tells them
	 * apart only by msg.what, so each value must be distinct.
	 */
	private static final int SWITCH_LOGINACTIVITY = 1000;
	private static final int SWITCH_GUIDEACTIVITY = 1001;
	private static final int MSG_ANDROID_SDK_LOW=1002;
	private static final int MSG_FINISH_ACTIVITY=1003;
	
	private ShareManager shareManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		initData();
	}
	
	@Override
	protected void initHeader() {
	}
	
	private void initData(){
		// Stored credentials are reset before the extras are read. A launch without extras
		// therefore keeps nothing from an earlier session, and a launch with extras replaces all
		// three values.
		shareManager = new ShareManager(this);
		// 先清空QQ健康中心的授权信息
		shareManager.setQQHealth_Accesstoken("");
		shareManager.setQQHealth_AccessTokenExpiretime(0);
		shareManager.setQQHealth_OpenId("");
		Bundle bundle=this.getIntent().getExtras();
		if(bundle!=null){
			String qqHealth_Accesstoken=bundle.getString("accesstoken");
			String qqHealth_AccessTokenExpiretimeStr=bundle.getString("accesstokenexpiretime");
			String qqHealth_OpenId=bundle.getString("openid");
			Toast.makeText(getApplicationContext(), "正在从QQ健康中心跳转到“示例计步”应用", Toast.LENGTH_SHORT).show();
			long qqHealth_AccessTokenExpiretime=0;
			if(qqHealth_AccessTokenExpiretimeStr!=null){
				// A missing expiry stays 0. A value that is not a decimal long makes
				// Long.parseLong throw NumberFormatException out of onCreate.
				qqHealth_AccessTokenExpiretime=Long.parseLong(qqHealth_AccessTokenExpiretimeStr);
			}
			// 保存从QQ健康中心传来的授权信息
			shareManager.setQQHealth_Accesstoken(qqHealth_Accesstoken);
			shareManager.setQQHealth_AccessTokenExpiretime(qqHealth_AccessTokenExpiretime);
			shareManager.setQQHealth_OpenId(qqHealth_OpenId);
			// Once the new credentials are saved, the HealthApi connection is disconnected and
			// LifesenseApplication.exit is called with this class, both before the routing below.
			HealthApi.getInstance(getApplicationContext()).disconnect();
			LifesenseApplication.getInstance().exit(StartActivity.class);
			if(qqHealth_Accesstoken!=null){
				LogUtils.logInfo("qqhealth_accesstoken:", qqHealth_Accesstoken);
			}

		}
		
		int sdkVersion=ToastUtil.getSdkVersion();
		// JELLY_BEAN_MR2 is API level 18. Below it, MSG_ANDROID_SDK_LOW arrives after 4000 ms and
		// schedules MSG_FINISH_ACTIVITY 4000 ms later, so the screen closes about 8 seconds after
		// start without opening another screen.
		if(sdkVersion<Build.VERSION_CODES.JELLY_BEAN_MR2){
			mHandler.sendEmptyMessageDelayed(MSG_ANDROID_SDK_LOW, 4000);
			Toast.makeText(getApplicationContext(), this.getString(R.string.android_sdk_notlow18), Toast.LENGTH_LONG).show();
		}else{
			// A true first-login flag waits 3000 ms and then opens the guide; otherwise login
			// opens after 1000 ms. UserGuideActivity sets the flag to false, so later launches
			// take the login branch.
			if (shareManager.getFirstLogin()) {
				mHandler.sendEmptyMessageDelayed(SWITCH_GUIDEACTIVITY, 3000);
			} else {
				mHandler.sendEmptyMessageDelayed(SWITCH_LOGINACTIVITY, 1000);
			}
		}
		
		
	}
	
	/**
	 * Handler:跳转到不同界面
	 */
	Handler mHandler = new Handler() {
		// mHandler is a field initializer, so it exists before onCreate runs initData and posts to
		// it. A message whose what matches none of the four codes is ignored.
		@Override
		public void handleMessage(Message msg) {
			// SWITCH_LOGINACTIVITY opens LoginActivity. Each navigation finishes this screen so
			// Back does not return to it.
			if (msg.what == SWITCH_LOGINACTIVITY) {
				Intent to = new Intent(StartActivity.this, LoginActivity.class);
				startActivity(to);
				finish();
			} else if (msg.what == SWITCH_GUIDEACTIVITY) {
				Intent to = new Intent(StartActivity.this, UserGuideActivity.class);
				startActivity(to);
				finish();
			} else if(msg.what == MSG_ANDROID_SDK_LOW){
				mHandler.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, 4000);
				Toast.makeText(getApplicationContext(), getString(2131165406), Toast.LENGTH_LONG).show();
			}else if(msg.what == MSG_FINISH_ACTIVITY){
				finish();
			}

		}
	};
	
}
