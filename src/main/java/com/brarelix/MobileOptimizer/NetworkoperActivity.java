/*
 * Activity with no layout or behaviour beyond the base onCreate; SettingActivity has a helper that
 * opens it.
 */
package com.brarelix.MobileOptimizer;

import android.app.Activity;
import android.os.Bundle;

//网络控制
public class NetworkoperActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}
	


}
