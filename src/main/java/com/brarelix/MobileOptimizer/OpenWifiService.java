/*
 * Turns Wi-Fi on once each time the service is started, then ends itself. onStart calls openWifi,
 * which asks WifiManager to enable Wi-Fi. stopSelf follows at once, so nothing keeps running, and
 * the service is never bound.
 */
package com.brarelix.MobileOptimizer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

/**
 * 定时任务：启动时开启WIFI，然后停止自身
 */
public class OpenWifiService extends Service {

	private static final String tag = OpenWifiService.class.getName();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		openWifi();
		stopSelf();
	}

	/**
	 * 开启WIFI
	 */
	private void openWifi() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(true);
		Log.d(tag, "开启WIFI");
	}
}
