/*
 * Screen where a user asks for a password reset by email. The commit button hides the keyboard and
 * checks for a network. It then rejects an empty or malformed address with a toast, or shows a
 * loading popup and sends the address through HealthApi. Replies arrive in onResponse because
 * onResume registers the activity with the DataReceiver singleton. For the forget-password path,
 * onResponse dismisses the popup, then shows a dialog on success or a toast for two error codes.
 */
package gz.lifesense.pedometer.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.util.DialogHelper;
import gz.lifesense.pedometer.util.KeyboardUtils;
import gz.lifesense.pedometer.util.LoadingPopup;
import gz.lifesense.pedometer.util.ApiUtils;
import gz.lifesense.pedometer.api.DataReceiver;
import gz.lifesense.pedometer.api.ResponseListener;
import gz.lifesense.pedometer.api.HealthApi;
import gz.lifesense.pedometer.api.ApiConstants;
import gz.lifesense.pedometer.base.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity implements OnClickListener, ResponseListener {
	private LinearLayout ll_find_pwd;
	private Button btn_find_commit;
	private EditText et_Email;
	private HealthApi healthApi ;
	private LoadingPopup loadingBox;
	protected void initHeader() {
		setHeader_Title(getString(R.string.forget_password));
		setHeader_LeftImage(R.drawable.logo);
		// Tapping the header's left image closes this screen.
		setHeader_LeftClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	public void initView(){
		et_Email = (EditText) findViewById(R.id.et_Email);
		ll_find_pwd = (LinearLayout) findViewById(R.id.ll_find_pwd); 
		btn_find_commit = (Button) findViewById(R.id.btn_find_commit);
		et_Email.setOnClickListener(this);
		ll_find_pwd.setOnClickListener(this);
		btn_find_commit.setOnClickListener(this);
	}
	public boolean isEmail(String strEmail) {

		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(strPattern);

		Matcher m = p.matcher(strEmail);

		return m.matches();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the layout around the field hides the keyboard, and tapping the field shows it.
		case R.id.ll_find_pwd:
			KeyboardUtils.hideKeyboard(et_Email, getApplicationContext());
			break;
		case R.id.et_Email:
			KeyboardUtils.showKeyboard(et_Email, getApplicationContext());
			break;		
			
		case R.id.btn_find_commit:
			KeyboardUtils.hideKeyboard(et_Email, getApplicationContext());
			// Without a network nothing more happens after the keyboard hides, and no message is
			// shown.
			if(ApiUtils.isNetworkAvailable(FindPasswordActivity.this)){
				if (et_Email.getText().toString().equals("")|| et_Email.getText().toString().equals(null)) {
					Toast.makeText(getApplicationContext(), "邮箱不能为空！",Toast.LENGTH_SHORT).show();
					} else {
						if(!isEmail(et_Email.getText().toString())){
							Toast.makeText(getApplicationContext(), "邮箱格式不正确！",Toast.LENGTH_SHORT).show();
							return;
						}
						// The popup is dismissed only in onResponse, when a reply for the
						// forget-password path comes back.
						loadingBox.show();
						// Concatenating with "" turns the field's Editable into a String.
						healthApi.sendForgetPassword(""+et_Email.getText(),1);
					}
			}
			break;
		default:
			break;
		}
		
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		healthApi = HealthApi.getInstance(getApplicationContext());
		initView();
		// The popup is built after initView, but clicks cannot arrive before onCreate returns, so
		// it exists by the time the commit button runs.
		loadingBox = new LoadingPopup(this);
	}

	@Override
	public void onResponse(String apiPath, JSONObject response) {
		// The status is read for every reply, but only forget-password replies are handled.
		// Statuses other than the three checked just dismiss the popup.
		String status = DataReceiver.getInstance().getResponseCode(response);
		if(apiPath.equals(ApiConstants.forgetPasswordPath)){
			loadingBox.dismiss();
			if(status.equals(ApiConstants.statusOk)){
				// The message shows the field's current text, which may differ from the address
				// sent if it was edited meanwhile.
				DialogHelper.getInstance().showTitledOneButtonPopup(FindPasswordActivity.this,R.string.forget_password, (getString(R.string.description_of_email)+"\n"+et_Email.getText()+getString(R.string.login_and_confirm)),new OnClickListener(){

					@Override
					public void onClick(View v) {
						DialogHelper.getInstance().dismissPopup();
					}
					
				});
			}else if(status.equals(ApiConstants.statusCode424)){
				Toast.makeText(getApplicationContext(), "邮箱输入错误，请重新输入！",Toast.LENGTH_SHORT).show();
			}else if(status.equals(ApiConstants.statusCode400)){
				Toast.makeText(getApplicationContext(), "邮箱不存在！",Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The activity is registered again each time it resumes, not just once in onCreate.
		DataReceiver.getInstance().setListener(this);

	}
}
