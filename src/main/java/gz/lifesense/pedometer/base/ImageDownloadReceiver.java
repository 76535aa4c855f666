/*
 * Forwards the image-download broadcast to the BaseActivity it was built with: it reads the objId
 * and url extras, logs the action under the activity's tag and, when the action matches, calls
 * onImageDownloaded.
 */
package gz.lifesense.pedometer.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import gz.lifesense.pedometer.util.LogUtils;

class ImageDownloadReceiver extends BroadcastReceiver {

	final BaseActivity activity;

	ImageDownloadReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String objId = intent.getStringExtra("objId");
		String url = intent.getStringExtra("url");

		LogUtils.logInfo(activity.TAG,action);
		if (action.equals("gz.lifesense.bpmonitor.img.download")) {
			activity.onImageDownloaded(objId, url);
			LogUtils.logInfo(activity.TAG,"正在发送广播。。");
		}
	}

}
