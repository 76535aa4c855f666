/*
 * Feedback screen with a text box and a send button; the send handler only checks the box for
 * emptiness and shows a toast when it is empty.
 */
package gz.lifesense.pedometer.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.base.BaseActivity;

public class FeedbackAcitvity extends BaseActivity implements
		OnClickListener {

	private EditText etFeedback;
	private Button btPostFeedback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
		LifesenseApplication.getInstance().addActivity(this);
		LifesenseApplication.getInstance().addActivity(this);
	}

	private void initView() {

		etFeedback = (EditText) findViewById(R.id.et_feedback);
		btPostFeedback = (Button) findViewById(R.id.btn_post_feedback);
		btPostFeedback.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		case R.id.btn_post_feedback:
			// Only an exactly empty box triggers the toast; text made of spaces alone passes the
			// check.
			if (("").equals(etFeedback.getText().toString())) {
				Toast.makeText(v.getContext(), "反馈不能为空！",
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initHeader() {
		setHeader_Title(R.string.suggest);
		setHeader_LeftImage(R.drawable.back_btn);
		// The header's back arrow closes the screen.
		setHeader_LeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackAcitvity.this.finish();
			}
		});
	}
}
