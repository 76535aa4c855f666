/*
 * Static wrappers that pass tag and message straight to android.util.Log at error, debug, info and
 * warning levels.
 */
package gz.lifesense.pedometer.util;

import android.util.Log;

/**
 * 日志类
 */
public class LogUtils {

	public static void logError(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void logDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logInfo(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void logWarning(String tag, String msg) {
		Log.w(tag, msg);
	}

}
