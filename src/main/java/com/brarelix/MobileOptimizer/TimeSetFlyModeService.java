/*
 * Schedules today's airplane-mode alarms from the user's stored timetable, then stops itself.
 * onStart checks the plane_set preference. If it is set, oper reads the start and end hour and
 * minute and the seven weekday flags from mobile_time_set_spr. Only when today's weekday is
 * selected does operCalendar turn each time still ahead of now into an RTC_WAKEUP alarm. The start
 * time targets OpenPlaneService and the end time ClosePlaneService, and each scheduling first
 * cancels that service's earlier alarm.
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

public class TimeSetFlyModeService extends Service {
	private static final String tag = TimeSetFlyModeService.class.getName();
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
		boolean is_ok = Tools.getSprBoolean(this,
				"mobile_time_set_spr", "plane_set", false);
		// When plane_set is false, nothing is scheduled and existing alarms are left as they are.
		// Either way, the service stops after each start.
		if (is_ok) {
			oper();
		}
		stopSelf();
	}

	/**
	 * hour and minute are read before the calendar is changed, so both tests compare the target
	 * times with the current time, not with the start time just written. A time at or before now
	 * today is skipped. For example, at 03:30 with 00:00 to 06:00, the start test fails and only a
	 * close alarm at 06:00 today is set; at 22:00 neither alarm is set.
	 */
	private void operCalendar(Calendar calendar, int minHour,int minMinute,int maxHour,int maxMinute){
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		if ((hour < minHour) || (hour == minHour && minute < minMinute)) {
			// 开启定时器被触发
			calendar.set(Calendar.HOUR_OF_DAY, minHour);
			calendar.set(Calendar.MINUTE, minMinute);
			calendar.set(Calendar.SECOND, 0);
			long openMillis = calendar.getTimeInMillis();
			openAirPlantMode(openMillis);
		}
		if ((hour < maxHour) || (hour == maxHour && minute < maxMinute)) {
			// 关闭定时器被触发
			calendar.set(Calendar.HOUR_OF_DAY, maxHour);
			calendar.set(Calendar.MINUTE, maxMinute);
			calendar.set(Calendar.SECOND, 0);
			long closeMillis = calendar.getTimeInMillis();
			closeAirPlantMode(closeMillis);
		}
	}
	
	private void oper() {
		Log.d(tag, "oper().....");
		int minHour = Tools.getSprInt(this, "mobile_time_set_spr",
				"plane_left_hour");
		int minMinute = Tools.getSprInt(this, "mobile_time_set_spr",
				"plane_left_minute");
		int maxHour = Tools.getSprInt(this, "mobile_time_set_spr",
				"plane_right_hour");
		int maxMinute = Tools.getSprInt(this, "mobile_time_set_spr",
				"plane_right_minute");
		// A stored -1 is treated as unset, which gives a default window from 00:00 to 06:00.
		if(minHour==-1) minHour=0;
		if(minMinute==-1) minMinute=0;
		if(maxHour==-1) maxHour=6;
		if(maxMinute==-1) maxMinute=0;
		
		boolean isplane_mon = Tools.getSprBoolean(getApplicationContext(),
				"mobile_time_set_spr", "planei_day_mon",false);
		boolean isplane_tues = Tools.getSprBoolean(getApplicationContext(),
				"mobile_time_set_spr", "plane_day_tues",false);
		boolean isplane_wednes = Tools.getSprBoolean(getApplicationContext(),
				"mobile_time_set_spr", "plane_day_wednes",false);
		boolean isplane_thurs = Tools.getSprBoolean(getApplicationContext(),
				"mobile_time_set_spr", "plane_day_thurs",false);
		boolean isplane_fri = Tools.getSprBoolean(getApplicationContext(),
				"mobile_time_set_spr", "plane_day_fri",false);
		boolean isplane_satur = Tools.getSprBoolean(getApplicationContext(),
				"mobile_time_set_spr", "plane_day_satur",false);
		boolean isplane_sun = Tools.getSprBoolean(getApplicationContext(),
				"mobile_time_set_spr", "plane_day_sun",false);
		// DAY_OF_WEEK has one value, so at most one check below matches and operCalendar runs at
		// most once per start, always on today's date.
		Calendar calendar = Calendar.getInstance();
		// 星期一
		if (isplane_mon) { //先判断是否选中这一天
			 if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY){ //判断是否今天
				 operCalendar(calendar, minHour, minMinute, maxHour, maxMinute);
			 }
		}
		if (isplane_tues) {
			 if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY){
				 operCalendar(calendar, minHour, minMinute, maxHour, maxMinute);
			 }
		}
		if (isplane_wednes) {
			if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY){
				operCalendar(calendar, minHour, minMinute, maxHour, maxMinute);
			}
		}
		if (isplane_thurs) {
			if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY){
				operCalendar(calendar, minHour, minMinute, maxHour, maxMinute);
			}
		}
		if (isplane_fri) {
			if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY){
				operCalendar(calendar, minHour, minMinute, maxHour, maxMinute);
			}
		}
		if (isplane_satur) {
			if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY){
				operCalendar(calendar, minHour, minMinute, maxHour, maxMinute);
			}
		}
		if (isplane_sun) {
			if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
				operCalendar(calendar, minHour, minMinute, maxHour, maxMinute);
			}
		}
	}

	/**
	 * 取消开启飞行模式任务
	 */
	private void cancelOpen() {
		// The intent and request code 0 match those used in openAirPlantMode, so this
		// PendingIntent refers to the same alarm and cancel removes it.
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getService(getApplicationContext(), 0, new Intent(getApplicationContext(), OpenPlaneService.class),
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pi);
	}

	/**
	 * 取消关闭飞行模式任务
	 */
	private void cancelClose() {
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getService(getApplicationContext(), 0, new Intent(getApplicationContext(), ClosePlaneService.class),
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pi);
	}
	/**
	 * 开启 飞行模式定时任务
	 */
	private void openAirPlantMode(long millis) {
		// Clearing the earlier alarm first means a rerun replaces the pending start alarm rather
		// than adding another. Start and close alarms stay separate despite the shared request
		// code 0, because their intents name different classes.
		cancelOpen();
		Date date = new Date(millis);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		Log.d("********", "开启飞行模式定时任务在" + sdf.format(date) + "启动");
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getService(getApplicationContext(), 0, new Intent(getApplicationContext(), OpenPlaneService.class),
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, millis, pi);
	}

	/**
	 * 关闭飞行模式定时任务
	 */
	private void closeAirPlantMode(long millis) {
		// Same scheme as openAirPlantMode, but for ClosePlaneService. The formatted time is used
		// only for the debug log line.
		cancelClose();
		Date date = new Date(millis);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		Log.d("********", "关闭飞行模式定时任务在" + sdf.format(date) + "启动");
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getService(getApplicationContext(), 0, new Intent(getApplicationContext(), ClosePlaneService.class),
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, millis, pi);
	}

}
