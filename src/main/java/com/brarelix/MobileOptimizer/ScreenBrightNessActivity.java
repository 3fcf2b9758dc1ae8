/*
 * Short-lived activity that sets its own window brightness from an extra on a 0–255 scale, then
 * finishes at once through a handler message.
 */
package com.brarelix.MobileOptimizer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

public class ScreenBrightNessActivity extends Activity {
	private static final int FINISH = 111;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg){
			switch (msg.what) {
				case FINISH: 
					finish(); //执行完方法 结束
					break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// The default of 255 maps to 1.0, full brightness.
		int brightness = getIntent().getIntExtra("shortcut_screen_brightness", 255);
		
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// For example, 128 * (1/255) is about 0.502.
		float percent = brightness*(1f/255);
		lp.screenBrightness = percent;
		this.getWindow().setAttributes(lp);
		
		// The message is queued on the main looper, so finish runs only after onCreate has
		// returned and the attributes are applied.
		handler.sendEmptyMessage(FINISH);
	}
}
