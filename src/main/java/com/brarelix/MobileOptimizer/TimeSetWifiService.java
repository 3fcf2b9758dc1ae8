/*
 * Schedules today's timed Wi-Fi switch-on and switch-off as wake-up alarms. When started, onStart
 * checks the stored on/off flag for the Wi-Fi schedule; if it is set, oper reads the saved open
 * and close times and the seven weekday flags from the same preference file. Only when today's
 * weekday is enabled does operCalendar compare the current time with each boundary. Each boundary
 * still ahead today gets an RTC_WAKEUP alarm that starts OpenWifiService or CloseWifiService,
 * after any earlier alarm for that service is cancelled, and the service then stops itself.
 */
package com.brarelix.MobileOptimizer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.brarelix.MobileOptimizer.tool.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** *
 * 定时wifi开启时间设置
 * 定时wifi关闭时间设置
 *
 */
public class TimeSetWifiService extends Service {
    
	private static final String tag = TimeSetWifiService.class.getName();
	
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
		// The schedule runs only when wifi_set is true, and a missing value counts as off;
		// stopSelf follows either way, since all the work is done synchronously in this call.
		boolean is_ok = Tools.getSprBoolean(this, "mobile_time_set_spr", "wifi_set", false);
		if (is_ok) {
			oper();
		}
		stopSelf();
	}
	
	/**
	 * Sets an alarm for each boundary later than now on the same day, comparing hour and then
	 * minute with values read before calendar is changed. With 9:00 and 18:00, at 8:30 both alarms
	 * are set, at 12:00 only the close alarm is set, and at 19:00 neither is. A boundary equal to
	 * the current minute counts as passed, so at exactly 18:00 nothing is set.
	 */
	private void operCalendar(Calendar calendar, int minHour, int minMinute, int maxHour, int maxMinute) {
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		if ((hour < minHour) || 
				(hour == minHour && minute < minMinute)) {
			calendar.set(Calendar.HOUR_OF_DAY, minHour);
			calendar.set(Calendar.MINUTE, minMinute);
			calendar.set(Calendar.SECOND, 0);
			long millis = calendar.getTimeInMillis();
			openWifi(millis);
		}
		if ((hour < maxHour) || 
				(hour == maxHour && minute < maxMinute)) {
			
			// calendar may already hold the open time here; it is reset to the close time on the
			// same date, while the hour and minute tested above are still the original ones.
			calendar.set(Calendar.HOUR_OF_DAY, maxHour);
			calendar.set(Calendar.MINUTE, maxMinute);
			calendar.set(Calendar.SECOND, 0);
			long millis = calendar.getTimeInMillis();
			closeWifi(millis);
		}
	}
	
	private void oper() {
		Log.d(tag, "oper().....");
		
		int minHour = Tools.getSprInt(this, "mobile_time_set_spr", "wifi_left_hour");
		int minMinute = Tools.getSprInt(this, "mobile_time_set_spr", "wifi_left_minute");
		int maxHour = Tools.getSprInt(this, "mobile_time_set_spr", "wifi_right_hour");
		int maxMinute = Tools.getSprInt(this, "mobile_time_set_spr", "wifi_right_minute");
		// A stored -1 falls back to a 9:00 to 18:00 window.
		if (minHour == -1) {
			minHour = 9;
		}
		if (minMinute == -1) {
			minMinute = 0;
		}
		if (maxHour == -1) {
			maxHour = 18;
		}
		if (maxMinute == -1) {
			maxMinute = 0;
		}
		boolean iswifi_mon = Tools.getSprBoolean(getApplicationContext(), "mobile_time_set_spr", "wifi_day_mon", false);
		boolean iswifi_tues = Tools.getSprBoolean(getApplicationContext(), "mobile_time_set_spr", "wifi_day_tues", false);
		boolean iswifi_wednes = Tools.getSprBoolean(getApplicationContext(), "mobile_time_set_spr", "wifi_day_wednes", false);
		boolean iswifi_thurs = Tools.getSprBoolean(getApplicationContext(), "mobile_time_set_spr", "wifi_day_thurs", false);
		boolean iswifi_fri = Tools.getSprBoolean(getApplicationContext(), "mobile_time_set_spr", "wifi_day_fri", false);
		boolean iswifi_satur = Tools.getSprBoolean(getApplicationContext(), "mobile_time_set_spr", "wifi_day_satur", false);
		boolean iswifi_sun = Tools.getSprBoolean(getApplicationContext(), "mobile_time_set_spr", "wifi_day_sun", false);
		
		// DAY_OF_WEEK has one value, so at most one of the seven checks below can pass and
		// operCalendar runs at most once per start.
		Calendar calendar = Calendar.getInstance();
		if (iswifi_mon && calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
			operCalendar(calendar, minHour, minMinute, maxHour, maxMinute);
		}
		if (iswifi_tues && calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
			operCalendar(calendar, minHour, minMinute, maxHour, maxMinute);
		}
		if (iswifi_wednes && calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
			operCalendar(calendar, minHour, minMinute, maxHour, maxMinute);
		}
		if (iswifi_thurs && calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
			operCalendar(calendar, minHour, minMinute, maxHour, maxMinute);
		}
		if (iswifi_fri && calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
			operCalendar(calendar, minHour, minMinute, maxHour, maxMinute);
		}
		if (iswifi_satur && calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			operCalendar(calendar, minHour, minMinute, maxHour, maxMinute);
		}
		if (iswifi_sun && calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			operCalendar(calendar, minHour, minMinute, maxHour, maxMinute);
		}
	}
	
	/**
	 * Uses the same request code 0 and the same target service as openWifi, so this PendingIntent
	 * matches the registered one and cancel drops that pending alarm.
	 */
	private void cancelOpen() {
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);  
		PendingIntent pi = PendingIntent.getService(getApplicationContext(), 
				0, 
				new Intent(getApplicationContext(), OpenWifiService.class), 
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pi);
	}
	
	private void cancelClose() {
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);  
		PendingIntent pi = PendingIntent.getService(getApplicationContext(), 
				0, 
				new Intent(getApplicationContext(), CloseWifiService.class), 
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pi);
	}
	
	
	private void openWifi(long millis) {
		// The old alarm is cancelled first so only one open alarm stays pending; the date format
		// serves only the log line.
		cancelOpen();
		Date date = new Date(millis);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		Log.d("********", "开启wifi定时任务在" + dateFormat.format(date) + "启动");
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);  
        PendingIntent pi = PendingIntent.getService(getApplicationContext(), 
        		0, 
        		new Intent(getApplicationContext(), OpenWifiService.class), 
        		PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC_WAKEUP takes a wall-clock time and wakes the device to start OpenWifiService at
        // millis.
        am.set(AlarmManager.RTC_WAKEUP, millis, pi);
	}
	
	private void closeWifi(long millis) {
		cancelClose();
		Date date = new Date(millis);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		Log.d("********", "关闭wifi定时任务在" + dateFormat.format(date) + "启动");
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);  
		PendingIntent pi = PendingIntent.getService(getApplicationContext(), 
				0, 
				new Intent(getApplicationContext(), CloseWifiService.class), 
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, millis, pi);
	}

}
