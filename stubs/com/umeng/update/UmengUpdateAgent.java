/*
 * Stand-in for the Umeng update SDK's agent (not served here; its update server can't be had).
 * update() answers the listener afterwards on the main thread, as the caller sets the listener
 * after calling update: status 1 (no update), or 0 with an UpdateResponse when a test gave a
 * newer version through setNewVersion. It downloads nothing; showUpdateDialog only logs.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {
	public static final String TAG = "UmengUpdateAgent";
	private static UmengUpdateListener updateListener;
	private static String newVersion;

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener listener = updateListener;
				if (listener == null) {
					return;
				}
				if (newVersion != null) {
					listener.onUpdateReturned(0, new UpdateResponse(newVersion));
				} else {
					listener.onUpdateReturned(1, null);
				}
			}
		});
	}

	/** 替身不会自行弹出更新对话框 */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setOnDownloadListener(UmengDownloadListener listener) {
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		Log.i(TAG, "update dialog asked for version " + updateInfo.version);
	}

	/** 供测试设置服务器上的新版本；null 即无更新 */
	public static void setNewVersion(String version) {
		newVersion = version;
	}
}
