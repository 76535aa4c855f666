/*
 * Shows and edits one member's profile (avatar, name, sex, birthday, height, weight and waist) in
 * one of two modes, chosen in onCreate from the "register" intent extra. In registration mode the
 * member is built from the stored nickname and saving creates an account; otherwise the member
 * stored under ShareManager's current member id is loaded, and saving writes it to the database
 * and sends it to the server. Each value is picked in a popup window of wheel views that writes
 * straight into the matching TextView, and getSaveMember later reads those TextViews back into the
 * Member. Server replies reach onResponse, which branches on the request path, because onResume
 * registers this activity as DataReceiver's listener. A new avatar goes through gallery or camera,
 * then a crop activity, and ends up as a string in picByte for the next save.
 */
package gz.lifesense.pedometer.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.api.DataReceiver;
import gz.lifesense.pedometer.api.HealthApi;
import gz.lifesense.pedometer.api.JsonConverter;
import gz.lifesense.pedometer.api.ResponseListener;
import gz.lifesense.pedometer.api.ApiConstants;
import gz.lifesense.pedometer.util.ImageUtils;
import gz.lifesense.pedometer.util.KeyboardUtils;
import gz.lifesense.pedometer.util.LogUtils;
import gz.lifesense.pedometer.base.BaseActivity;
import gz.lifesense.pedometer.db.DBManager;
import gz.lifesense.pedometer.manager.ShareManager;
import gz.lifesense.pedometer.model.ImageData;
import gz.lifesense.pedometer.model.Member;
import gz.lifesense.pedometer.service.DownloadImageService;
import gz.lifesense.pedometer.ui.adapter.DateArrayAdapter;
import gz.lifesense.pedometer.ui.adapter.DateNumericAdapter;
import gz.lifesense.pedometer.ui.view.RoundImageView;
import gz.lifesense.pedometer.ui.view.wheel.OnWheelChangedListener;
import gz.lifesense.pedometer.ui.view.wheel.OnWheelClickedListener;
import gz.lifesense.pedometer.ui.view.wheel.WheelView;
import gz.lifesense.pedometer.ui.view.wheel.adapter.NumericWheelAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own rows and buttons and as the ResponseListener that
 * DataReceiver calls back with server replies.
 */
public class UserInformationActivity extends BaseActivity implements
		OnClickListener, ResponseListener {

	/**
	 * Holds the selected sex: 1 after tapping the man button, 2 after tapping the woman button,
	 * otherwise whatever the loaded member carried (0 if no member was loaded); getSaveMember
	 * copies it into the member.
	 */
	private int currentSex;

	private RoundImageView roundImageAvatar;
	EditText etUserName;
	private TextView tv_man, tv_woman;
	TextView tvBirthday, tvHeight, tvWeight, tvWaist;
	private LinearLayout llUserName, llBirthday, llHeight, llWeight, llWaist;
	private LinearLayout llAll;
	ScrollView svPush;
	View viewBottom;

	private LifesenseApplication application;
	ShareManager shareManager;
	/**
	 * currentMember is read from the database by the id ShareManager holds and may be null;
	 * member4Register is only built in registration mode.
	 */
	Member currentMember, member4Register;
	DBManager dbManager;
	List<Member> listMember;

	/**
	 * picByte stays null until a crop result arrives, and whether it is empty decides what
	 * getSaveMember puts in the picture field; picURL is the member's picture URL, used both to
	 * start a download and to look up the bitmap when a picture reply comes in.
	 */
	String qqOpenId, qqAccessToken, picByte, picURL;

	/**
	 * Created once with the activity, so the birthday picker's "today" limit is the date at which
	 * this activity was created.
	 */
	Calendar calendar = Calendar.getInstance();
	String currentAccountId = "";

	/* 返回 */
	@Override
	public void onBackPressed() {
		// Each back press closes at most one open popup, checked in the order picture, height,
		// weight, birthday, waist; only when none is showing does the screen close.
		if (null != popPic && popPic.isShowing()) {
			popPic.dismiss();
		} else if (null != popHeight && popHeight.isShowing()) {
			popHeight.dismiss();
		} else if (null != popWeight && popWeight.isShowing()) {
			popWeight.dismiss();
		} else if (null != popBirthday && popBirthday.isShowing()) {
			popBirthday.dismiss();
		} else if (null != popWaist && popWaist.isShowing()) {
			popWaist.dismiss();
		} else {
			// In registration mode leaving returns to the login screen instead of just finishing.
			if (null != registerExtra && registerExtra.equals("register")) {
				startActivity(new Intent(UserInformationActivity.this,
						LoginActivity.class));
			}
			finish();
		}
		// Runs on every back press, whether a popup was closed or the activity is finishing.
		KeyboardUtils.hideKeyboard(etUserName, UserInformationActivity.this);
	}

	/* 隐藏键盘 */
	public void hideSoftInput() {
		KeyboardUtils.hideKeyboard(etUserName, UserInformationActivity.this);
	}

	/**
	 * Used only to make viewBottom visible a second time 100 ms after a picker popup opens.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Equal to "register" only in registration mode; onBackPressed reads it again to decide
	 * whether to open LoginActivity.
	 */
	private String registerExtra;

	/**
	 * Each popup field holds the most recently built window, since every show method builds a new
	 * one; onBackPressed and the crop result use these fields to close them.
	 */
	PopupWindow popPic;

	PopupWindow popHeight, popWeight, popBirthday, popWaist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinformation);

		// Adds this activity to the application's own list of activities.
		LifesenseApplication.getInstance().addActivity(this);

		application = (LifesenseApplication) getApplication();
		shareManager = new ShareManager(this);
		dbManager = DBManager.getInstance(this);
		listMember = new ArrayList<Member>();
		// 根据 id 得到相应的 member
		currentMember = dbManager.TMember().get(
				shareManager.getCurrentMemberId());

		// The views must exist before either mode's header and data setup, because both write into
		// them.
		initView();

		Intent intent = getIntent();
		// Registration mode needs the extra to be exactly "register"; any other value, or none,
		// gives the edit mode for the stored member.
		registerExtra = intent.getStringExtra("register");// 用来判断是否是注册
		if (intent != null && registerExtra != null
				&& registerExtra.equals("register")) {

			// The open id and access token are only kept in fields here; they are written to
			// ShareManager after the server reports that the account was created.
			qqOpenId = intent.getStringExtra("qq_openid");
			qqAccessToken = intent.getStringExtra("qq_access_token");
			initHeader4Register();
			initData4Register();

		} else {
			initHeader4User();
			initData4User();
		}
	}

	/**
	 * Left empty, so calling it (as onResponse does after a sync download) changes nothing; the
	 * header is built by initHeader4Register or initHeader4User instead.
	 */
	@Override
	protected void initHeader() {
	}

	/** 注册时候的Header **/
	private void initHeader4Register() {
		setHeader_Title("\u6211\u7684\u4fe1\u606f");
		setHeader_RightText(R.string.button_save);
		// Saving in registration mode hides the button, copies the typed name into ShareManager and
		// creates the QQ account on the server with the member as the screen shows it.
		setHeader_RightClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In test mode the save button does nothing.
				if (!LifesenseApplication.isTest) {
					// Hidden while the request is pending; onResponse shows it again if account
					// creation fails, so the user can retry.
					setHeader_RightTextVisibility(View.INVISIBLE);
					String userName = etUserName.getText().toString();

					member4Register.setName(userName);

					shareManager.setUserName(userName);// 保存新创建账号的用户名
					// The member is filled from the screen by getSaveMember, so the birthday,
					// height, weight and waist texts must hold the formats the pickers write; the
					// reply arrives in onResponse under createAccountPath.
					HealthApi.getInstance(getApplicationContext()).addAccountWithMember(4, qqOpenId, "",
							qqAccessToken, getSaveMember(member4Register), picByte);
				}
			}
		});
	}

	/**
	 * Edit-mode header: the back image finishes without saving, and the save button appears only
	 * after an edit.
	 */
	private void initHeader4User() {
		setHeader_Title("\u6211\u7684\u4fe1\u606f");
		// 先设置返回按钮
		setHeader_LeftImage(R.drawable.button_back);
		setHeader_LeftClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 然后是保存按钮
		setHeader_RightText(R.string.button_save);
		// The save button stays hidden until an edit (avatar, name, sex or a
		// picker) makes it visible.
		setHeader_RightTextVisibility(View.INVISIBLE);
		setHeader_RightClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hidden before the test-mode check, so in test mode tapping save only hides the
				// button.
				setHeader_RightTextVisibility(View.INVISIBLE);
				if (!LifesenseApplication.isTest) {
					// getSaveMember writes the screen values into the same Member object, which is
					// then persisted through TMember().edit and sent to the server.
					currentMember = getSaveMember(currentMember);
					// The database is written before the server answers, so the local copy holds
					// the edits even if the server rejects them; on success onResponse reloads the
					// member from the database.
					dbManager.TMember().edit(currentMember);
					HealthApi.getInstance(getApplicationContext()).saveMember(currentMember, picByte);

					KeyboardUtils.hideKeyboard(etUserName,
							UserInformationActivity.this);
				}
			}
		});
	}

	/**
	 * Height, weight and waist are cut to whole numbers for display, e.g. a weight of 65.7 shows
	 * as "65"; the pickers rely on this because they read these texts with Integer.parseInt.
	 */
	private void initUserData(Member member) {
		etUserName.setText(member.getName());
		tvBirthday.setText(member.getBirthday());

		tvHeight.setText((int) member.getHeight() + "");
		tvWeight.setText((int) member.getWeight() + "");
		tvWaist.setText((int) member.getWaist() + "");
	}

	/**
	 * The selected button gets a white background and the other colour as text; sex 2 selects the
	 * woman button and any other value, including 0 for no member, selects the man button.
	 */
	private void initUserSex(int sex) {
		if (sex == 2) {
			tv_man.setBackgroundColor(getResources().getColor(
					R.color.gb_listview_transparent));
			tv_man.setTextColor(getResources().getColor(R.color.white));

			tv_woman.setBackgroundColor(getResources().getColor(R.color.white));
			tv_woman.setTextColor(getResources().getColor(
					R.color.gb_listview_transparent));
		} else {
			tv_man.setBackgroundColor(getResources().getColor(R.color.white));
			tv_man.setTextColor(getResources().getColor(
					R.color.gb_listview_transparent));

			tv_woman.setBackgroundColor(getResources().getColor(
					R.color.gb_listview_transparent));
			tv_woman.setTextColor(getResources().getColor(R.color.white));
		}
	}

	public void initData4Register() {
		// The new member starts from the nickname stored in ShareManager; its sex, name and
		// measures fill the form just as in edit mode.
		member4Register = JsonConverter.createMember(shareManager.getQQ_Nickname());
		initUserData(member4Register);
		currentSex = member4Register.getSex();
		initUserSex(currentSex);

		// In registration mode the avatar is looked up by the open id kept in ShareManager.
		ImageData data = DBManager.getInstance(this).TImageData()
				.getImageDataByObjId(shareManager.getQQ_OpenId());
		if (data != null) {
			Bitmap bmp = ImageUtils.bytesToBitmap(data.getData());
			roundImageAvatar.setImageBitmap(bmp);
		}
	}

	/**
	 * In test mode nothing is loaded and the form keeps its layout defaults.
	 */
	public void initData4User() {
		if (!LifesenseApplication.isTest) {
			LogUtils.logInfo("Userinformation",
					"all member"
							+ dbManager.TMember().getMemberListByAccountId(
									currentAccountId));

			ImageData data = null;

			if (null != currentMember) {
				initUserData(currentMember);
				currentSex = currentMember.getSex();

				// A cached avatar is looked up first under the member's id.
				data = DBManager.getInstance(this).TImageData()
						.getImageDataByObjId(currentMember.getId());
			}

			// Runs even without a member, in which case currentSex is still 0 and the man button
			// is shown as selected.
			initUserSex(currentSex);

			// With no cached image the download service is started with the member id and URL, and
			// onImageDownloaded shows the result once it arrives; meanwhile an image stored under
			// the open id, if any, is shown.
			if (data == null) {
				LogUtils.logInfo("ImageData", "null");
				if (null != currentMember) {
					picURL = currentMember.getPictureUrl();
				}
				LogUtils.logInfo("ImageData", "picURL: " + picURL);

				// A null or empty URL starts no download.
				if (picURL != null && !picURL.equals("")) {
					// 启动服务下载图片
					LogUtils.logInfo("ImageData", "startService 下载图片");
					Intent intent = new Intent(this,
							DownloadImageService.class);
					intent.putExtra("objId",
							currentMember.getId());
					intent.putExtra("url", picURL);
					startService(intent);
				}

				data = DBManager.getInstance(this).TImageData()
						.getImageDataByObjId(shareManager.getQQ_OpenId());
				if (data != null) {
					Bitmap bmp = ImageUtils.bytesToBitmap(data.getData());
					roundImageAvatar.setImageBitmap(bmp);
				}
			} else {
				LogUtils.logInfo("ImageData", "url:" + data.getUrl());
				Bitmap bmp = ImageUtils.bytesToBitmap(data.getData());
				roundImageAvatar.setImageBitmap(bmp);
			}
		}
	}

	public void initView() {
		roundImageAvatar = (RoundImageView) findViewById(R.id.roundImageAvatar);
		// 用户名
		etUserName = (EditText) findViewById(R.id.et_userinformation_username);
		tvBirthday = (TextView) findViewById(R.id.tv_userinformation_birthday_data);
		// 身高
		tvHeight = (TextView) findViewById(R.id.tv_userinformation_height_data);
		// 体重
		tvWeight = (TextView) findViewById(R.id.tv_userinformation_weight_data);
		// 腰围
		tvWaist = (TextView) findViewById(R.id.tv_userinformation_waist_data);

		svPush = (ScrollView) findViewById(R.id.sv_push);
		llAll = (LinearLayout) findViewById(R.id.all);
		llUserName = (LinearLayout) findViewById(R.id.ll_username);
		llBirthday = (LinearLayout) findViewById(R.id.ll_birthday);
		llHeight = (LinearLayout) findViewById(R.id.ll_height);
		llWeight = (LinearLayout) findViewById(R.id.ll_weight);
		llWaist = (LinearLayout) findViewById(R.id.ll_waist);
		// 性别
		tv_man = (TextView) findViewById(R.id.tv_man);
		tv_woman = (TextView) findViewById(R.id.tv_woman);
		// Both sex buttons, the avatar and the rows below all go to onClick, which switches on the
		// view id; a view with no case there, such as the name row, does nothing when clicked.
		tv_man.setOnClickListener(this);
		tv_woman.setOnClickListener(this);

		viewBottom = findViewById(R.id.view_bottom);
		roundImageAvatar.setOnClickListener(this);

		etUserName.setOnClickListener(this);
		svPush.setOnClickListener(this);
		llAll.setOnClickListener(this);
		llUserName.setOnClickListener(this);
		llBirthday.setOnClickListener(this);
		llHeight.setOnClickListener(this);
		llWeight.setOnClickListener(this);
		llWaist.setOnClickListener(this);

		// 触摸滚动区域时显示光标
		svPush.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				etUserName.setCursorVisible(true);
				return false;
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Every editing action makes the save button visible, even if the user later cancels the
		// picker.
		switch (view.getId()) {
		case R.id.roundImageAvatar:
			// 修改头像
			showPicPopupWindow();
			setHeader_RightTextVisibility(View.VISIBLE);
			break;
		// Tapping the scroll area or the outer layout only hides the keyboard.
		case R.id.sv_push:
			KeyboardUtils.hideKeyboard(etUserName,
					UserInformationActivity.this);
			break;
		case R.id.all:
			KeyboardUtils.hideKeyboard(etUserName,
					UserInformationActivity.this);
			break;
		case R.id.et_userinformation_username:
			// 输入用户名
			setHeader_RightTextVisibility(View.VISIBLE);
			KeyboardUtils.showKeyboard(etUserName,
					UserInformationActivity.this);
			break;
		case R.id.tv_man:
			// 选择男性
			setHeader_RightTextVisibility(View.VISIBLE);
			tv_man.setBackgroundColor(getResources().getColor(R.color.white));
			tv_woman.setBackgroundColor(getResources().getColor(
					R.color.gb_listview_transparent));

			tv_man.setTextColor(getResources().getColor(
					R.color.gb_listview_transparent));
			tv_woman.setTextColor(getResources().getColor(R.color.white));
			// The colours set here match initUserSex for the same sex value, so the form looks the
			// same after a reload.
			currentSex = 1;
			break;
		case R.id.tv_woman:
			// 选择女性
			setHeader_RightTextVisibility(View.VISIBLE);
			tv_man.setBackgroundColor(getResources().getColor(
					R.color.gb_listview_transparent));
			tv_woman.setBackgroundColor(getResources().getColor(R.color.white));

			tv_man.setTextColor(getResources().getColor(R.color.white));
			tv_woman.setTextColor(getResources().getColor(
					R.color.gb_listview_transparent));
			currentSex = 2;
			break;
		case R.id.ll_birthday:
			// 生日
			setHeader_RightTextVisibility(View.VISIBLE);
			// The bottom spacer is made visible now and again 100 ms later; each picker's dismiss
			// listener sets it to GONE.
			viewBottom.setVisibility(View.VISIBLE);
			KeyboardUtils.hideKeyboard(etUserName,
					UserInformationActivity.this);
			showBirthdayPopupWindow();
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					viewBottom.setVisibility(View.VISIBLE);
				}
			}, 100);
			break;
		case R.id.ll_height:
			// 身高
			setHeader_RightTextVisibility(View.VISIBLE);
			viewBottom.setVisibility(View.VISIBLE);
			KeyboardUtils.hideKeyboard(etUserName,
					UserInformationActivity.this);
			showHeightPopupWindow();
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					viewBottom.setVisibility(View.VISIBLE);
				}
			}, 100);
			break;
		case R.id.ll_weight:
			// 体重
			setHeader_RightTextVisibility(View.VISIBLE);
			viewBottom.setVisibility(View.VISIBLE);
			KeyboardUtils.hideKeyboard(etUserName,
					UserInformationActivity.this);
			showWeightPopupWindow();
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					viewBottom.setVisibility(View.VISIBLE);
				}
			}, 100);
			break;
		case R.id.ll_waist:
			// 腰围
			setHeader_RightTextVisibility(View.VISIBLE);
			viewBottom.setVisibility(View.VISIBLE);
			KeyboardUtils.hideKeyboard(etUserName,
					UserInformationActivity.this);
			showWaistPopupWindow();
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					viewBottom.setVisibility(View.VISIBLE);
				}
			}, 100);
			break;
		}
	}

	/* 选择图片 */
	public void showPicPopupWindow() {

		// An open picture popup is closed before a new one is inflated, so only one is on screen.
		if (popPic != null && popPic.isShowing()) {
			popPic.dismiss();
			popPic.update();
		}

		View view = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_userinfo_picture, null);

		popPic = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体外部可点击
		popPic.setBackgroundDrawable(new BitmapDrawable());
		popPic.setOutsideTouchable(true);
		Rect r = new Rect();
		view.getWindowVisibleDisplayFrame(r);

		popPic.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		// The title, the hide area and the cancel button all just close the popup.
		final RelativeLayout rlHide = (RelativeLayout) view
				.findViewById(R.id.rl_pop_userinfo_pic_hide);
		final Button btnFromGallery = (Button) view
				.findViewById(R.id.add_take_photo);
		final Button btnFromCamera = (Button) view
				.findViewById(R.id.add_choose_photo);
		Button btnCancel = (Button) view
				.findViewById(R.id.add_picture_btn_cancel);
		TextView tvTitle = (TextView) view
				.findViewById(R.id.add_picture_tv_title);
		tvTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (popPic.isShowing()) {
					popPic.dismiss();
				}
			}
		});

		rlHide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (popPic.isShowing()) {
					popPic.dismiss();
				}
			}
		});

		// This button opens a gallery pick for images, handled as request code 1 in
		// onActivityResult.
		btnFromGallery.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, 1);
				if (popPic.isShowing()) {
					popPic.dismiss();
				}
			}
		});
		// This button opens the camera with its output set to a file named 21.jpg at the root of
		// external storage, handled as request code 2.
		btnFromCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "21.jpg")));
				startActivityForResult(intent, 2);
				if (popPic.isShowing()) {
					popPic.dismiss();
				}
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popPic.isShowing()) {
					popPic.dismiss();
				}
			}
		});

		popPic.update();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (null != data) {
					startPhotoZoom(data.getData());
				}
				break;
			case 2:
				// The camera result carries no image; the photo is read back from the same fixed
				// file the capture intent was told to write.
				startPhotoZoom(Uri.fromFile(new File(Environment
						.getExternalStorageDirectory() + "/21.jpg")));
				break;
			// Code 3 is the crop result; it sets the avatar and closes the picture popup if it is
			// still open.
			case 3:
				// 裁剪
				if (null != data) {
					setPicToView(data);
				}
				if (null != popPic && popPic.isShowing()) {
					popPic.dismiss();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 将进行剪裁后的图片显示到UI界面上
	private void setPicToView(Intent picdata) {
		// The crop was started with return-data set to true, so the cropped bitmap comes back in
		// the "data" extra.
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = (Bitmap) bundle.getParcelable("data");
			BitmapDrawable drawable = new BitmapDrawable(photo);
			roundImageAvatar.setImageDrawable(drawable);
			// The encoded image waits in picByte until the next save, where it is sent along with
			// the member.
			picByte = ImageUtils.drawableToString(drawable);
		}
	}

	@Override
	public void onResponse(String path, JSONObject responseObject) {

		// Replies are told apart by their request path; paths not listed here are ignored.
		if (path.equals(ApiConstants.saveMemberPath)) {
			String responseCode = DataReceiver.getInstance().getResponseCode(
					responseObject);
			Object responseMessage = null;
			try {
				// If the reply has no responseMessage the exception is printed and the message
				// stays null.
				responseMessage = responseObject.get("responseMessage");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (responseCode.equals(ApiConstants.statusOk)) {
				// The database already holds the edits from the save click, so reloading it just
				// refreshes currentMember.
				currentMember = dbManager.TMember().get(
						shareManager.getCurrentMemberId());

				Toast.makeText(getApplicationContext(),
						getString(R.string.save_success), Toast.LENGTH_LONG)
						.show();
			} else {
				// On failure the save button comes back so the user can retry, and the server's
				// message is shown.
				setHeader_RightTextVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(),
						(String) responseMessage, Toast.LENGTH_LONG).show();
			}
		}
		// 获取头像文件
		else if (path.equals(ApiConstants.getPicturePath)) {
			// The downloaded picture is found in the image table by the URL kept in picURL.
			Bitmap bmp = DBManager.getInstance(this).TImageData()
					.getBitmapByUrl(picURL);

			roundImageAvatar.setImageBitmap(bmp);
		} else if (path.equals(ApiConstants.downloadSyncRecordPath)) {

			LogUtils.logInfo("UserInformationActivity", "deviceBindingStatus=="
					+ DataReceiver.getInstance().getBindState());

			// After a sync record download the form is refilled from the database.
			initHeader();
			initData4User();

		}
		// 创建账号
		else if (path.equals(ApiConstants.createAccountPath)) {

			String responseCode = DataReceiver.getInstance().getResponseCode(
					responseObject);

			if (responseCode.equals(ApiConstants.statusOk)) {

				// The login credentials are stored only once the account exists; the main page
				// then opens with isFromRLogin true and isAutoRLogin false, and this screen
				// finishes so back does not return to it.
				shareManager.setQQ_OpenId(qqOpenId);
				shareManager.setQQ_AccessToken(qqAccessToken);

				Intent intent = new Intent(this, MainPageActivity.class);
				intent.putExtra("isFromRLogin", true);

				intent.putExtra("isAutoRLogin", false);
				startActivity(intent);
				finish();
			} else {
				setHeader_RightTextVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), (String) null,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	// 获得当前的用户对象
	final Member getSaveMember(Member member) {
		// Height and weight are parsed as doubles and cut to int, e.g. "172" becomes 172, while
		// waist keeps the double; each of the three texts must parse as a number or
		// Double.parseDouble throws.
		member.setBirthday(tvBirthday.getText() + "");
		member.setHeight((int) Double.parseDouble(tvHeight.getText() + ""));
		member.setWeight((int) Double.parseDouble(tvWeight.getText() + ""));
		member.setWaist(Double.parseDouble(tvWaist.getText() + ""));

		// With a new avatar the picture field gets the current time in milliseconds as text, e.g.
		// a crop saved at time T gives "T"; without one it is set to the empty string.
		long time = new Date().getTime();
		if (null != picByte && !picByte.equals("")) {
			member.setPicture(time + "");
		} else {
			member.setPicture("");
		}

		member.setName(etUserName.getText() + "");

		LogUtils.logInfo("Userinformation", "currentMember==" + member);

		// The member passed in is changed in place and returned, so callers holding that object
		// see the new values.
		member.setSex(currentSex);
		return member;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置listener接口
		DataReceiver.getInstance().setListener(this);
		// The download receiver is registered in onResume and unregistered in onPause.
		registerDownloadImgReceiver();

		// The cursor stays hidden until the scroll area is touched.
		etUserName.setCursorVisible(false);

		KeyboardUtils.hideKeyboard(etUserName, UserInformationActivity.this);
	}

	@Override
	protected void onPause() {
		unregisterDownloadImgReceiver();
		KeyboardUtils.hideKeyboard(etUserName, UserInformationActivity.this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		KeyboardUtils.hideKeyboard(etUserName, UserInformationActivity.this);
		super.onDestroy();
	}

	// 头像下载完成后刷新显示
	@Override
	protected void onImageDownloaded(String objId, String url) {
		ImageData data;
		if (currentMember != null && !currentMember.getId().equals("")) {
			data = DBManager.getInstance(this).TImageData()
					.getImageDataByObjId(currentMember.getId());
		} else {
			data = DBManager.getInstance(this).TImageData()
					.getImageDataByObjId(shareManager.getQQ_OpenId());
		}
		if (data != null) {
			Bitmap bmp = ImageUtils.bytesToBitmap(data.getData());
			roundImageAvatar.setImageBitmap(bmp);
		}
	}

	/* 裁剪图片 */
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a square (1:1) image scaled to 150 by 150, returned as data in
		// the result for request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/* 设置生日 */
	public void showBirthdayPopupWindow() {

		// Like the other pickers, a fresh popup is built on each call after any open one is
		// closed.
		if (popBirthday != null && popBirthday.isShowing()) {
			popBirthday.dismiss();
			popBirthday.update();
		}

		View view = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_birthday, null);

		final WheelView year = (WheelView) view.findViewById(R.id.year);
		final WheelView month = (WheelView) view.findViewById(R.id.month);
		final WheelView days = (WheelView) view.findViewById(R.id.day);

		popBirthday = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的背景
		popBirthday.setBackgroundDrawable(new BitmapDrawable());
		popBirthday.setOutsideTouchable(true);
		popBirthday.setAnimationStyle(R.style.Mypopwindow_anim_style);
		Rect r = new Rect();
		view.getWindowVisibleDisplayFrame(r);

		popBirthday.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// Closing the popup by any means restores the text colour and hides the bottom spacer.
		popBirthday.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				tvBirthday.setTextColor(getResources().getColor(
						R.color.white));
				viewBottom.setVisibility(View.GONE);
			}
		});

		// 当前的年份
		final int curYear = calendar.get(Calendar.YEAR);

		// The birthday text must read year-month-day joined by "-", as this picker writes it,
		// because the three parts become wheel items.
		final String sBirthday = (String) tvBirthday.getText();

		String[] sBirthdays = sBirthday.split("-");

		// The year wheel covers minYear to curYear; if the current year is N, a birth year of N-30
		// gives item 90.
		final int minYear = curYear - 120;
		// 设置年份
		int yearItem = Integer.parseInt(sBirthdays[0]) - minYear;// 得到对应year Item

		// 设置日期
		int dayItem = Integer.parseInt(sBirthdays[2]) - 1;// 得到对应day Item

		final DateNumericAdapter yearAdapter = new DateNumericAdapter(this, minYear,
				curYear, yearItem);
		// curMonth is zero-based like the month wheel's items, while curDate is the day of the
		// month from 1, which is why updateDays subtracts one from it.
		final int curMonth = calendar.get(Calendar.MONTH);
		final int curDate = calendar.get(Calendar.DATE);

		// 设置月份
		int monthItem = Integer.parseInt(sBirthdays[1]) - 1;

		final String months[] = new String[] { "1", "2", "3", "4", "5", "6", "7",
				"8", "9", "10", "11", "12" };
		DateArrayAdapter monthAdapter = new DateArrayAdapter(this, months,
				monthItem);

		// Any wheel change first clamps the choice to no later than today, then writes the date
		// live into tvBirthday without zero padding, e.g. items 90, 4 and 16 give "N-30-5-17".
		final OnWheelChangedListener change = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == year || wheel == month || wheel == days) {
					// 不允许选择今天之后的日期
					updateDays(year, month, days, curYear - minYear, curMonth,
							curDate);
					tvBirthday.setText(getYearValue(year, yearAdapter) + "-"
							+ getMonthValue(month, months) + "-"
							+ getDayValue(days));
				}
			}
		};

		final OnWheelClickedListener click = new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {

			}
		};

		year.setViewAdapter(yearAdapter);
		year.setCurrentItem(yearItem);
		year.addChangingListener(change);
		year.addClickingListener(click);

		month.setViewAdapter(monthAdapter);
		month.setCurrentItem(monthItem);
		month.addChangingListener(change);
		month.addClickingListener(click);

		// 设置日期
		updateDays(year, month, days, dayItem);
		days.setCurrentItem(dayItem);
		days.addChangingListener(change);
		days.addClickingListener(click);

		Button bt_sure = (Button) view.findViewById(R.id.bt_birthday_confirm);
		Button bt_cancel = (Button) view.findViewById(R.id.bt_birthday_cancel);

		bt_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm only closes the popup, because the change listener has already written
				// the date; in test mode confirm does nothing.
				if (!LifesenseApplication.isTest) {
					tvBirthday.setTextColor(getResources().getColor(
							R.color.white));
					viewBottom.setVisibility(View.GONE);
					if (popBirthday.isShowing()) {
						popBirthday.dismiss();
					}
				}
			}
		});
		bt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!LifesenseApplication.isTest) {
					// 恢复原来的生日
					tvBirthday.setText(sBirthday);
					tvBirthday.setTextColor(getResources().getColor(
							R.color.white));
					if (popBirthday.isShowing()) {
						popBirthday.dismiss();
					}
				}
			}
		});

		popBirthday.update();
	}

	/* 设置身高 */
	public void showHeightPopupWindow() {
		if (popHeight != null && popHeight.isShowing()) {
			popHeight.dismiss();
			popHeight.update();
		}

		View view = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_height, null);

		final WheelView heights = (WheelView) view
				.findViewById(R.id.d_id_sport_calendar_heights);
		popHeight = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的背景
		popHeight.setBackgroundDrawable(new BitmapDrawable());
		popHeight.setOutsideTouchable(true);
		popHeight.setAnimationStyle(R.style.Mypopwindow_anim_style);
		Rect r = new Rect();
		view.getWindowVisibleDisplayFrame(r);

		popHeight.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		popHeight.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				tvHeight.setTextColor(getResources().getColor(R.color.white));
				viewBottom.setVisibility(View.GONE);
			}
		});
		// 身高范围 100 － 240
		heights.setViewAdapter(new NumericWheelAdapter(this, 100, 240));

		final String sHeight = (String) tvHeight.getText();

		int defHeight = Integer.parseInt(sHeight);
		heights.setCurrentItem(defHeight - 100);
		addChangingListener(heights, "hour");

		// 滚轮变化监听
		heights.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				tvHeight.setText(String.valueOf(heights.getCurrentItem() + 100));
			}
		});

		heights.addClickingListener(new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {

			}
		});

		Button bt_sure = (Button) view.findViewById(R.id.bt_height_confirm);
		Button bt_cancel = (Button) view.findViewById(R.id.bt_height_cancel);

		bt_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm writes the wheel's value again before closing.
				tvHeight.setText(String.valueOf(heights.getCurrentItem() + 100));
				tvHeight.setTextColor(getResources().getColor(R.color.white));
				viewBottom.setVisibility(View.GONE);
				if (popHeight.isShowing()) {
					popHeight.dismiss();
				}
			}
		});
		bt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 恢复原来的身高
				tvHeight.setText(sHeight);
				tvHeight.setTextColor(getResources().getColor(R.color.white));
				viewBottom.setVisibility(View.GONE);
				if (popHeight.isShowing()) {
					popHeight.dismiss();
				}
			}
		});

		popHeight.update();
	}

	/* 设置体重 */
	public void showWeightPopupWindow() {
		if (popWeight != null && popWeight.isShowing()) {
			popWeight.dismiss();
			popWeight.update();
		}

		View view = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_weight, null);

		final WheelView weights = (WheelView) view
				.findViewById(R.id.d_id_sport_calendar_weights);
		// Weight items run from 0 for 30 up to 120 for 150, so a weight of 65 selects item 35.
		weights.setViewAdapter(new NumericWheelAdapter(this, 30, 150));

		final String sWeight = (String) tvWeight.getText();

		int defWeight = Integer.parseInt(sWeight);
		weights.setCurrentItem(defWeight - 30);
		addChangingListener(weights, "hour");

		// 监听
		weights.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				tvWeight.setText(String.valueOf(weights.getCurrentItem() + 30));
			}
		});

		weights.addClickingListener(new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {

			}
		});

		// 装载popupView
		popWeight = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的背景
		popWeight.setBackgroundDrawable(new BitmapDrawable());
		popWeight.setOutsideTouchable(true);
		popWeight.setAnimationStyle(R.style.Mypopwindow_anim_style);
		Rect r = new Rect();
		view.getWindowVisibleDisplayFrame(r);

		popWeight.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		popWeight.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				tvWeight.setTextColor(getResources().getColor(R.color.white));
				viewBottom.setVisibility(View.GONE);
			}
		});

		Button bt_sure = (Button) view.findViewById(R.id.bt_weight_confirm);
		Button bt_cancel = (Button) view.findViewById(R.id.bt_weight_cancel);

		bt_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tvWeight.setText(String.valueOf(weights.getCurrentItem() + 30));
				tvWeight.setTextColor(getResources().getColor(R.color.white));
				viewBottom.setVisibility(View.GONE);

				if (popWeight.isShowing()) {
					popWeight.dismiss();
				}
			}
		});
		bt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 恢复原来的体重
				tvWeight.setText(sWeight);
				tvWeight.setTextColor(getResources().getColor(R.color.white));
				viewBottom.setVisibility(View.GONE);
				if (popWeight.isShowing()) {
					popWeight.dismiss();
				}
			}
		});
		popWeight.update();
	}

	/* 设置腰围 */
	public void showWaistPopupWindow() {
		if (popWaist != null && popWaist.isShowing()) {
			popWaist.dismiss();
			popWaist.update();
		}

		View view = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_waist, null);

		final WheelView waists = (WheelView) view
				.findViewById(R.id.d_id_sport_calendar_waists);

		popWaist = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的背景
		popWaist.setBackgroundDrawable(new BitmapDrawable());
		popWaist.setOutsideTouchable(true);
		popWaist.setAnimationStyle(R.style.Mypopwindow_anim_style);
		Rect r = new Rect();
		view.getWindowVisibleDisplayFrame(r);

		popWaist.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		popWaist.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				tvWaist.setTextColor(getResources().getColor(R.color.white));
				viewBottom.setVisibility(View.GONE);
			}
		});

		// Waist items run from 0 for 40 up to 160 for 200, so a waist of 80 selects item 40.
		waists.setViewAdapter(new NumericWheelAdapter(this, 40, 200));

		final String sWaist = (String) tvWaist.getText();

		int defWaist = Integer.parseInt(sWaist);
		waists.setCurrentItem(defWaist - 40);
		addChangingListener(waists, "hour");

		// 监听
		waists.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				tvWaist.setText(String.valueOf(waists.getCurrentItem() + 40));
			}
		});

		waists.addClickingListener(new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {

			}
		});

		Button bt_sure = (Button) view.findViewById(R.id.bt_waist_confirm);
		Button bt_cancel = (Button) view.findViewById(R.id.bt_waist_cancel);

		bt_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tvWaist.setText(String.valueOf(waists.getCurrentItem() + 40));
				tvWaist.setTextColor(getResources().getColor(R.color.white));
				viewBottom.setVisibility(View.GONE);

				if (popWaist.isShowing()) {
					popWaist.dismiss();
				}
			}
		});
		bt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 恢复原来的腰围
				tvWaist.setText(sWaist);
				tvWaist.setTextColor(getResources().getColor(R.color.white));
				viewBottom.setVisibility(View.GONE);
				if (popWaist.isShowing()) {
					popWaist.dismiss();
				}
			}
		});

		popWaist.update();
	}

	/* 滚轮变化监听 */
	private void addChangingListener(WheelView wheelView, String label) {
		// Adds a listener whose body is empty; the label argument is not read.
		wheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
	}

	/* 年份 */
	public CharSequence getYearValue(WheelView wheel,
			DateNumericAdapter yearAdapter) {
		// Returns the year adapter's text for the selected item, which becomes the year part of
		// the birthday.
		return yearAdapter.getItemText(wheel.getCurrentItem());
	}

	/* 月份 */
	public String getMonthValue(WheelView wheel, String[] months) {
		// Item 0 maps to "1" and item 11 to "12".
		return months[wheel.getCurrentItem()];
	}

	/* 日期 */
	public String getDayValue(WheelView wheel) {
		// Converts the zero-based item to a day of the month, e.g. item 16 gives "17".
		return (wheel.getCurrentItem() + 1) + "";
	}

	/* 更新天的时间 */
	public void updateDays(WheelView year, WheelView month, WheelView day,
			int dayItem) {
		// The year wheel starts 120 years before the current year; day 1 keeps the month from
		// rolling over into the next one.
		Calendar calendar = Calendar.getInstance();
		// Also used for the first setup of the day wheel: e.g. February of a leap year gives 29
		// days, and the saved day item is selected with animation.
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 120
				+ year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// 设置日期
		day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays, dayItem));
		day.setCurrentItem(dayItem, true);
	}

	/* 更新天的时间 */
	void updateDays(WheelView year, WheelView month, WheelView day,
			int yearItem, int monthItem, int currentDay) {
		// yearItem is the current year's item; day 1 keeps the month from rolling over.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, 1);
		// yearItem is the item of the current year (120), so the wheel's item maps back to a
		// calendar year the same way as in the other updateDays.
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - yearItem
				+ year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		LogUtils.logInfo("", yearItem + "   " + year.getCurrentItem()
				+ "  month.getCurrentItem() " + month.getCurrentItem() + "   "
				+ "currentDay==" + currentDay);
		// When the current year is selected, a month after this month is pulled back to this
		// month, e.g. with this month at item 4, choosing item 7 sets item 4.
		if (yearItem == year.getCurrentItem()) {
			if (month.getCurrentItem() > monthItem) {
				month.setCurrentItem(monthItem);
			}
		}
		LogUtils.logInfo("", "day.getCurrentItem()==" + day.getCurrentItem());
		// In the current year and month, a day after today is pulled back to today, e.g. on the
		// 10th a choice of item 15 becomes item 9.
		if (yearItem == year.getCurrentItem()) {
			if (month.getCurrentItem() == monthItem) {
				if (day.getCurrentItem() > currentDay - 1) {
					month.setCurrentItem(monthItem);
					day.setCurrentItem(currentDay - 1);
				}
			}
		}
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		// The day wheel is rebuilt for the selected month's length, its day kept within it. The
		// adapter's highlighted item is today's day of month minus one.
		day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays, currentDay - 1));
		// The day wheel is cut to the month's length, e.g. item 30 (the 31st) in a 30-day month
		// becomes min(30, 31) = 30, i.e. item 29.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1);

	}

}
