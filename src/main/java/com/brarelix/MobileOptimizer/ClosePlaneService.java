/*
 * Started service that turns airplane mode off and then stops itself. On start it reads the system
 * airplane setting; when the value is 1 it writes 0 and broadcasts the mode change with state
 * false so that listeners see the switch.
 */
package com.brarelix.MobileOptimizer;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

/**
 * 启动时关闭飞行模式，然后停止自身
 */
public class ClosePlaneService extends Service {

	private static final String tag = ClosePlaneService.class.getName();
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		closeAirPlantMode();
		
		// Stops right after one pass, so the service lives only for the start call.
		stopSelf();
		
	}
	
	/**
	 * 关闭飞行模式
	 */
	private void closeAirPlantMode() {
		
		ContentResolver contentResolver = getContentResolver();
		
		String airplane_mode_on_status = Settings.System.getString(
				contentResolver, Settings.System.AIRPLANE_MODE_ON);

		if (airplane_mode_on_status.equals("1")) {

			if (!Settings.System.putString(contentResolver,
					Settings.System.AIRPLANE_MODE_ON, "0")) {
				// Newer Android keeps this setting from apps and lets no app send the broadcast.
				return;
			}
			
			//发送通知
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED); 
			intent.putExtra("state", false);
			this.sendBroadcast(intent);

			Log.d(tag, "关闭飞行模式");

		}
	}

}
