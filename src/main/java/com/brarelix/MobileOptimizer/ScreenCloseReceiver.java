/*
 * On screen-off, it reads the saved "time_set_type" selection and maps a stored -1 to the default
 * option system_acc_0. Only when the selection is system_acc_0 does it start
 * AutoAccelerateService. Any other saved id leaves the service unstarted.
 */
package com.brarelix.MobileOptimizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brarelix.MobileOptimizer.tool.Tools;
import com.umeng.common.Log;

public class ScreenCloseReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("ScreenCloseReceiver", "******屏幕关闭时，接受广播");
		if (context != null && intent != null
				&& Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			int system_acc_selected = Tools.getSprInt(context,
					"mobile_time_set_spr", "time_set_type");
			// A stored -1 counts as "no choice yet" and is mapped to the default option.
			if (system_acc_selected == -1) {
				system_acc_selected = R.id.system_acc_0;
			}

			if (system_acc_selected == R.id.system_acc_0) {
				Intent serviceIntent = new Intent(context.getApplicationContext(),
						AutoAccelerateService.class);
				context.startService(serviceIntent);
				Log.d("ScreenCloseReceiver", "******屏幕关闭时，开启系统优化");
			}
		}
	}
}
