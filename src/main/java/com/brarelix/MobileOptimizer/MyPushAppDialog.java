/*
 * Activity that either acts as a silent trampoline or shows a prompt dialog. When launched with
 * FLAG_FORCE_DOWNLOAD true, as the notifications do, it logs an analytics event, picks a download
 * by FLAG_FORCE_URL and finishes without showing anything. Otherwise it shows the myappdialog
 * layout: the close view finishes, the download views call downloadApp, and the current day value
 * is stored under "showappdialogday". Each download is handed to Download with a file name and a
 * notification id.
 */
package com.brarelix.MobileOptimizer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.brarelix.MobileOptimizer.tool.Download;
import com.brarelix.MobileOptimizer.tool.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class MyPushAppDialog extends Activity {
	/*** 标示是否是用户主动选择 */
	public static String FLAG_FORCE_DOWNLOAD = "download app";
	public static String PUSH_APP_PACKAGENAME = "com.brarelix.MobileAcceleration_V5";
	public static String FLAG_FORCE_URL = "download url";
	/**
	 * MyAppControlReceiver posts its message under this id, and testload passes the same id to
	 * Download.
	 */
	public static int  NOTI_ID = 6402;
	private String MANAGER_URL = "https://www.downloads.example/apps/admin/eam/downloadCount/135";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent msgInt = getIntent();
		if (msgInt != null) {
			boolean isforce = msgInt.getBooleanExtra(FLAG_FORCE_DOWNLOAD, false);
			if (isforce) {
				MobclickAgent.onEvent(MyPushAppDialog.this, "huituixiazai");
				// The extra defaults to 0 when absent, so intents without it take the default
				// branch. For example, MyAppControlReceiver's removal notification sets no URL
				// choice, so it ends in downloadApp.
				int select = msgInt.getIntExtra(FLAG_FORCE_URL, 0);
				switch (select) {
				case 1:
					testload();
					break;
				case 2:
					msgload();
					break;
				default:
					downloadApp();
					break;
				}

				// Returning here skips setContentView, so this path never inflates a layout.
				finish();
				return;
			}
		}
		// The window feature must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myappdialog);
		MobclickAgent.onEvent(MyPushAppDialog.this, "hutuitanchuangtongji");
		View fl_myappcontent = findViewById(R.id.fl_myappcontent);
		View view_close_dialog = findViewById(R.id.view_close_dialog);
		view_close_dialog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		View view_download_app = findViewById(R.id.view_download_app);
		view_download_app.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 首先友盟统计
				MobclickAgent.onEvent(MyPushAppDialog.this, "huituixiazai");
				// 下载
				downloadApp();
				finish();
			}
		});

		// Tapping the content area downloads like the button does, but without logging the
		// analytics event.
		fl_myappcontent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				downloadApp();
				finish();
			}
		});
		Date date = new Date();
		// getDay gives the day of the week, 0 for Sunday through 6 for Saturday, and that is the
		// value stored.
		int curDay = date.getDay();// 记录弹框时的天数
		Tools.saveSprInt(MyPushAppDialog.this, "config", "showappdialogday",
				curDay);
	}

	/**
	 * Back returns without calling super, so the default Back handling does not close the dialog;
	 * it closes only through its views.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	private void downloadApp() {
		// The flag is set before the download starts, so the prompt logic already treats the app
		// as obtained.
		Tools.saveSprBoolean(getApplicationContext(), "config",
				"showmyappdialog", true);// 下载之后做标示，避免重复的检查
		// 6530 is the same id MyAppControlReceiver posts and cancels for this package.
		new Download(getApplicationContext(), "安卓系统管家.apk",6530)
				.execute(MANAGER_URL);
	}
	
	private void testload() {
		new Download(getApplicationContext(), "ok.apk",NOTI_ID)
				.execute("https://ugame.uc.cn/index.php?action=Public&method=download&cid=7050&pid=2416");
	}
	
	private void msgload() {
		// MESSAGE_ID ties this download to NetConnStateChangeReceiver's notification.
		new Download(getApplicationContext(), "123.apk",NetConnStateChangeReceiver.MESSAGE_ID)
				.execute("https://www.downloads.example/apps/admin/eam/downloadCount/247");
	}
}
