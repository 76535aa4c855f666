/*
 * Shows the settings screen: the saved QQ nickname and cached avatar at the top, and rows that
 * open the questions screen, a web page and the feedback screen. The exit button opens a
 * two-button confirmation popup whose confirm action calls HealthApi.logout. The logout reply
 * arrives through DataReceiver in onResponse, which depends on this activity being the listener
 * set in onResume. On an ok status it calls exitProgram and opens LoginActivity.
 */
package gz.lifesense.pedometer.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;

import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.util.DialogHelper;
import gz.lifesense.pedometer.api.DataReceiver;
import gz.lifesense.pedometer.api.ResponseListener;
import gz.lifesense.pedometer.api.ApiConstants;
import gz.lifesense.pedometer.api.HealthApi;
import gz.lifesense.pedometer.base.BaseActivity;
import gz.lifesense.pedometer.db.DBManager;
import gz.lifesense.pedometer.manager.ShareManager;
import gz.lifesense.pedometer.ui.view.RoundImageView;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
		ResponseListener {

	private LifesenseApplication application;

	private LinearLayout llGoScore;
	private LinearLayout llFQA;
	private LinearLayout ll_feekback;
	private ShareManager shareManager;
	private Button bt_exit;
	public static final String TAG = "content";
	private String content;
	private Tencent mTencent;
	private QQAuth mQQAuth;
	private RoundImageView roundImage_two_border;
	private TextView txt_name;
	private DBManager dbManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		application = (LifesenseApplication) getApplication();
		shareManager = new ShareManager(SettingActivity.this);
		dbManager = DBManager.getInstance(this);
		init();

		LifesenseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissed when the screen pauses, so a confirmation popup opened here does not stay up
		// over another screen.
		DialogHelper.getInstance().dismissPopup();
	}

	private void init() {
		roundImage_two_border = (RoundImageView) findViewById(R.id.roundImage_two_border);
		txt_name = (TextView) findViewById(R.id.txt_name);
		llFQA = (LinearLayout) findViewById(R.id.frequently_asked_questions);
		llGoScore = (LinearLayout) findViewById(R.id.go_score);
		bt_exit = (Button) findViewById(R.id.bt_exit);
		ll_feekback = (LinearLayout) findViewById(R.id.ll_feekback);
		bt_exit.setOnClickListener(this);
		llFQA.setOnClickListener(this);
		llGoScore.setOnClickListener(this);
		ll_feekback.setOnClickListener(this);
		txt_name.setText(shareManager.getQQ_Nickname());
		// The avatar lookup runs only for a non-empty open id. If the image table has no bitmap
		// for it, the layout's default image stays.
		if (shareManager.getQQ_OpenId() != null
				&& shareManager.getQQ_OpenId().length() > 0) {
			Bitmap bitmap = dbManager.TImageData().getBitmapByObjId(
					shareManager.getQQ_OpenId());
			if (bitmap != null) {
				roundImage_two_border.setImageBitmap(bitmap);
			}
		}

	}
	@Override
	protected void initHeader() {
		
		setHeader_Title(R.string.setting_title);
		setHeader_LeftImage(R.drawable.arrow_left);
		setHeader_LeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.frequently_asked_questions:

			Intent intent = new Intent(this, QuestionsActivity.class);
			startActivity(intent);

			break;
		case R.id.go_score:

			// An ACTION_VIEW intent with a fixed web address lets the system pick the app that
			// shows it.
			Intent intent2 = new Intent();
			intent2.setAction(Intent.ACTION_VIEW);
			intent2.setData(Uri.parse("http://www.baidu.com"));

			startActivity(intent2);
			break;
		case R.id.ll_feekback:
			startActivity(new Intent(this, FeedbackAcitvity.class));
			break;
		case R.id.bt_exit:

			// The confirm listener only starts the logout request and closes the popup. Leaving
			// this screen happens later, in onResponse, once the server answers.
			DialogHelper
					.getInstance()
					.showTwoButtonPopup(
							this,
							R.string.example_title,
							0,
							R.string.are_you_sure_exit,
							R.string.cancel,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									HealthApi.getInstance(
											getApplicationContext()).logout();
									DialogHelper.getInstance().dismissPopup();

								}
							});
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(String path, JSONObject jobject) {
		// Only the logout path is handled, and only an ok status acts on it. Any other status
		// leaves the user on this screen with no message.
		if (path.equals(ApiConstants.logoutPath)) {
			String status = DataReceiver.getInstance()
					.getResponseCode(jobject);
			if (status.equals(ApiConstants.statusOk)) {
				// exitProgram receives this class, then LoginActivity is started, and this
				// activity finishes itself last.
				application.exitProgram(SettingActivity.class);
				startActivity(new Intent(this, LoginActivity.class));
				finish();

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume because other screens also call setListener on the shared
		// DataReceiver instance.
		DataReceiver.getInstance().setListener(this);
	}

}
