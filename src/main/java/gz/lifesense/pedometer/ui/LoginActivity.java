/*
 * Signs users in either with an email and password (saved or typed) or through QQ authorization,
 * then opens the main page. initData reads saved credentials and only sets auto-login flags or
 * posts a delayed message. onWindowFocusChanged turns those flags into a delayed login, a handler
 * message or a choice dialog. QQ SDK callbacks post messages to mHandler, which stores the openid
 * and token, fetches the nickname and then calls login. Every path ends in healthApi.login, whose
 * reply reaches onResponse because onResume registers this activity with DataReceiver. The static
 * loginType, set with each request, decides which credentials onResponse saves.
 */
package gz.lifesense.pedometer.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import gz.lifesense.blesdk.a2.common.A2Controller;
import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.ToastUtil;
import gz.lifesense.pedometer.api.ApiConstants;
import gz.lifesense.pedometer.api.DataReceiver;
import gz.lifesense.pedometer.api.HealthApi;
import gz.lifesense.pedometer.api.ResponseListener;
import gz.lifesense.pedometer.base.BaseActivity;
import gz.lifesense.pedometer.db.DBManager;
import gz.lifesense.pedometer.enums.LoginType;
import gz.lifesense.pedometer.manager.ShareManager;
import gz.lifesense.pedometer.model.AccountBinding;
import gz.lifesense.pedometer.service.DownloadImageService;
import gz.lifesense.pedometer.service.NetworkService;
import gz.lifesense.pedometer.util.DialogHelper;
import gz.lifesense.pedometer.util.ApiUtils;
import gz.lifesense.pedometer.util.KeyboardUtils;
import gz.lifesense.pedometer.util.LoadingPopup;
import gz.lifesense.pedometer.util.LogUtils;

import java.util.Date;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements ResponseListener{
	AccountBinding accountBinding = null;
	private HealthApi healthApi;

	private TextView tv_find_password;
	private Button btn_user_register;
	private Button btn_user_login;
	private Button btn_qq_login;

	private LinearLayout llLogin;
	EditText et_login_email;
	EditText et_password;
	/**
	 * Static, so it outlives a single instance; onResponse reads it to tell which kind of request
	 * a reply belongs to, so it must be set whenever a login request is sent.
	 */
	private static int loginType = 0;// 登录方式  1：邮箱---4：QQ
	LoadingPopup loadingBox;
	ShareManager shareManager;

	private LifesenseApplication application;
	
	private static final String TAG = "LoginActivity";
	private QQAuth mQQAuth;

	Tencent mTencent;

	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		this.initView();
		this.initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the result of the QQ authorization screen to the SDK so the listener given to
		// mTencent.login is called; without this the QQ path never reaches updateUserInfo or
		// login.
		mTencent.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initHeader() {
		setHeader_Title(getString(R.string.login));
	}

	public void initView() {
		et_login_email = (EditText) findViewById(R.id.et_login_email);
		llLogin = (LinearLayout) findViewById(R.id.LL_login);
		et_password = (EditText) findViewById(R.id.et_security_code);
		btn_user_register = (Button) findViewById(R.id.btn_user_register);
		tv_find_password = (TextView) findViewById(R.id.tv_find_password);
		btn_user_login = (Button) findViewById(R.id.btn_user_login);
		btn_qq_login = (Button) findViewById(R.id.btn_qq_login);
		LoginClickListener loginClickListener = new LoginClickListener();
		llLogin.setOnClickListener(loginClickListener);
		et_login_email.setOnClickListener(loginClickListener);
		et_password.setOnClickListener(loginClickListener);
		btn_user_register.setOnClickListener(loginClickListener);
		btn_user_login.setOnClickListener(loginClickListener);
		tv_find_password.setOnClickListener(loginClickListener);
		btn_qq_login.setOnClickListener(loginClickListener);
	}

	class LoginClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// While the loading box is showing a request is in flight, so every click is ignored;
			// this keeps a second tap from sending a duplicate login.
			if (!loadingBox.isShowing()) {
				switch (v.getId()) {
				case R.id.btn_user_login:
					hideSoftInput();
					loginName = et_login_email.getText().toString();
					loginPassword = et_password.getText().toString();
					LoginByName(loginName, loginPassword);
					break;
				case R.id.LL_login://
					hideSoftInput();
					break;
				case R.id.btn_user_register://
					hideSoftInput();
					Intent registerIntent = new Intent(LoginActivity.this,RegisterActivity.class);
					startActivity(registerIntent);
					break;
				case R.id.tv_find_password://
					hideSoftInput();
					Intent findPasswordIntent = new Intent(LoginActivity.this,FindPasswordActivity.class);
					startActivity(findPasswordIntent);
					break;
				case R.id.et_login_email:
					KeyboardUtils.showKeyboard(et_login_email,
							getApplicationContext());
					break;
				case R.id.btn_qq_login:
					hideSoftInput();
					if (LifesenseApplication.isNetworkConnect) {
						// The box is shown before authorization starts; the listeners dismiss it
						// on error or cancel.
						loadingBox.show();
						toQQRLogin();
					} else {
						Toast.makeText(getApplicationContext(),getString(R.string.no_network_connect),Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Registers this activity as the receiver of API replies; onResponse gets nothing without
		// it, and it is set again on every resume.
		DataReceiver.getInstance().setListener(this);
		// Turns off automatic scanning and stops any running scan while this screen is shown.
		A2Controller.getInstance().setAutoScanMode(false);
		A2Controller.getInstance().stopScan();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_login_email.getWindowToken(), 0);
	}
	
	@Override
	protected void onDestroy() {
		loadingBox.dismiss();
		super.onDestroy();
	}

	/**
	 * 初始化
	 */
	private boolean isInitRLogin = false;
	/**
	 * Loads saved email and QQ credentials and picks an auto-login path without sending anything
	 * itself. It only sets flags or posts a delayed message, and onWindowFocusChanged acts on the
	 * flags once the window is shown. isInitRLogin, declared above, marks that the silent QQ login
	 * has already been scheduled so it runs once.
	 */
	private void initData() {

		application = (LifesenseApplication) getApplication();
		healthApi = HealthApi.getInstance(getApplicationContext());
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		accountBinding = new AccountBinding();
		shareManager = new ShareManager(this);
		loadingBox = new LoadingPopup(this);
		// Prefills both fields from the saved email login and puts the cursor after the last
		// character of the name.
		et_login_email.setText(shareManager.getLoginName());
		et_login_email.setSelection(et_login_email.getText().length());
		et_password.setText(shareManager.getLoginPassword());

		qqhealth_openId = shareManager.getQQHealth_OpenId();
		qqhealth_accesstoken = shareManager.getQQHealth_Accesstoken();
		qqhealth_access_token_expiretime = shareManager.getQQHealth_AccessTokenExpiretime();

		qq_openid = shareManager.getQQ_OpenId();
		qq_access_token = shareManager.getQQ_AccessToken();
		qq_expires_in = shareManager.getQQ_ExpiresIn();

		LogUtils.logInfo(TAG, qqhealth_openId + " ??? " + qq_openid);
		LogUtils.logInfo(TAG, "loginName: " + loginName + " loginPassword: ***");

		// 初始化已保存登录的用户信息
		loginName = shareManager.getLoginName();
		loginPassword = shareManager.getLoginPassword();

		// 本地没有该openid的绑定记录时清空保存的QQ登录信息
		if (qq_openid != null && !"".equalsIgnoreCase(qq_openid)
				&& DBManager.getInstance(getApplicationContext()).TAccountBinding().getAccountBindingCountByOpenid(qq_openid) == 0) {
			// A saved QQ openid with no local binding record is blanked in preferences and fields,
			// so the token check below falls through to the email branch.
			LogUtils.logInfo("LOGIN_OPENID", "0 == count设空");
			shareManager.setQQ_OpenId("");
			shareManager.setQQ_AccessToken("");
			shareManager.setQQ_ExpiresIn(0);
			qq_openid = "";
			qq_access_token = "";
			qq_expires_in = 0;
		}

		// Without a health-center openid, an unexpired saved QQ token wins over saved email
		// credentials. With one: empty QQ openid and empty password log in through the health
		// center after 500 ms. A matching openid reuses the health-center token silently. A
		// different openid asks the user through MSG_FROM_QQ_HEALTH.
		if (ApiUtils.isNetworkAvailable(this)) {

			if ("".equalsIgnoreCase(qqhealth_openId)) {
				if (qq_openid != null && qq_openid.length() > 0	&& qq_access_token != null && qq_access_token.length() > 0) {

					Date date = new Date();
					// qq_expires_in is an absolute time in milliseconds and the difference is cut
					// to whole seconds, so 1500 ms left gives 1 and passes, while 999 ms left
					// gives 0 and counts as expired.
					if (((qq_expires_in - date.getTime()) / 1000) > 0) {// 该登陆还没过期
						isAutoRLogin = true;
						mTencent.setOpenId(qq_openid);
						// Only hands the saved token to the SDK; the request itself is sent by
						// runnableRLogin after the window gains focus.
						mTencent.setAccessToken(qq_access_token,"" + qq_expires_in);
					}
				} else if (!loginName.equalsIgnoreCase("") && !loginPassword.equalsIgnoreCase("")) {
					isAutoLoginByEmail = true;
				}
			} else {
				if ("".equalsIgnoreCase(qq_openid) && "".equalsIgnoreCase(loginPassword) ) {
					LogUtils.logInfo(TAG, "直接通过QQ健康中心登录");
					mHandler.sendEmptyMessageDelayed(MSG_FROM_QQ_HEALTH_AUTO, 500);
				} else {
					if (qqhealth_openId.equalsIgnoreCase(qq_openid) ) {
						//静默登录，直接通过openid登录服务器
						LogUtils.logInfo(TAG, "直接通过QQ健康中心登录,不用QQ重新授权");
						isInitRLogin = false;
						isAutoRLogin = true;
						// Copies the health-center credentials into the qq_ fields that
						// runnableRLogin sends.
						qq_openid=qqhealth_openId;
						qq_access_token = qqhealth_accesstoken;
						qq_expires_in = qqhealth_access_token_expiretime;
						isAutoRLogin = true;

					} else {
						LogUtils.logInfo(TAG, "切换用户");
						isAutoRLogin=false;
						// onWindowFocusChanged turns this flag into a single MSG_FROM_QQ_HEALTH
						// message, which shows the choice dialog.
						isAutoLoginFromQQHealth = true;
					}
				}
			}
		}
		// start network service
		if (shareManager.getIsSDKSupportBT()) {
			// The network service is started only when the saved setting reports Bluetooth
			// support.
			Intent intent = new Intent(this, NetworkService.class);
			startService(intent);
		}

		LifesenseApplication.getInstance().addActivity(this);
	}

	/**
	 * Health-center credentials read from preferences in initData; loginByQQHealth copies them
	 * into the qq_ fields and exitBy2Click blanks the saved copies.
	 */
	private String qqhealth_openId = "";
	private String qqhealth_accesstoken = "";
	private long qqhealth_access_token_expiretime = 0;

	private final int LOGIN_QQ_SUCCESS = 0;
	private boolean isAutoLoginFromQQHealth = false;
	private boolean isAutoLoginByEmail = false;

	
	/**
	 * Sends an email login after checks in this order: network, non-empty name, non-empty
	 * password, then a password of at least 6 characters, so a 5-character password stops with a
	 * toast. Only a request that passes all checks shows the loading box. The login type is
	 * recorded with the request so onResponse saves the email credentials.
	 */
	final void LoginByName(String loginName, String loginPassword) {

		if (!LifesenseApplication.isNetworkConnect) {
			Toast.makeText(getApplicationContext(), getString(R.string.no_network_connect), Toast.LENGTH_SHORT).show();
			return;
		}
		if (loginName.equals("") || loginName.equals(null)) {
			Toast.makeText(getApplicationContext(), "账号不能为空！",Toast.LENGTH_SHORT).show();
		} else if (loginPassword.equals("") || loginPassword.equals(null)) {
			Toast.makeText(getApplicationContext(), "密码不能为空！",Toast.LENGTH_SHORT).show();
		} else {
			if (loginPassword.length() < 6) {
				Toast.makeText(getApplicationContext(), "密码最少为6位！",Toast.LENGTH_SHORT).show();
				return;
			}
			loadingBox.show();
			healthApi.login(loginName, "", loginPassword, LOGINTYPE_EMAIL);
			shareManager.setLoginType(LoginType.Email);
			loginType = LOGINTYPE_EMAIL;
		}
	}

	/**
	 * Sends a QQ login with openid and token and an empty password; on success onResponse saves
	 * the qq_ fields, which every caller passes here.
	 */
	final void login(String qq_openid, String qq_access_token) {
		healthApi.login(qq_openid, qq_access_token, "",	LOGINTYPE_QQ);
		LogUtils.logInfo(TAG, "openId==" + qq_openid + ",,,,accessToken==***");
		loginType = LOGINTYPE_QQ;
		shareManager.setLoginType(LoginType.QQ);
	}


	/**
	 * On success it first queues message 200 so mHandler stores openid, token and expiry, then
	 * fetches user info. That reply arrives later as message 0 and triggers the server login, so
	 * the token is already stored when login reads it.
	 */
	class BaseUiListener implements IUiListener {
		protected void doComplete(JSONObject values) {
			loadingBox.show();
			updateUserInfo();
			LogUtils.logInfo(TAG, "onComplete1");
		}

		@Override
		public void onComplete(Object response) {
			Message msg = new Message();
			msg.obj = response;
			msg.what = 200;
			mHandler.sendMessage(msg);
			doComplete((JSONObject) response);
			LogUtils.logInfo(TAG, "onComplete");
		}

		@Override
		public void onError(UiError e) {
			loadingBox.dismiss();
			ToastUtil.showToast(LoginActivity.this, "onError: " + e.errorDetail);
		}

		@Override
		public void onCancel() {
			loadingBox.dismiss();
		}
	}


	/**
	 * Message codes for mHandler, alongside 200 for the authorization result and 0 for the
	 * user-info reply.
	 */
	static	int MSG_FROM_QQ_HEALTH = 9000;
	static	int MSG_FROM_QQ_HEALTH_AUTO = 9001;
	static	int MSG_FROM_EMAIL_AUTO_LOGIN = 9002;
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				JSONObject values = (JSONObject) msg.obj;
				try {
					qq_openid = values.optString("openid");
					qq_access_token = values.optString("access_token");
					// expires_in arrives as seconds from now and is turned into an absolute time
					// in milliseconds; for example 7776000 received at time T becomes T +
					// 7776000000.
					qq_expires_in = Long.parseLong(values.optString("expires_in"));
					LogUtils.logInfo(TAG, "qq_openid==" + qq_openid+ ",,qq_access_token=***");
					Date date = new Date();
					qq_expires_in = date.getTime() + (qq_expires_in * 1000);
					accountBinding.setAccessToken(qq_access_token);
					accountBinding.setOpenId(qq_openid);
				} catch (Exception e) {
				}
			} else if (msg.what == 0) {
				JSONObject response = (JSONObject) msg.obj;
				try {
					accountBinding.setNickname(response.optString("nickname"));
					shareManager.setQQ_Nickname(response.optString("nickname"));
					// The server login is sent only once the nickname reply is in, using the
					// openid and token stored by message 200.
					login(qq_openid, qq_access_token);
					if (response.has("figureurl")) {
						// When the reply carries a picture URL, the avatar is downloaded by a
						// service, keyed by the openid.
						Intent intent = new Intent(LoginActivity.this,DownloadImageService.class);
						LogUtils.logInfo("DownloadImageService","startService-----" + TAG);
						
						intent.putExtra("objId", qq_openid);
						intent.putExtra("url", response.optString("figureurl_qq_2"));

						   startService(intent);
						LogUtils.logInfo(TAG, "正在下载头像。。。");
					}
				} catch (Exception e) {
				}
			} else if (msg.what == 1) {
				Bitmap bitmap = (Bitmap) msg.obj;
			} else if(msg.what ==MSG_FROM_EMAIL_AUTO_LOGIN) {
				// LoginByName shows the loading box again only when it sends the login
				loadingBox.dismiss();
				LoginByName(loginName, loginPassword);
			} else if(msg.what == MSG_FROM_QQ_HEALTH_AUTO) {
				//通过QQ健康中心登录
				loginByQQHealth();
			} else if(msg.what == MSG_FROM_QQ_HEALTH) {
				//提示是否通过QQ健康中心登录
				DialogHelper.getInstance().showTwoButtonPopupWithListeners(
						LoginActivity.this,
						R.string.tips,
						0,
						R.string.flyme_account_login_tip_detail,
						R.string.ok_str,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// 通过QQ健康中心登录
								loginByQQHealth();

							}
						}, new View.OnClickListener() {

							// A saved QQ token is preferred: an unexpired one is set on the SDK
							// and sent after 500 ms, and an expired one starts a fresh
							// authorization. Without a token, a saved password falls back to email
							// login.
							@Override
							public void onClick(View v) {
								//通过qq重新授权登录
								if (!"".equalsIgnoreCase(qq_access_token)) {
									loadingBox.show();

									Date date = new Date();
									if (((qq_expires_in - date.getTime()) / 1000) > 0) {// 该登陆还没过期，不用重新登录了
										isAutoRLogin = true;
										mTencent.setOpenId(qq_openid);
										mTencent.setAccessToken(qq_access_token,
												"" + qq_expires_in);
										handlerRLogin.postDelayed(runnableRLogin,500);
									} else {
										toQQRLogin();
									}

								} else if (!"".equalsIgnoreCase(loginPassword)) {
									LoginByName(loginName, loginPassword);
								}
								// The popup is dismissed in every case, including when neither a
								// token nor a password exists.
								DialogHelper.getInstance().dismissPopup();
							}
						});

			}
		}
	};

	/**
	 * Starts from the health-center credentials and runs a fresh QQ authorization, whose message
	 * 200 later replaces them. isInitRLogin is set so a later focus change does not also post the
	 * silent login.
	 */
	final void loginByQQHealth() {
		// 通过QQ健康中心登录
		loadingBox.show();
		qq_openid = qqhealth_openId;
		qq_access_token = qqhealth_accesstoken;
		qq_expires_in = qqhealth_access_token_expiretime;

		isAutoRLogin = true;
		toQQHealthLogin();
		isInitRLogin=true;

		DialogHelper.getInstance().dismissPopup();
	}


	private void startQQLogin() {
		// Opens QQ authorization with scope "all"; this override skips the loading-box call of the
		// base doComplete but still fetches user info.
		mTencent.login(this, "all", new BaseUiListener() {

			@Override
			protected void doComplete(JSONObject values) {
				updateUserInfo();
				LogUtils.logInfo(TAG, "onComplete3");
			}

		});
	}

	private void toQQHealthLogin() {
		LogUtils.logInfo(TAG, "mQQAuth.isSessionValid()===" + mQQAuth.isSessionValid());
		// Logs out unconditionally, so the health-center path always goes through authorization
		// again.
		mQQAuth.logout(this);
		updateUserInfo();
		startQQLogin();
	}

	Handler handlerRLogin = new Handler();
	/**
	 * Starts QQ authorization, logging out first only when a session is still valid.
	 */
	final void toQQRLogin() {
		LogUtils.logInfo(TAG, "mQQAuth.isSessionValid()===" + mQQAuth.isSessionValid());
		if(!mQQAuth.isSessionValid()){
				startQQLogin();	
		}else {
			mQQAuth.logout(this);
			updateUserInfo();
			startQQLogin();
		}
	}

	/**
	 * Sends the QQ login with the current qq_ fields; posted with a 500 ms delay from the focus
	 * handler and from the dialog.
	 */
	Runnable runnableRLogin = new Runnable() {
		
		@Override
		public void run() {
			loadingBox.show();
			login(qq_openid,qq_access_token);
		}
	};
	
	/**
	 * Fetches the QQ profile only while the session is valid and posts the reply to mHandler as
	 * message 0, which sends the server login. With no valid session nothing is requested and the
	 * loading box stays as it is.
	 */
	final void updateUserInfo() {
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			userInfo = new UserInfo(LoginActivity.this, mQQAuth.getQQToken());
			userInfo.getUserInfo(new IUiListener() {

				@Override
				public void onComplete(Object response) {
					LogUtils.logInfo(TAG, "updateUserInfo onComplete");
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onError(UiError e) {
					loadingBox.dismiss();
					ToastUtil.showToast(LoginActivity.this, "onError: " + e.errorDetail);
				}

				@Override
				public void onCancel() {
					loadingBox.dismiss();
				}
			});
		}
	};


	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}

		return false;
	}
	/**
	 * Two back presses within 2000 ms exit. A first press at time t shows a toast and records t; a
	 * second at t+1500 exits, while one at t+2500 shows the toast again and records the new time.
	 * Exiting blanks the saved health-center credentials, so initData on the next start takes the
	 * branch without them.
	 */
	public void exitBy2Click() {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(this, getString(R.string.press_again_exit),Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			shareManager.setQQHealth_Accesstoken("");
			shareManager.setQQHealth_AccessTokenExpiretime(0);
			shareManager.setQQHealth_OpenId("");

			LifesenseApplication.getInstance().exit(
					LoginActivity.class);
			System.exit(0);
			finish();
		}
	}
	/**
	 * Login type codes passed to healthApi.login and stored in loginType.
	 */
	final int LOGINTYPE_EMAIL = 1;
	final int LOGINTYPE_QQ = 4;
	/**
	 * Credentials of the current attempt, taken from the fields on click or from preferences;
	 * onResponse saves these on success.
	 */
	String loginName = "";
	String loginPassword = "";
	String qq_openid = "";
	String qq_access_token = "";
	long qq_expires_in = 0;
	/**
	 * Passed on to the main page to say the login came from a saved or health-center QQ token
	 * rather than a fresh authorization.
	 */
	boolean isAutoRLogin = false;
	/**
	 * Handles replies to the login path only. On success it saves the credentials of the type just
	 * used, blanks the other kind, binds the account and opens the main page. Code 424 means no
	 * account: email users get a toast, while QQ users go to UserInformationActivity with their
	 * openid and token to register. Other codes dismiss the loading box with a message.
	 */
	@Override
	public void onResponse(String path, JSONObject jsonObject) {

		String responseCode = DataReceiver.getInstance().getResponseCode(
				jsonObject);

		if (path.equals(ApiConstants.loginPath)) {
			if (responseCode.equals(ApiConstants.statusOk)) {
				if (loginType == LOGINTYPE_EMAIL) {
					// 记住邮箱登录的用户名和密码
					shareManager.setLoginName(loginName);
					shareManager.setLoginPassword(loginPassword);

					shareManager.setQQ_OpenId("");
					shareManager.setQQ_AccessToken("");
					shareManager.setQQ_ExpiresIn(0);
				} else if (loginType == LOGINTYPE_QQ) {
					// 记住qq登录的信息
					shareManager.setQQ_OpenId(qq_openid);
					shareManager.setQQ_AccessToken(qq_access_token);
					shareManager.setQQ_ExpiresIn(qq_expires_in);

					shareManager.setLoginName("");
					shareManager.setLoginPassword("");
				}

				// The binding choice reads the saved type, which LoginByName and login set with
				// each request.
				if (shareManager.getLoginType() == LoginType.Email) {
					DataReceiver.getInstance().bindAccountByLoginName();
				} else {
					DataReceiver.getInstance().bindAccountByOpenId();
				}
				Intent intent = new Intent(LoginActivity.this,
						MainPageActivity.class);
				intent.putExtra("isFromRLogin",true);
				intent.putExtra("isAutoRLogin",isAutoRLogin);
				startActivity(intent);
				finish();
			} else if (responseCode.equals(ApiConstants.statusCode424)) {
				loadingBox.dismiss();
				if (loginType == LOGINTYPE_EMAIL) {
					Toast.makeText(getApplicationContext(), " 找不到账号信息！",Toast.LENGTH_SHORT).show();
				} else if (loginType == LOGINTYPE_QQ) {

					LifesenseApplication.getInstance().exit(LoginActivity.class);
					
					Intent intent = new Intent(LoginActivity.this,UserInformationActivity.class);
					intent.putExtra("qq_openid", qq_openid);
					intent.putExtra("qq_access_token", qq_access_token);
					intent.putExtra("register", "register");
					startActivity(intent);
					finish();
				}

			} else if (responseCode.equals(ApiConstants.statusCode402)) {
				loadingBox.dismiss();
				Toast.makeText(getApplicationContext(), "用户不存在或密码错误！",Toast.LENGTH_SHORT).show();
			} else if (responseCode.equals(ApiConstants.statusCode400)) {
				loadingBox.dismiss();
				Toast.makeText(getApplicationContext(), "用户名或密码不能为空！",Toast.LENGTH_SHORT).show();
			} else {
				loadingBox.dismiss();
				Toast.makeText(getApplicationContext(), "登录失败！",Toast.LENGTH_SHORT).show();
			}
		}
	}




	/**
	 * Acts on each flag set by initData once. The silent QQ login is posted after 500 ms, and
	 * isInitRLogin keeps it from being posted again. The health-center dialog is sent as a
	 * message. Email auto-login shows the loading box before its message runs.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(hasFocus) {
			if (!isInitRLogin) {
				if (isAutoRLogin) {
					LogUtils.logInfo(TAG, "onWindowFocusChanged");
					loadingBox.show();
					handlerRLogin.postDelayed(runnableRLogin,500);
					isInitRLogin = true;
				}
			}

			if(isAutoLoginFromQQHealth) {
				mHandler.sendEmptyMessage(MSG_FROM_QQ_HEALTH);
				isAutoLoginFromQQHealth = false;
			}

			if (isAutoLoginByEmail) {
				loadingBox.show();
				mHandler.sendEmptyMessage(MSG_FROM_EMAIL_AUTO_LOGIN);
				isAutoLoginByEmail = false;
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Hides the keyboard through the email field's window, which covers both inputs.
	 */
	public void hideSoftInput() {
		KeyboardUtils.hideKeyboard(et_login_email, LoginActivity.this);
	}
}
