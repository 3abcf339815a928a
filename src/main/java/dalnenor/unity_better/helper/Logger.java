/*
 * Static wrappers that send every message to android.util.Log under the one tag; e and error both
 * log at error level, and i and info at info level.
 */
package dalnenor.unity_better.helper;

import android.util.Log;

/**
 * App-wide logging under one tag, through android.util.Log.
 */
public class Logger {

	private static final String TAG = "UnityBetter";

	public static void e(String message) {
		// String.valueOf logs a null message as the text null.
		Log.e(TAG, String.valueOf(message));
	}

	public static void error(String message) {
		Log.e(TAG, String.valueOf(message));
	}

	public static void i(String message) {
		Log.i(TAG, String.valueOf(message));
	}

	public static void info(String message) {
		Log.i(TAG, String.valueOf(message));
	}

	public static void warn(String message) {
		Log.w(TAG, String.valueOf(message));
	}
}
