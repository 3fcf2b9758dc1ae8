/*
 * Started service that turns airplane mode on when the system setting reads "0", then stops
 * itself, so each start is one-shot work. It writes "1" to AIRPLANE_MODE_ON and broadcasts
 * ACTION_AIRPLANE_MODE_CHANGED. If the write is refused, it returns without broadcasting. Nothing
 * here turns the mode back off.
 */
package com.brarelix.MobileOptimizer;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

public class OpenPlaneService extends Service{
	private static final String tag = OpenPlaneService.class.getName();
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		openAirPlantMode();
		// openAirPlantMode runs synchronously, so stopping right after ends the service once its
		// work is done.
		stopSelf();
	}
	private void openAirPlantMode() {
		 
		ContentResolver cr = getContentResolver();
		 
		/**
		 * 1、得到是否是开启飞机模式
		 */
		String value = Settings.System.getString(cr, Settings.System.AIRPLANE_MODE_ON);
		if(value.equals("0")) {//是关闭状态
			//直接开启飞行模式
		 
			/**
			 * 2、将数据库的对应值修改为“1”
			 */
			if (!Settings.System.putString(cr, Settings.System.AIRPLANE_MODE_ON, "1")) {
				// Newer Android keeps this setting from apps and lets no app send the broadcast.
				return;
			}
		 
			/**
			 * 3、发送一条广播
			 */
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			// The state extra true matches the "1" just written.
			intent.putExtra("state", true);
			this.sendBroadcast(intent);
			
			Log.d(tag, "开启飞行模式");
			
		}
		 
	}
}
