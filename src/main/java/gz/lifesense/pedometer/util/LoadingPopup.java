/*
 * Shows a full-screen loading overlay over an Activity: a background that fades in over 200 ms and
 * a spinner turning once every 2000 ms until dismissed. show first dismisses any earlier overlay,
 * then rebuilds the animations and the view tree, so one instance shows at most one popup. The
 * Context must be an Activity, since show casts it to find the content view.
 */
package gz.lifesense.pedometer.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import gz.lifesense.pedometer.R;

public class LoadingPopup {
	private Context context;
	private LayoutInflater inflater;
	private PopupWindow popup;
	private RelativeLayout rootLayout, backgroundLayout;
	private View spinnerView;
	private RotateAnimation rotateAnimation;
	private AlphaAnimation fadeInAnimation, fadeOutAnimation;

	public LoadingPopup(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	private void initAnimations() {
		// Pivots at 0.5 relative to self turn the spinner about its own centre; infinite repeats
		// with a linear interpolator keep the speed constant.
		rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(2000);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(
				new LinearInterpolator());

		fadeInAnimation = new AlphaAnimation(0, 1);
		// fillAfter keeps the final alpha, so the background stays opaque after fading in.
		fadeInAnimation.setFillAfter(true);
		fadeInAnimation.setDuration(200);
		fadeInAnimation.setInterpolator(new LinearInterpolator());

		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setFillAfter(true);
		fadeOutAnimation.setDuration(100);
		fadeOutAnimation.setInterpolator(new LinearInterpolator());
		// When this fade-out ends, LoadingAnimationListener calls dismiss.
		fadeOutAnimation.setAnimationListener(new LoadingAnimationListener(this));
	}

	public boolean isShowing() {
		return (null != popup) && popup.isShowing();
	}

	public void show() {
		dismiss();
		initAnimations();

		rootLayout = (RelativeLayout) inflater.inflate(R.layout.popup_loading, null);
		spinnerView = rootLayout.findViewById(R.id.image_load_spinner);
		backgroundLayout = (RelativeLayout) rootLayout.findViewById(R.id.popup_loading_lay);
		popup = new PopupWindow(rootLayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		View parent = ((Activity) context).getWindow().findViewById(android.R.id.content);
		popup.showAtLocation(parent, Gravity.CENTER, 0, 0);

		backgroundLayout.startAnimation(fadeInAnimation);
		spinnerView.startAnimation(rotateAnimation);
	}

	public void dismiss() {
		if (null != popup && popup.isShowing()) {
			// Animations are cleared before the popup goes, so the endless rotation stops with it.
			backgroundLayout.clearAnimation();
			spinnerView.clearAnimation();
			popup.dismiss();
		}
	}

}
