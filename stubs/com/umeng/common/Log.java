/*
 * Stand-in for the Umeng SDK's log helper (not served here): hands the log calls to android.util.Log.
 */
package com.umeng.common;

public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
