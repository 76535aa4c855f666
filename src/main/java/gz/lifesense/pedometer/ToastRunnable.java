/*
 * Replaces any toast still held in ToastUtil.toast with a new short toast for the activity, so
 * messages do not queue up behind each other.
 */
package gz.lifesense.pedometer;

import android.app.Activity;
import android.widget.Toast;

class ToastRunnable implements Runnable {

	private final Activity activity;
	private final String message;

	ToastRunnable(Activity activity, String message) {
		super();
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		if (ToastUtil.toast != null) {
			ToastUtil.toast.cancel();
			ToastUtil.toast = null;
		}
		ToastUtil.toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
		ToastUtil.toast.show();
	}
}
