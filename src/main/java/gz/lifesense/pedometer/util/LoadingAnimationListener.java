/*
 * Animation listener that dismisses its LoadingPopup when the animation ends; LoadingPopup
 * attaches it to its fade-out animation, and start and repeat events are ignored.
 */
package gz.lifesense.pedometer.util;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class LoadingAnimationListener implements AnimationListener {
	final LoadingPopup loadingPopup;

	LoadingAnimationListener(LoadingPopup loadingPopup) {
		this.loadingPopup = loadingPopup;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		loadingPopup.dismiss();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
