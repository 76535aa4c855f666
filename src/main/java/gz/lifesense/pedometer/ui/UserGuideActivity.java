/*
 * Three-page swipe introduction shown on first launch. Parallel drawable arrays build one
 * ViewFlipper child per page. Touches on the activity go to a GestureDetector, whose onFling
 * callback moves one page left or right with direction-specific animations. The button on the last
 * page opens LoginActivity and finishes. onCreate also clears the first-login flag and registers
 * the activity with the application; onDestroy unregisters it.
 */
package gz.lifesense.pedometer.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.manager.ShareManager;
import gz.lifesense.pedometer.util.ApiUtils;
import gz.lifesense.pedometer.util.ImageUtils;

/**
 * App引导界面
 */
public class UserGuideActivity extends Activity implements
		GestureDetector.OnGestureListener {
	/**
	 * picList, textList and imageList are parallel: index i of each forms page i. initView loops
	 * over textList.length, so the other two arrays must be at least that long.
	 */
	private Integer picList[] = { R.drawable.welcome_01, R.drawable.welcome_02,
			R.drawable.welcome_03 };
	private Integer textList[] = { R.drawable.welcome_txt_01,
			R.drawable.welcome_txt_02, R.drawable.welcome_txt_03 };
	private Integer imageList[] = { R.drawable.welcome_ico_01,
			R.drawable.welcome_ico_02, R.drawable.welcome_ico_03 };
	private ViewFlipper viewflipper;
	private GestureDetector detector;
	private Animation leftInAnimation;
	private Animation leftOutAnimation;
	private Animation rightInAnimation;
	private Animation rightOutAnimation;
	/**
	 * Minimum horizontal fling distance in pixels. Nothing here assigns it, so it keeps the int
	 * default of 0, and any nonzero horizontal movement counts as a swipe.
	 */
	private int sensitivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_guide);

		initAnimation();
		initView();

		// The activity is its own listener. onTouchEvent forwards every event here, and the
		// detector calls back into onFling and the other callbacks below.
		detector = new GestureDetector(this);
		ShareManager shareManager = new ShareManager(this);
		// The flag is cleared as soon as the guide opens, so StartActivity routes the next launch
		// to login even if the user leaves before the last page.
		shareManager.setFirstLogin(false);
		// Paired with removeActivity in onDestroy, so the application's activity list holds this
		// screen only while it exists.
		LifesenseApplication.getInstance().addActivity(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LifesenseApplication.getInstance().removeActivity(this);
	}

	/**
	 * 初始化滑动动画
	 */
	private void initAnimation() {
		leftInAnimation = AnimationUtils.loadAnimation(this, R.anim.left_in);
		leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.left_out);

		rightInAnimation = AnimationUtils.loadAnimation(this, R.anim.right_in);
		rightOutAnimation = AnimationUtils
				.loadAnimation(this, R.anim.right_out);
	}

	/**
	 * 初始化滑动界面
	 */
	private void initView() {
		viewflipper = (ViewFlipper) findViewById(R.id.viewflipper);
		// Pages are added in array order, so flipper child i is page i, and the index checks in
		// onFling and getItemView rely on that order.
		for (int i = 0; i < textList.length; i++) {
			View view = getItemView(picList[i], textList[i], imageList[i], i);
			viewflipper.addView(view);
		}
	}

	/**
	 * 初始化滑动页item
	 */
	private View getItemView(int bgId, int textId, int buttonId,
			final int index) {
		LayoutInflater inflater = getLayoutInflater();
		// Inflated without a parent; the view is attached when initView adds it to the flipper.
		View item = inflater.inflate(R.layout.user_guide_item, null);

		ImageView icon = (ImageView) item.findViewById(R.id.icon);
		ImageView icon_text = (ImageView) item.findViewById(R.id.icon_text);
		ImageView button_animator = (ImageView) item
				.findViewById(R.id.icon_text_image);
		ImageView button = (ImageView) item.findViewById(R.id.finished);

		Bitmap bmp = BitmapFactory.decodeResource(getResources(), bgId);

		icon.setImageBitmap(ImageUtils.processBitmap(this, bmp, 1));
		icon_text.setImageResource(textId);
		button_animator.setImageResource(buttonId);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A missing device ID only shows a toast; LoginActivity is still started and this
				// screen finished.
				if (!ApiUtils.hasDeviceId(UserGuideActivity.this)) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.deviceId_notempty),
							Toast.LENGTH_SHORT).show();
				}
				Intent intent = new Intent(UserGuideActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// 最后一页隐藏操作动画，前两页隐藏操作按钮
		if (index < 2) {
			button.setVisibility(View.GONE);
		} else {
			button_animator.setVisibility(View.GONE);
		}
		return item;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	/**
	 * 根据滑动手势切换动画
	 */
	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2,
			float velocityX, float velocityY) {
		boolean handled = true;
		// Example: a fling from x=600 to x=200 gives 400 > 0, so the next page slides in from the
		// right. On the last child showNext is skipped, so pages do not wrap, though the
		// animations are still set.
		if (event1.getX() - event2.getX() > sensitivity) {
			viewflipper.setInAnimation(leftInAnimation);
			viewflipper.setOutAnimation(leftOutAnimation);
			if (viewflipper.getDisplayedChild() != viewflipper.getChildCount() - 1) {
				viewflipper.showNext();
			}

		} else if (event1.getX() - event2.getX() < -sensitivity) {
			// Swipe to the right; on child 0 showPrevious is skipped, so the first page does not
			// wrap to the last.
			viewflipper.setInAnimation(rightInAnimation);
			viewflipper.setOutAnimation(rightOutAnimation);
			if (viewflipper.getDisplayedChild() != 0) {
				viewflipper.showPrevious();
			}
		} else {
			// A fling with no horizontal movement (difference exactly 0) matches neither branch
			// and reports that the event was not handled.
			handled = false;
		}
		return handled;
	}

	@Override
	public void onLongPress(MotionEvent event) {

	}

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2,
			float distanceX, float distanceY) {
		return false;
	}

}
