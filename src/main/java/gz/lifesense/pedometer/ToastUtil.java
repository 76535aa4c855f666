/*
 * Static helpers that read the platform API level, drop list items by index, and log a message
 * before posting a ToastRunnable on the activity's UI thread. The package-level toast field holds
 * the single current toast that each ToastRunnable cancels and replaces.
 */
package gz.lifesense.pedometer;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import gz.lifesense.pedometer.model.WeightRecordAvg;

import java.util.ArrayList;
import java.util.List;

public class ToastUtil {

	/**
	 * Holds the last toast shown, or null. ToastRunnable reads and replaces it on the UI thread.
	 */
	static Toast toast;

	/**
	 * 获取当前平台API版本号
	 */
	public static int getSdkVersion() {
		int sdkVersion;
		try {
			// Build.VERSION.SDK is a string. A value that does not parse yields 0 instead of an
			// exception.
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;
	}

	/**
	 * 按照下标移除数组中元素
	 * 
	 * @param elements
	 *            集合
	 * @param indexes
	 *            要移除的元素的下标集合
	 * @return 移除元素后的集合
	 */
	public static ArrayList<WeightRecordAvg> removeIndexedItems(
			List<WeightRecordAvg> elements, List<Integer> indexes) {

		// Indexes are walked from last to first. With ascending indexes, removing the higher
		// positions first keeps the lower ones pointing at the same items. Example: [1, 3] on five
		// items removes position 3, then position 1. Indexes at or past the current size are
		// skipped.
		for (int k = indexes.size() - 1; k >= 0; k--) {
			if (indexes.get(k) < elements.size())
				elements.remove(elements.get(indexes.get(k)));
		}

		// The input list is changed in place and returned. It must be an ArrayList, or this cast
		// fails.
		return (ArrayList<WeightRecordAvg>) elements;
	}

	public static final void showToast(Activity context, String message) {
		showLeveledToast(context, message, null);
	}

	public static final void showLeveledToast(Activity context, String message,
			String level) {
		// Only "w" and "e" pick warn and error. Any other level, null included, logs at debug.
		if ("w".equals(level)) {
			Log.w("sdkDemo", message);
		} else if ("e".equals(level)) {
			Log.e("sdkDemo", message);
		} else {
			Log.d("sdkDemo", message);
		}

		context.runOnUiThread(new ToastRunnable(context, message));

	}

}
