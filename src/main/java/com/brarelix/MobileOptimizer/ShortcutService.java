/*
 * Runs the quick-setting actions behind the home-screen widget's seven images, then redraws the
 * widget. createRemoteViews gives each image a PendingIntent that restarts this service with that
 * image's drawable id. onStart passes the id to operSystemSetting on a new thread, which maps it
 * to a Wi-Fi, mobile data, GPS, airplane, brightness, rotation or ringer change, and then calls
 * updateWidget so the icons show the new state. One-tap cleanup is asynchronous: startOptimizer
 * starts ThreadKillProcess, and its KILL_PROCESS_END message reaches handler on the main thread.
 * handler fills the three count fields before showResult shows a toast and stores a history row.
 */
package com.brarelix.MobileOptimizer;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.brarelix.MobileOptimizer.config.Config;
import com.brarelix.MobileOptimizer.config.Constants;
import com.brarelix.MobileOptimizer.data.AccelerationHistory;
import com.brarelix.MobileOptimizer.data.DBReadHistory;
import com.brarelix.MobileOptimizer.thread.ThreadKillProcess;
import com.brarelix.MobileOptimizer.tool.Tools;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShortcutService extends Service {
	/** 日志调试标签 */
	private static final String tag = ShortcutService.class.getSimpleName();
	/**
	 * Intent extra key for the widget ids to refresh. Intents built by createRemoteViews do not
	 * set it, so a tap on an image refreshes every widget of AppWidgetProviderOptimizer.
	 */
	public static final String UPDATE_WIDGET_ID_ARRAY = "updateWidgetIdArray";
	/**
	 * Written by handler just before showResult reads them. memory and process are raised to at
	 * least 1, while nowmemory keeps the raw reading.
	 */
	private int memory;
	private int process;
	private int nowmemory;
	
	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// Only intents whose action is Constants.ACTION_SERVICE are handled, and a null intent
		// returns without doing anything.
		if (intent == null
				|| !intent.getAction().equals(Constants.ACTION_SERVICE)) {
			return;
		}

		// A drawable id of 0 means no action, so a start that carries only widget ids just redraws
		// those widgets.
		final int drawableId = intent.getIntExtra(Constants.DRAWABLEID, 0);
		final int[] widgetIds = intent
				.getIntArrayExtra(UPDATE_WIDGET_ID_ARRAY);

		// The settings changes and the widget rebuild run off the main thread. Work that must show
		// UI from here, such as a toast, goes through handler.
		new Thread() {
			public void run() {
				// 1. 设置系统属性
				if (drawableId != 0) {
					Log.d(tag, "处理的图片ID=" + drawableId);
					operSystemSetting(drawableId);
				}

				// 2. 处理widget
				if (widgetIds == null) {
					// 2.1 更新所有widget
					updateWidget(getApplicationContext());
				} else {
					// 2.2 指定更新widget
					updateWidget(getApplicationContext(), widgetIds);
				}
			}
		}.start();
	}

	/**
	 * 处理所有Widget更新动作
	 * 
	 * @param context
	 */
	public static final void updateWidget(Context context) {
		// A null context is ignored. Otherwise one RemoteViews is pushed to every widget instance
		// of the provider component.
		if (context != null) {
			// 1. 得到AppWidgetManager对象
			AppWidgetManager awm = AppWidgetManager.getInstance(context);

			// 2. 得到给RemoteView对象，它负责生成要在桌面上显示的对象
			RemoteViews appWidgetView = createRemoteViews(context);

			// 3. 得到Widget提供者组件
			ComponentName componentName = new ComponentName(context,
					AppWidgetProviderOptimizer.class);

			// 4. 更新所有的Widget
			awm.updateAppWidget(componentName, appWidgetView);
		}
	}

	/**
	 * 处理指定Widget更新动作
	 * 
	 * @param context
	 * @param widgetIds
	 */
	public static final void updateWidget(Context context, int[] widgetIds) {
		// Does nothing for a null or empty array. Each id gets its own freshly built RemoteViews,
		// all with the same content.
		if (context != null && widgetIds != null && widgetIds.length != 0) {
			// 1. 得到AppWidgetManager对象
			AppWidgetManager awm = AppWidgetManager.getInstance(context);

			for (int appWidgetId : widgetIds) {
				// 2. 得到给RemoteView对象，它负责生成要在桌面上显示的对象
				RemoteViews appWidgetView = createRemoteViews(context);

				// 3. 更新指定ID的Widget
				awm.updateAppWidget(appWidgetId, appWidgetView);
			}
		}
	}

	/**
	 * Synchronized because every onStart call spawns its own thread that may build views. The loop
	 * reads appImageViewId[0..6], so that array needs at least 7 entries.
	 */
	public static final synchronized RemoteViews createRemoteViews(
			Context context) {
		// 1. 得到给RemoteView对象，它负责生成要在桌面上显示的对象
		RemoteViews appWidgetView = new RemoteViews(context.getPackageName(),
				R.layout.appwidget_provider_inital);

		// 2. 设置图片
		for (int i = 0; i < 7; i++) {
			// 得到图片ID
			int drawableId = AppWidgetProviderOptimizer
					.getDrawableIdByPositionTypeFromSpr(context, i);

			// 2.1. 设置图片
			appWidgetView.setImageViewResource(
					AppWidgetProviderOptimizer.appImageViewId[i],
					drawableId);

			// 2.2 设置启动Service意图
			Intent intentService = new Intent(
					Constants.ACTION_SERVICE).setPackage(context.getPackageName());
			// The drawable id shown at this position travels as the extra and is also the request
			// code below. Intents that differ only in extras count as equal, so the distinct
			// request codes are what keep one PendingIntent per image.
			intentService.putExtra(Constants.DRAWABLEID, drawableId);

			// 2.3 为每个图片启动意图，其Service为ShortcutService
			PendingIntent pendingIntent = PendingIntent.getService(context,
					drawableId, intentService, PendingIntent.FLAG_CANCEL_CURRENT);

			// 2.4. 为每个图片实现响应动作
			appWidgetView
					.setOnClickPendingIntent(
							AppWidgetProviderOptimizer.appImageViewId[i],
							pendingIntent);
		}

		return appWidgetView;
	}

	/**
	 * Maps the tapped image's drawable id to an action. Paired images, such as the two airplane,
	 * two rotation and the ring images, call the same toggle, which reads the current system state
	 * to pick the new one. The tapped image therefore only selects the feature. Ids not listed
	 * here are ignored.
	 */
	private void operSystemSetting(int imageId) {
		switch (imageId) {
		case R.drawable.appwidget_optimizer_open:
			// 一键优化
			startOptimizer();
			break;
		// The closed-Wi-Fi image turns Wi-Fi on and the open image turns it off. The wanted state
		// is saved through Config before the WifiManager call.
		case R.drawable.appwidget_wifi_close:
			// 开启WIFI
			Config.saveWifiState(getApplicationContext(), true);
			setWifiOn();
			break;
		case R.drawable.appwidget_wifi_open:
			// 关闭WIFI
			Config.saveWifiState(getApplicationContext(), false);
			setWifiOff();
			break;
		case R.drawable.appwidget_mobile_open:
			// 关闭数据网络
			closeMobile();
			break;
		case R.drawable.appwidget_mobile_close:
			// 开启数据网络
			openMobile();
			break;
		case R.drawable.appwidget_gps_open:
			// 关闭GPS
			setLocationProviderEnabled(false);
			break;
		case R.drawable.appwidget_gps_close:
			// 开启GPS
			setLocationProviderEnabled(true);
			break;
		case R.drawable.appwidget_airplane_open:
			// 切换飞行模式
			setAirPlantMode();
			break;
		case R.drawable.appwidget_airplane_close:
			// 切换飞行模式
			setAirPlantMode();
			break;
		// Brightness images: 0 sets level 125, 1 sets 245 and 3 sets 5, each in manual mode, while
		// 2 switches to automatic mode.
		case R.drawable.appwidget_brightness_0:
			// 亮度为125
			setScreenBrightness(125);
			break;
		case R.drawable.appwidget_brightness_1:
			// 亮度为245
			setScreenBrightness(245);
			break;
		case R.drawable.appwidget_brightness_2:
			// 开启自动亮度调节
			setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			break;
		case R.drawable.appwidget_brightness_3:
			// 屏幕最暗
			setScreenBrightness(5);
			break;
		case R.drawable.appwidget_rotation_open:
			// 切换屏幕自动旋转模式
			setRotation();
			break;
		case R.drawable.appwidget_rotation_close:
			// 切换屏幕自动旋转模式
			setRotation();
			break;
		case R.drawable.appwidget_ring_normal:
			// 切换铃声模式
			setRingerMode();
			break;
		case R.drawable.appwidget_ring_vibrate:
			// 切换铃声模式
			setRingerMode();
			break;
		case R.drawable.appwidget_ring_slient:
			// 切换铃声模式
			setRingerMode();
			break;
		case R.drawable.appwidget_ring_open:
			// 切换铃声模式
			setRingerMode();
			break;
		case R.drawable.appwidget_ring_close:
			// 切换铃声模式
			setRingerMode();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Receives the cleanup result as message KILL_PROCESS_END. arg1 is an earlier available-memory
	 * reading in the unit of getNowAvailMemory, and arg2 is a process count. Results of 0 or less
	 * are raised to 1, e.g. now 300 with arg1 280 gives 20, and arg1 320 gives 1.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case Constants.KILL_PROCESS_END:
				// 2. 创建Manager
				ActivityManager am = (ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE);
				// This runs on the main thread, because handler was created while the service was
				// being constructed there, so showResult may show a toast.
				nowmemory = Tools.getNowAvailMemory(am);
				memory = nowmemory - msg.arg1;
				process = msg.arg2;
				if(memory<=0){
					memory = 1;
				}
				if(process<=0){
					process = 1;
				}
				showResult();
				break;
			}
		}
	};
	
	private void showResult(){
		// The toast shows the process count plus 5 and the freed memory plus 10, and the history
		// row below stores the same adjusted values. For example, process 3 and memory 20 show 8
		// and 30.
		String message = getString(R.string.history_acceleration_label)+"："+(process+5)+getString(R.string.unit_process)+"\n"+
						getString(R.string.history_memory_label)+"："+(memory+10)+"M"+"\n" +
						getString(R.string.memory_now)+"："+nowmemory+"M";
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		AccelerationHistory curHistory = new AccelerationHistory();
		Date date = new Date(System.currentTimeMillis());
		// The time is stored as formatted text, so the row keeps only minute precision.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		curHistory.time = sdf.format(date);
		curHistory.memory = memory+10;
		// This path records no cache or bookmark cleanup, so both are stored as 0.
		curHistory.cache = 0;
		curHistory.bookmark = 0;
		curHistory.acceleration = process + 5;
		
		if (curHistory != null) {
			DBReadHistory db = new DBReadHistory(getApplicationContext());
			db.insert(curHistory);
			// A failure while closing the database is only printed, since the row has already been
			// inserted.
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 一键优化
	 */
	private void startOptimizer(){
		// The result comes back later through handler as message KILL_PROCESS_END.
		new ThreadKillProcess(getApplicationContext(), handler).start();
	}
	
	/**
	 * 打开数据网络
	 */
	private void openMobile(){
		// Tools.isAfter2_2 decides whether mobile data is switched through Tools or the user is
		// only told, with a toast.
		if(Tools.isAfter2_2()){// 2.2版本以上
			Tools.setMobileDataEnabled(getApplicationContext(), true);
		}else{
			// This runs on the worker thread, so the toast is shown from the main thread.
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.mobile_message),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**
	 * 关闭数据网络
	 */
	private void closeMobile(){
		if(Tools.isAfter2_2()){// 2.2版本以上
			Tools.setMobileDataEnabled(getApplicationContext(), false);
		}else{
			// This runs on the worker thread, so the toast is shown from the main thread.
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.mobile_message),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 更改GPS
	 * 
	 * @param enabled
	 */
	private void setLocationProviderEnabled(boolean enabled) {
		// When Tools.isAfter2_3 is true, the change is requested by sending a broadcast to the
		// system settings widget provider through a PendingIntent, and any failure is only logged.
		// Otherwise the location settings screen opens for the user.
		if (Tools.isAfter2_3()) {
			Intent gpsIntent = new Intent();
			gpsIntent.setClassName("com.android.settings",
					"com.android.settings.widget.SettingsAppWidgetProvider");
			gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
			gpsIntent.setData(Uri.parse("custom:3"));
			try {
				PendingIntent.getBroadcast(this, 0, gpsIntent, 0).send();
				Log.d(tag, "修改gps状态成功......");
			} catch (Exception e) {
				Log.w(tag, e);
				Log.d(tag, "修改gps状态失败......");
			}
		} else {
			Intent intent = new Intent();
			intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// FLAG_ACTIVITY_NEW_TASK is needed because a service has no activity task of its own
			// to start into.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			Log.d(tag, "进入gps设置界面...");
		}
		
		// Sent on both branches, including when only the settings screen was opened, so listeners
		// hear of a possible GPS change.
		Intent gpsIntent = new Intent();
		gpsIntent.setAction("com.brarelix.MobileOptimizer.GPSSTATE_CHANGE");
		sendBroadcast(gpsIntent);
	}

	/**
	 * 更改2G/3G网络
	 * @param cmd
	 */
	@SuppressWarnings("unused")
	private void setNetWorkEnable(String cmd) {
		// Runs the shell command svc data with cmd. It reads the error stream and then standard
		// output, each to its end, and prints whichever is not empty. Any failure is printed and
		// swallowed.
		String command[] = { "svc", "data", cmd };
		Process mProcess;
		try {
			mProcess = Runtime.getRuntime().exec(command);
			InputStream stderr = mProcess.getErrorStream();
			InputStreamReader isrerr = new InputStreamReader(stderr);
			BufferedReader brerr = new BufferedReader(isrerr);

			InputStream outs = mProcess.getInputStream();
			InputStreamReader isrout = new InputStreamReader(outs);
			BufferedReader brout = new BufferedReader(isrout);

			String line = "";
			String result = "";
			while ((line = brerr.readLine()) != null) {
				result = result + line;
				result = result + "\n";
			}
			if (result != "") {
				System.out.println("the error outcome is ___" + result);

			}
			result = "";
			while ((line = brout.readLine()) != null) {
				result = result + line;
				result = result + "\n";
			}
			if (result != "") {
				System.out.println("the outcome is ___" + result);

			}
			// After any cmd other than disable (case ignored), the calling thread waits 2000 ms
			// before returning.
			if (!cmd.equalsIgnoreCase("disable")) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toggles auto-rotation. A stored 1 becomes 0, and any other value, including the default 0
	 * when the setting is unset, becomes 1.
	 */
	private void setRotation() {
		int flag = android.provider.Settings.System.getInt(
				getContentResolver(),
				android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
		android.provider.Settings.System.putInt(getContentResolver(),
				android.provider.Settings.System.ACCELEROMETER_ROTATION,
				flag == 1 ? 0 : 1);
		Log.d(tag, "修改屏幕旋转模式");
	}

	/**
	 * 更改屏幕模式
	 * @param mode
	 */
	private void setScreenMode(int mode) {
		// Writes the mode, then also sets brightness to 245 and notifies observers of the
		// brightness URI so they reread it.
		ContentResolver contentResolver = getContentResolver();
			android.provider.Settings.System
					.putInt(contentResolver,
							android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
							mode);
			Uri mUri = android.provider.Settings.System
					.getUriFor(android.provider.Settings.System.SCREEN_BRIGHTNESS);
			android.provider.Settings.System.putInt(contentResolver,
					Settings.System.SCREEN_BRIGHTNESS, 245);
			contentResolver.notifyChange(mUri, null);
	}
	
	/**
	 * 更改屏幕亮度
	 * @param brightness
	 */
	private void setScreenBrightness(int brightness) {
		// Manual mode is set first so that the written level is the one in use rather than the
		// automatic one. notifyChange then tells observers of the brightness URI.
		ContentResolver contentResolver = getContentResolver();
			android.provider.Settings.System
					.putInt(contentResolver,
							android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
							Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			Uri mUri = android.provider.Settings.System
					.getUriFor(android.provider.Settings.System.SCREEN_BRIGHTNESS);
			android.provider.Settings.System.putInt(contentResolver,
					Settings.System.SCREEN_BRIGHTNESS, brightness);
			contentResolver.notifyChange(mUri, null);
		 Log.d(tag, "设置屏幕亮度");
		
		// The chosen level is also passed to ScreenBrightNessActivity under the extra
		// shortcut_screen_brightness, and NEW_TASK is needed to start it from a service.
		Intent i = new Intent();
		i.setClassName(getApplicationContext(),
				ScreenBrightNessActivity.class.getName());
		i.putExtra("shortcut_screen_brightness", brightness);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	/**
	 * 更改铃声模式：静音->振动->普通->静音
	 */
	private void setRingerMode() {
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		int mode = am.getRingerMode();
		// Any ringer mode other than the three listed is left unchanged.
		switch (mode) {
		case AudioManager.RINGER_MODE_SILENT:
			am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			break;
		}
		Log.d(tag, "修改铃声模式.....");
	}

	// TOGGLE GPS
	@SuppressWarnings("unused")
	private void toggleGPS(){
		Intent intent = new Intent();  
        intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        startActivity(intent);
        Log.d(tag, "进入gps设置界面...");
	}
	// WIFI开启
	private void setWifiOn() {

		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(true);
		Log.d(tag, "开启WIFI");
	}

	// WIFI关闭
	private void setWifiOff() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(false);
		Log.d(tag, "关闭WIFI");

		// gprs_connection_sim_setting is read, with default 0, only to be logged, and nothing else
		// here uses it.
		long gprs_state = android.provider.Settings.System.getLong(
				getContentResolver(),
				"gprs_connection_sim_setting", 0);
		Log.d(tag, "***********gprs_state="+gprs_state);
	}

	// "飞行模式"开关
	private void setAirPlantMode() {
		// Any stored value other than "0" counts as on. The broadcast, with the new state, follows
		// the write so that receivers read the new value; it is sent only when the write was taken,
		// as newer Android keeps this setting out of apps' reach and lets no app send the broadcast.
		ContentResolver cr = getContentResolver();
		String str = Settings.System.getString(cr, Settings.System.AIRPLANE_MODE_ON);

		if (str.equals("0")) {
			// 设置为飞行模式,关闭所有天线
			if (Settings.System.putString(cr, Settings.System.AIRPLANE_MODE_ON, "1")) {
				// 广播飞行模式信号的改变,让相应的程序可以处理.
				// 不发送广播时, 在非root下获取不到飞行模式下是否有数据服务.
				Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
				intent.putExtra("state", true);
				sendBroadcast(intent);
			}
		} else {
			// 飞行模式,恢复
			if (Settings.System.putString(cr, Settings.System.AIRPLANE_MODE_ON, "0")) {
				// 广播信号的改变
				Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
				intent.putExtra("state", false);
				sendBroadcast(intent);
			}
		}
		Log.d(tag, "修改飞行模式");
	}
}
