/*
 * Turns Wi-Fi off once each time the service is started, then ends itself. onStart calls
 * closeWifi, which asks WifiManager to disable Wi-Fi. stopSelf follows at once, so nothing keeps
 * running, and the service is never bound.
 */
package com.brarelix.MobileOptimizer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

/**
 * 定时任务：启动时关闭WIFI，然后停止自身
 */
public class CloseWifiService extends Service {

	private static final String tag = CloseWifiService.class.getName();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		closeWifi();
		stopSelf();
	}

	/**
	 * 关闭WIFI
	 */
	private void closeWifi() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(false);
		Log.d(tag, "关闭WIFI");
	}
}
