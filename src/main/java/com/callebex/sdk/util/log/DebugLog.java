package com.callebex.sdk.util.log;

import android.util.Log;

public class DebugLog {
	private static boolean enabled = false;
	public static boolean getEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		DebugLog.enabled = enabled;
	}

	/**
	 * The priority is clamped to the VERBOSE..ASSERT range, so out-of-range levels still produce a
	 * log line.
	 */
	public static void printLog(int level, String tag, String msg) {
		if (level < Log.VERBOSE)
			level=Log.VERBOSE;
		if (level > Log.ASSERT)
			level=Log.ASSERT;

		if (enabled)
			writeLog(level, tag, msg);
	}
	
	/**
	 * Écrit une chaine dans les log Android.
	 * 
	 * @param priority
	 *            Sévérité (Log.INFO par exemple)
	 * @param tag
	 *            Tag de la chaine.
	 * @param msg
	 *            Message de la chaine.
	 */
	private static void writeLog(int priority, String tag, String msg) {

		// After clamping, every value from VERBOSE to ASSERT has a case here. ASSERT goes to
		// Log.wtf.
		switch (priority) {
		case Log.ASSERT:
			Log.wtf(tag, msg);
			break;
		case Log.DEBUG:
			Log.d(tag, msg);
			break;
		case Log.ERROR:
			Log.e(tag, msg);
			break;
		case Log.INFO:
			Log.i(tag, msg);
			break;
		case Log.VERBOSE:
			Log.v(tag, msg);
			break;
		case Log.WARN:
			Log.w(tag, msg);
			break;
		}
	}
 
}
