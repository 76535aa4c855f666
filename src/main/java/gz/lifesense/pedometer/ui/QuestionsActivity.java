/*
 * Shows a mostly static screen built from the activity_about layout, with a header titled by the
 * modify_phone_questions string. It adds itself to the application's activity list so the app can
 * close it with the others. Its only control is the header's left arrow, which finishes the
 * screen. SettingActivity opens it from its frequently-asked-questions row.
 */
package gz.lifesense.pedometer.ui;

import android.os.Bundle;
import android.view.View;

import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.base.BaseActivity;

public class QuestionsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initUI();
		LifesenseApplication.getInstance().addActivity(this);
	}

	public void initUI() {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

	}

	@Override
	protected void initHeader() {
		
		setHeader_Title(R.string.modify_phone_questions);
		setHeader_LeftImage(R.drawable.arrow_left);
		setHeader_LeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

}
