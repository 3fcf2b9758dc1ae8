/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (not served here; its servers can't be had).
 * Analytics calls record nothing. Online config parameters are only those a test sets with
 * setConfigParams, so by default none is set and the promotion pushes stay off.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;

public class MobclickAgent {
	private static final HashMap<String, String> configParams = new HashMap<String, String>();

	public static void onError(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	/** 在线参数，未设置时返回 null */
	public static String getConfigParams(Context context, String key) {
		synchronized (configParams) {
			return configParams.get(key);
		}
	}

	/** 供测试设置在线参数；value 为 null 即取消 */
	public static void setConfigParams(String key, String value) {
		synchronized (configParams) {
			configParams.put(key, value);
		}
	}
}
