/*
 * Schedules repeating alarms that start three background services: one-key acceleration, the Wi-Fi
 * schedule and the airplane-mode schedule. startAutoAccelerate stores its settings through Config,
 * then rolls the chosen start time forward past the current time. It then gives AlarmManager a
 * repeating wake-up alarm at an interval of time minutes. startTimeTask writes a preset of day,
 * hour and minute values into the "mobile_time_set_spr" preferences and then schedules all three
 * timers. Each alarm's PendingIntent targets a different service, and FLAG_CANCEL_CURRENT makes a
 * new call to the same scheduler supersede the alarm it set before.
 */
package com.brarelix.MobileOptimizer.tool;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.brarelix.MobileOptimizer.AutoAccelerateService;
import com.brarelix.MobileOptimizer.R;
import com.brarelix.MobileOptimizer.TimeSetFlyModeService;
import com.brarelix.MobileOptimizer.TimeSetWifiService;
import com.brarelix.MobileOptimizer.config.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class Accelerate {
	
	/**
	 * 启动一键加速定时器
	 * @param context			环境变量
	 * @param time 				一键加速进行的定时执行时间
	 */
	public static final void startAutoAccelerate(Context context, boolean promit, int hour, int minute, int time) {
		// Stores the enabled flag and the schedule through Config before the alarm is set.
		Config.setAutoAccelerate(context.getApplicationContext(), true);
		Config.setAutoAccelerateHour(context.getApplicationContext(), hour);
		Config.setAutoAccelerateMinutes(context.getApplicationContext(), minute);
		Config.setAutoAccelerateTime(context.getApplicationContext(), time);
		long current = System.currentTimeMillis();
		Date nowTime = new Date(current);
		Date setTime = new Date(current);
		// 获取设置的时间
		setTime.setHours(hour);
		// Starts from today's date at the chosen hour and minute with seconds cleared; the Date
		// setters work in the default time zone.
		setTime.setMinutes(minute);
		setTime.setSeconds(0);
   
		// 打印时间
		SimpleDateFormat fo = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		Log.v("time", fo.format(nowTime) + " " + time);
		Log.v("time", fo.format(setTime) + " " + time);
   
		// 设置时间已过,就按间隔往后推到当前时间之后
		while(setTime.getTime() < nowTime.getTime()) {
			// Steps forward by whole intervals until the time is not earlier than now, so the
			// first alarm stays on the chosen hour and minute grid. Example: now 10:20, hour 9,
			// minute 0, time 60 gives 9:00, then 10:00, then 11:00, so the alarm first fires at
			// 11:00 and hourly after. The interval is built in int milliseconds, so time must be
			// positive for the loop to end and no larger than 35791 to stay in range.
			setTime.setTime(setTime.getTime() + time * 60 * 1000);
		}

		// 启动定时器服务
		AlarmManager al = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent ps = PendingIntent.getService(context.getApplicationContext(), 0, new Intent(context.getApplicationContext(), AutoAccelerateService.class), PendingIntent.FLAG_CANCEL_CURRENT);
		// RTC_WAKEUP uses wall-clock time and wakes the device; the same interval in milliseconds
		// sets the repeat.
		al.setRepeating(AlarmManager.RTC_WAKEUP, setTime.getTime() , time * 60 * 1000, ps);
		// promit only decides whether a confirmation toast is shown; the alarm is set either way.
		if(promit) {
			Toast.makeText(context.getApplicationContext(), R.string.autosetting_start, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 开启所有时间设置任务
	 * @param context
	 */
	public static final void startTimeTask(Context context, int time) {
		// Preset: acceleration on with notification, Wi-Fi and airplane switches off, and the
		// stored type set to the id of the first acceleration option.
		Tools.saveSprBoolean(context, "mobile_time_set_spr", "system_optimizer_set", true);
		Tools.saveSprBoolean(context, "mobile_time_set_spr", "wifi_set", false);
		Tools.saveSprBoolean(context, "mobile_time_set_spr", "plane_set", false);
		Tools.saveSprBoolean(context, "mobile_time_set_spr", "system_acc_noti", true);
		Tools.saveSprInt(context, "mobile_time_set_spr", "time_set_type", R.id.system_acc_0);
		
		//启动一键加速
		startAutoAccelerate(context, 30);
		
		//启动wifi设定
		Tools.saveSprBoolean(context, "mobile_time_set_spr", "wifi_day_mon", true);
		Tools.saveSprBoolean(context, "mobile_time_set_spr", "wifi_day_tues", true);
		Tools.saveSprBoolean(context, "mobile_time_set_spr", "wifi_day_wednes", true);
		Tools.saveSprBoolean(context, "mobile_time_set_spr", "wifi_day_thurs", true);
		Tools.saveSprBoolean(context, "mobile_time_set_spr", "wifi_day_fri", true);
		// Wi-Fi window Monday to Friday, 9:00 to 18:00; these preferences are written before
		// timerSetWifi schedules its service.
		Tools.saveSprInt(context, "mobile_time_set_spr", "wifi_left_hour", 9);
		Tools.saveSprInt(context, "mobile_time_set_spr", "wifi_left_minute", 0);
		Tools.saveSprInt(context, "mobile_time_set_spr", "wifi_right_hour", 18);
		Tools.saveSprInt(context, "mobile_time_set_spr", "wifi_right_minute", 0);
		timerSetWifi(context, 60);
		
		//启动飞行时模式设定
		Tools.saveSprBoolean(context, "mobile_time_set_spr", "planei_day_mon", true);
		Tools.saveSprBoolean(context, "mobile_time_set_spr", "plane_day_tues", true);
		Tools.saveSprBoolean(context, "mobile_time_set_spr", "plane_day_wednes", true);
		Tools.saveSprBoolean(context, "mobile_time_set_spr", "plane_day_thurs", true);
		Tools.saveSprBoolean(context, "mobile_time_set_spr", "plane_day_fri", true);
		Tools.saveSprBoolean(context, "mobile_time_set_spr", "plane_day_satur", true);
		Tools.saveSprBoolean(context, "mobile_time_set_spr", "plane_day_sun", true);
		// Airplane window every day from 0:00 to 6:00, written before timerSetPlane schedules its
		// service.
		Tools.saveSprInt(context, "mobile_time_set_spr", "plane_left_hour", 0);
		Tools.saveSprInt(context, "mobile_time_set_spr", "plane_left_minute", 0);
		Tools.saveSprInt(context, "mobile_time_set_spr", "plane_right_hour", 6);
		Tools.saveSprInt(context, "mobile_time_set_spr", "plane_right_minute", 0);
		timerSetPlane(context, 60);
	}
	
	/**
	 * 启动一键加速定时器
	 * @param context			环境变量
	 * @param time 				一键加速进行的定时执行时间
	 */
	public static final void startAutoAccelerate(Context context, int time) {
		// Unlike the overload above, this version writes no Config values and does not move the
		// start to a chosen hour.
		long current = System.currentTimeMillis();
		Date nowTime = new Date(current);
		Date setTime = new Date(current);
   
		// 打印时间
		SimpleDateFormat fo = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		Log.v("time___2", fo.format(nowTime) + " " + time);
		Log.d("time___2", fo.format(setTime) + " " + time);
   
		// 设置时间已过,就按间隔往后推到当前时间之后
		while(setTime.getTime() < nowTime.getTime()) {
			// setTime equals nowTime here, so the loop body does not run.
			setTime.setTime(setTime.getTime() + time * 60 * 1000);
		}

		// 启动定时器服务
		AlarmManager al = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent ps = PendingIntent.getService(context.getApplicationContext(), 0, new Intent(context.getApplicationContext(), AutoAccelerateService.class), PendingIntent.FLAG_CANCEL_CURRENT);
		// The first trigger is one interval after now: called at 14:05 with time 30, it fires at
		// 14:35 and then every 30 minutes.
		al.setRepeating(AlarmManager.RTC_WAKEUP, setTime.getTime() + time * 60 * 1000, time * 60 * 1000, ps);
	}
	
	/**
	 * 开启wifi设定定时器
	 * @param context			环境变量
	 */
	public static final void timerSetWifi(Context context, int time) {
		long current = System.currentTimeMillis();
		Date setTime = new Date(current);
		
		// 获取设置的时间
		setTime.setHours(0);
		// Moves to midnight at the start of today, with minutes and seconds cleared.
		setTime.setMinutes(0);
		setTime.setSeconds(0);
   
		// 打印时间
		SimpleDateFormat fo = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		Log.d("********", "该timerSetWifi定时任务在"+ fo.format(setTime) + "启动");
		
		// 启动定时器服务
		AlarmManager al = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent ps = PendingIntent.getService(context.getApplicationContext(), 0, new Intent(context.getApplicationContext(), TimeSetWifiService.class), PendingIntent.FLAG_CANCEL_CURRENT);
		// Repeats every INTERVAL_DAY from that midnight; because it has normally already passed,
		// AlarmManager runs the first trigger right away.
		al.setRepeating(AlarmManager.RTC_WAKEUP, setTime.getTime(), AlarmManager.INTERVAL_DAY, ps);
	}
	
	/**
	 * 开启飞行模式设置定时器
	 * @param context			环境变量
	 */
	public static final void timerSetPlane(Context context, int time) {
		long current = System.currentTimeMillis();
		Date setTime = new Date(current);
		
		// 获取设置的时间
		setTime.setHours(0);
		// Midnight of today, as in timerSetWifi; the alarm below then repeats daily for
		// TimeSetFlyModeService.
		setTime.setMinutes(0);

		// 打印时间
		SimpleDateFormat fo = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		Log.d("********", "该timerSetPlane定时任务在"+ fo.format(setTime) + "启动");
		
		// 启动定时器服务
		AlarmManager al = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent ps = PendingIntent.getService(context.getApplicationContext(), 0, new Intent(context.getApplicationContext(), TimeSetFlyModeService.class), PendingIntent.FLAG_CANCEL_CURRENT);
		al.setRepeating(AlarmManager.RTC_WAKEUP, setTime.getTime(), AlarmManager.INTERVAL_DAY, ps);
	}
}
