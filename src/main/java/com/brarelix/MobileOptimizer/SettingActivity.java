/*
 * Settings hub screen. onCreate inflates the setting layout and registers the activity as click
 * listener on each entry view that exists. onClick then dispatches by view id to a helper that
 * opens the matching screen. The auto-accelerate screen is started for result with request code 0,
 * feedback goes to the Umeng feedback SDK, and every other entry uses plain startActivity.
 */
package com.brarelix.MobileOptimizer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.umeng.fb.UMFeedbackService;

public class SettingActivity extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting); 
		
		View v;
		// Each entry is looked up and null-checked, so a layout without that entry is skipped
		// instead of crashing.
		if(null != (v = findViewById(R.id.autosetting))){
			v.setOnClickListener(this);
		}
		if(null != (v = findViewById(R.id.bootsetting))){
			v.setOnClickListener(this);
		}
		if(null != (v = findViewById(R.id.whitelist))){
			v.setOnClickListener(this);
		}
		if(null != (v = findViewById(R.id.history))){
			v.setOnClickListener(this);
		}
		if(null != (v = findViewById(R.id.myapp))){
			v.setOnClickListener(this);
		}
		if(null != (v = findViewById(R.id.feedback))){
			v.setOnClickListener(this);
		}
		if(null != (v = findViewById(R.id.homeshortcutsetting))){
			v.setOnClickListener(this);
		}
		 
	}

	public void onClick(View v) {
		if(null != v){
			// Ids not listed in the switch are ignored.
			switch (v.getId()) {
			case R.id.autosetting:
				toSettingAutoAccelerateActivity();
				break;
			case R.id.whitelist:
				toWhitelistActivity();
				break;
			case R.id.history:
				toAccelerateHistoryActivity();
				break;
			case R.id.bootsetting:
				toAccelerateBootActivity();
				break;
			case R.id.homeshortcutsetting:
				toHomeShortcutActivity();
				break;
			case R.id.myapp:
				toMyAppActivity();
				break;
			case R.id.feedback:
				toFeedBackActivity();
				break;
			}
		}
	}
	
	//显示网络控制界面
	private void toNetworkoperActivity(){
		Intent intent = new Intent(this,NetworkoperActivity.class);
		startActivity(intent);
	}
	
	//显示首页快捷栏界面
	private void toHomeShortcutActivity(){
		Intent intent = new Intent(this,HomeShortcutActivity.class);
		startActivity(intent);
	}
	//显示优化项界面
	private void toAccelerateBootActivity() {
		Intent intent = new Intent(this, AccelerateBootActivity.class);
		startActivity(intent);
	}

	
	/***
	 * 显示系统智能加速界面
	 */
	private void toSettingAutoAccelerateActivity() {
		Intent intent = new Intent(this, SettingAutoAccelerateActivity.class);
		startActivityForResult(intent, 0);
	}
	
	/***
	 * 显示白名单界面
	 */
	private void toWhitelistActivity() {
		Intent intent = new Intent(this, WhitelistActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 显示清理历史界面
	 */
	private void toAccelerateHistoryActivity() {
		Intent intent = new Intent(this, AccelerateHistoryActivity.class);
		startActivity(intent);
	}
	
	private void toMyAppActivity() {
		Intent intent = new Intent(this, MyAppActivity.class);
		startActivity(intent);
	}
	
 
	
	private void toFeedBackActivity(){
		// Feedback opens the Umeng SDK's own feedback UI rather than an activity of this app.
		UMFeedbackService.openUmengFeedbackSDK(this);
	}
}
