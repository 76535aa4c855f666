/*
 * Collects an email, a password and its confirmation, checks them locally, then asks HealthApi to
 * create the account. The commit click runs the checks in a fixed order and stops at the first
 * failure with a toast. Only input that passes every check shows the loading popup and calls
 * addAccount. The reply comes back through DataReceiver to onResponse, which depends on this
 * activity being set as listener in onResume. On success the typed name and password are saved
 * through ShareManager and MainPageActivity is started.
 */
package gz.lifesense.pedometer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.util.KeyboardUtils;
import gz.lifesense.pedometer.util.LoadingPopup;
import gz.lifesense.pedometer.api.DataReceiver;
import gz.lifesense.pedometer.api.ResponseListener;
import gz.lifesense.pedometer.api.HealthApi;
import gz.lifesense.pedometer.api.ApiConstants;
import gz.lifesense.pedometer.base.BaseActivity;
import gz.lifesense.pedometer.manager.ShareManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements ResponseListener {

	EditText et_six_password, et_confirm_password;
	/**
	 * Hold the values read at the last commit click, and onResponse saves loginName and password
	 * from here. They must stay as they were between the request and its reply.
	 */
	String loginName = "", password = "", passwordAgain = "";

	ImageView iv_agreement;
	private boolean isAutoRLogin =false;
	private Button btn_user_commit;
	private LinearLayout ll_register;

	/**
	 * Starts true, so the agreement check passes unless the user taps the box. Each tap flips it
	 * and swaps the box drawable to match.
	 */
	Boolean agreementAccepted = true;
	HealthApi healthApi;
	private ShareManager shareManager;
	LoadingPopup loadingBox;
	EditText et_Common_Email;
	private EditText confirm_password;

	public void hideSoftInput() {
		KeyboardUtils.hideKeyboard(et_Common_Email, this);
	}

	

	@Override
	protected void initHeader() {
		
		setHeader_Title(getString(R.string.user_commit));
		setHeader_LeftImage(R.drawable.arrow_left);
		setHeader_LeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	public void initView() {
		iv_agreement = (ImageView) findViewById(R.id.checBox);
		btn_user_commit = (Button) findViewById(R.id.btn_user_commit);
		et_Common_Email = (EditText) findViewById(R.id.et_Common_Email);
		et_Common_Email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		et_six_password = (EditText) findViewById(R.id.et_six_password);
		et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
		ll_register = (LinearLayout) findViewById(R.id.ll_register);

		et_Common_Email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtils.showKeyboard(et_Common_Email,
						getApplicationContext());

			}

		});
		// Returning false leaves the touch unconsumed, so normal touch handling still runs after
		// the keyboard is hidden.
		ll_register.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftInput();
				return false;
			}
		});

		iv_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				agreementAccepted = !agreementAccepted;
				iv_agreement.setBackgroundDrawable(getApplicationContext()
						.getResources().getDrawable(
								agreementAccepted ? R.drawable.check_box_bg : R.drawable.check_box_normal));
			}
		});

		btn_user_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
				loginName = et_Common_Email.getText().toString();
				password = et_six_password.getText().toString();
				passwordAgain = et_confirm_password.getText().toString();
				// Only ASCII letters and digits match, so a password with a space or symbol fails
				// the later matches() check even when its length is in range.
				Pattern p = Pattern.compile("^[A-Za-z0-9]+$");
				Matcher m = p.matcher(password);
				// The order of checks is: blank name, email form, empty password, under 6 chars,
				// pattern or over 16 chars, empty confirmation, mismatch, then agreement. For
				// example, "abc12" stops at the 6-character check, while "abc 1234" (8 chars)
				// passes that check and stops at the pattern check.
				if (loginName.equalsIgnoreCase("") || loginName.equals(null)
						|| loginName.replace(" ", "").equalsIgnoreCase("")) {
					Toast.makeText(getApplicationContext(),
							"账号不能为空！", Toast.LENGTH_SHORT).show();
				} else if (!isEmail(loginName)) {
					Toast.makeText(getApplicationContext(),
							"邮箱格式不正确！", Toast.LENGTH_SHORT).show();
				} else if (password.equals("") || password.equals(null)) {
					Toast.makeText(getApplicationContext(),
							"密码不能为空！", Toast.LENGTH_SHORT).show();
				} else if (et_six_password.length() < 6) {
					Toast.makeText(getApplicationContext(),
							"密码最少为6位！", Toast.LENGTH_SHORT).show();
				} else if (!m.matches() || et_six_password.length() > 16) {
					Toast.makeText(RegisterActivity.this,
							"密码应为6-16位，且不包含特殊符号和空格", Toast.LENGTH_SHORT).show();

				} else if (passwordAgain.equals("") || passwordAgain.equals(null)) {
					Toast.makeText(getApplicationContext(),
							"确认密码不能为空！", Toast.LENGTH_SHORT)
							.show();
				} else if (!passwordAgain.equals(password)) {
					Toast.makeText(getApplicationContext(),
							"两次输入的密码不同！", Toast.LENGTH_SHORT)
							.show();
				} else if (!agreementAccepted) {
					Toast.makeText(getApplicationContext(),
							"请先阅读并同意用户协议！", Toast.LENGTH_SHORT).show();
				} else {
					loadingBox.show();
					healthApi.addAccount(1, loginName, password, loginName);
				}
			}

		});
	}

	/**
	 * The pattern needs a local part of letters, digits, underscore, hyphen or dot, then @, then a
	 * bracketed numeric prefix or one or more dot-ending labels. It ends with 2 to 4 letters or 1
	 * to 3 digits and an optional closing bracket. So "x@y" fails, because nothing after @ ends in
	 * a dot.
	 */
	public boolean isEmail(String strEmail) {
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		healthApi = HealthApi.getInstance(getApplicationContext());
		shareManager = new ShareManager(RegisterActivity.this);
		initView();
		LifesenseApplication.getInstance().addActivity(this);
		loadingBox = new LoadingPopup(this);
	}

	@Override
	public void onResponse(String path, JSONObject jobject) {
		String status = DataReceiver.getInstance().getResponseCode(jobject);

		if (path.equals(ApiConstants.createAccountPath)) {
			// 关闭正在加载的窗口
			loadingBox.dismiss();
			// On success the credentials captured at commit time are stored, and MainPageActivity
			// is told it came from registration. exit(RegisterActivity.class) is called before
			// this activity finishes itself.
			if (status.equals(ApiConstants.statusOk)) {
				shareManager.setLoginName(loginName);
				shareManager.setLoginPassword(password);
				Intent intent = new Intent(RegisterActivity.this,
						MainPageActivity.class);
				intent.putExtra("isFromRLogin", true);
				intent.putExtra("isAutoRLogin", isAutoRLogin);
				startActivity(intent);
				LifesenseApplication.getInstance().exit(
						RegisterActivity.class);
				RegisterActivity.this.finish();
			} else if (status.equals(ApiConstants.statusCode421)) {
				Toast.makeText(getApplicationContext(),
						"用户名已存在，请直接登陆！", Toast.LENGTH_SHORT)
						.show();
			}

			else if (status.equals(ApiConstants.statusCode400)) {
				// 账号为空或密码为空
				Toast.makeText(getApplicationContext(),
						"账号或密码不能为空！", Toast.LENGTH_SHORT).show();
			}
		} else if (path.equals(ApiConstants.checkLoginNamePath)) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on every resume because other screens, such as SettingActivity, also call
		// setListener on the same DataReceiver instance.
		DataReceiver.getInstance().setListener(this);
	}

}
