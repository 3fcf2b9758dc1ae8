/*
 * Starts the app's scheduling and switching services under Robolectric and checks their effects.
 * localHour shifts the default time zone so the local clock reads a chosen hour, which pins
 * today's day-of-week key and which window bounds are still ahead; tearDown restores the zone. The
 * schedule services read flags from the mobile_time_set_spr preferences and set RTC_WAKEUP alarms.
 * fire checks one alarm's local time, sends its PendingIntent and runs the started switch service,
 * which must stop itself. The auto-accelerate test instead polls until the service stops, then
 * checks the history row and the notification.
 */
package com.brarelix.MobileOptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.brarelix.MobileOptimizer.config.Constants;
import com.brarelix.MobileOptimizer.data.AccelerationHistory;
import com.brarelix.MobileOptimizer.data.DBReadHistory;
import com.brarelix.MobileOptimizer.tool.Tools;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** 自动加速服务，定时 Wi-Fi / 飞行模式的闹钟和它们启动的开关服务 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	/**
	 * The preferences file the services read their switches, days and times from.
	 */
	private static final String SPR = "mobile_time_set_spr";
	/** 按 Calendar.DAY_OF_WEEK(周日=1)排的星期键 */
	private static final String[] WIFI_DAYS = { null, Constants.WIFI_DAY_SUN, Constants.WIFI_DAY_MON,
			Constants.WIFI_DAY_TUES, Constants.WIFI_DAY_WEDNES, Constants.WIFI_DAY_THURS, Constants.WIFI_DAY_FRI,
			Constants.WIFI_DAY_SATUR };
	/**
	 * Same layout as WIFI_DAYS: index 0 is unused because DAY_OF_WEEK starts at 1.
	 */
	private static final String[] PLANE_DAYS = { null, Constants.PLANE_DAY_SUN, Constants.PLANE_DAY_MON,
			Constants.PLANE_DAY_TUES, Constants.PLANE_DAY_WEDNES, Constants.PLANE_DAY_THURS, Constants.PLANE_DAY_FRI,
			Constants.PLANE_DAY_SATUR };
	/**
	 * Captured when the test object is built, so tearDown can undo localHour's change to the
	 * JVM-wide default.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private Application app;
	private AlarmManager alarms;

	@Before
	public void setUp() {
		app = Phone.give();
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/** 选一个时区，使本地时间为 hour 点，返回今天是星期几 */
	private int localHour(int hour) {
		// Offsets are wrapped into the real GMT range of -12 to +14. Example: at UTC hour 20,
		// asking for 3 gives -17, which wraps to +7. At UTC hour 1, asking for 18 gives +17, which
		// wraps to -7.
		int offset = hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		offset = offset < -12 ? offset + 24 : offset > 14 ? offset - 24 : offset;
		// %+03d writes the sign and two digits, so an offset of 7 becomes GMT+07:00.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
		// The day is read after the zone change, so it is the local day, which can differ from the
		// UTC day.
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	private Service start(Class<? extends Service> type) {
		// Start id 1 with no flags, as a first start.
		return Robolectric.buildService(type).create().startCommand(0, 1).get();
	}

	/** 闹钟 i 在今天 hour:minute，启动 target；到点时发出它，运行启动的服务 */
	private void fire(int i, int hour, int minute, Class<? extends Service> target) {
		ScheduledAlarm alarm = shadowOf(alarms).getScheduledAlarms().get(i);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The trigger must fall today, at exactly hour:minute with zero seconds, in the shifted
		// local zone.
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
		assertEquals(hour * 60 + minute, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
		assertEquals(0, at.get(Calendar.SECOND));
		try {
			// Sending the PendingIntent only records a started service in the shadow, so the
			// service is built from that intent and run below.
			alarm.operation.send();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(target.getName(), started.getComponent().getClassName());
		// isStoppedBySelf shows the switch service finished inside onStartCommand and called
		// stopSelf.
		assertTrue(shadowOf(Robolectric.buildService(target, started).create().startCommand(0, 1).get()).isStoppedBySelf());
	}

	/** 优化关着时不做；开着时清缓存、结束进程、清浏览器依次完成后，存一条记录并通知 */
	@Test
	public void autoAccelerateRunsOnlyWhenOnThenStoresOneRowAndNotifies() {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo("com.example.game", 1,
				new String[] { "com.example.game" });
		// A single running process of another package, so the service has exactly one process to
		// end.
		shadowOf(am).setProcesses(Arrays.asList(p));
		Tools.saveSprBoolean(app, SPR, Constants.MOBILE_SYSTEM_ACC_NOTI, true);
		// With optimization off, this first start must do nothing; the later single history row
		// proves it wrote none.
		Tools.saveSprBoolean(app, SPR, Constants.SYSTEM_OPTIMIZER_SET, false);
		start(AutoAccelerateService.class);
		Tools.saveSprBoolean(app, SPR, Constants.SYSTEM_OPTIMIZER_SET, true);
		Service service = start(AutoAccelerateService.class);
		// 清缓存要等系统回调(最长5秒)，其后的步骤也在工作线程
		long end = System.currentTimeMillis() + 15000;
		// Polls for up to 15 seconds. Idling the main looper runs callbacks posted back from the
		// worker, and yielding lets the worker thread progress.
		while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
			shadowOf(app.getMainLooper()).idle();
			Thread.yield();
		}
		// The shadow keeps the package last passed to killBackgroundProcesses.
		assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
		List<AccelerationHistory> rows = new DBReadHistory(app).getAllData();
		assertEquals(1, rows.size());
		// 结束1个进程记为 1+5，内存没变记为 0+10
		assertEquals(6, rows.get(0).acceleration);
		assertEquals(10, rows.get(0).memory);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1098479388);
		// The text shows the stored figures, 10 MB and 6 processes, not the single process that
		// was actually ended.
		assertEquals("释放内存10M  结束进程6个", shadowOf(n).getContentText().toString());
	}

	/** 凌晨3点，今天选中，默认窗口 09:00–18:00：两个闹钟，到点开、关 Wi-Fi */
	@Test
	public void wifiTaskSchedulesTodaysWindowAndAlarmsSwitchWifi() {
		Tools.saveSprBoolean(app, SPR, Constants.WIFI_SET, true);
		// localHour(3) both sets the clock to 03:00 and picks today's key, so today is a selected
		// day.
		Tools.saveSprBoolean(app, SPR, WIFI_DAYS[localHour(3)], true);
		assertTrue(shadowOf(start(TimeSetWifiService.class)).isStoppedBySelf());
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts off so that the open alarm's effect can be seen.
		wifi.setWifiEnabled(false);
		fire(0, 9, 0, OpenWifiService.class);
		assertTrue(wifi.isWifiEnabled());
		fire(1, 18, 0, CloseWifiService.class);
		assertFalse(wifi.isWifiEnabled());
	}

	@Test
	public void wifiTaskSetsOnlyBoundsStillAheadAndNoneWhenOffOrOtherDay() {
		int today = localHour(10);
		Tools.saveSprBoolean(app, SPR, WIFI_DAYS[today], true);
		// WIFI_SET is still unset, so even with today selected the service stops without setting
		// an alarm.
		assertTrue(shadowOf(start(TimeSetWifiService.class)).isStoppedBySelf());
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		Tools.saveSprBoolean(app, SPR, Constants.WIFI_SET, true);
		Tools.saveSprBoolean(app, SPR, WIFI_DAYS[today], false);
		// today % 7 + 1 is tomorrow's key: Saturday (7) wraps to Sunday (1).
		Tools.saveSprBoolean(app, SPR, WIFI_DAYS[today % 7 + 1], true);
		start(TimeSetWifiService.class);
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		// 10点：开始时间已过，只有 18:00 的关闭
		Tools.saveSprBoolean(app, SPR, WIFI_DAYS[today], true);
		start(TimeSetWifiService.class);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		fire(0, 18, 0, CloseWifiService.class);
	}

	/** 飞行模式窗口 04:30–05:00，凌晨3点：到点开、关飞行模式并广播；已在该状态时不动 */
	@Test
	public void flyModeTaskSchedulesTodaysWindowAndAlarmsSwitchFlightMode() {
		Tools.saveSprBoolean(app, SPR, Constants.PLANE_SET, true);
		Tools.saveSprBoolean(app, SPR, PLANE_DAYS[localHour(3)], true);
		Tools.saveSprInt(app, SPR, Constants.PLANE_LEFT_HOUR, 4);
		Tools.saveSprInt(app, SPR, Constants.PLANE_LEFT_MINUTE, 30);
		Tools.saveSprInt(app, SPR, Constants.PLANE_RIGHT_HOUR, 5);
		Tools.saveSprInt(app, SPR, Constants.PLANE_RIGHT_MINUTE, 0);
		assertTrue(shadowOf(start(TimeSetFlyModeService.class)).isStoppedBySelf());
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
		ContentResolver cr = app.getContentResolver();
		fire(0, 4, 30, OpenPlaneService.class);
		assertEquals("1", Settings.System.getString(cr, Settings.System.AIRPLANE_MODE_ON));
		// Opening makes one broadcast; a repeated start while already on keeps the count at 1.
		// Closing raises it to 2, and closing again keeps it there.
		assertEquals(1, airplaneBroadcasts());
		start(OpenPlaneService.class);
		assertEquals(1, airplaneBroadcasts());
		fire(1, 5, 0, ClosePlaneService.class);
		assertEquals("0", Settings.System.getString(cr, Settings.System.AIRPLANE_MODE_ON));
		assertEquals(2, airplaneBroadcasts());
		start(ClosePlaneService.class);
		assertEquals(2, airplaneBroadcasts());
	}

	@Test
	public void flyModeTaskSetsNothingWhenOffOrOtherDay() {
		int today = localHour(3);
		Tools.saveSprBoolean(app, SPR, PLANE_DAYS[today], true);
		// PLANE_SET is unset for this start; the later count of 0 covers it as well as the
		// other-day start.
		start(TimeSetFlyModeService.class);
		Tools.saveSprBoolean(app, SPR, Constants.PLANE_SET, true);
		Tools.saveSprBoolean(app, SPR, PLANE_DAYS[today], false);
		Tools.saveSprBoolean(app, SPR, PLANE_DAYS[today % 7 + 1], true);
		start(TimeSetFlyModeService.class);
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		// 默认窗口 00:00–06:00：3点时只剩 06:00 的关闭
		Tools.saveSprBoolean(app, SPR, PLANE_DAYS[today], true);
		start(TimeSetFlyModeService.class);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		fire(0, 6, 0, ClosePlaneService.class);
	}

	/** Counts the airplane-mode broadcasts; the last one carries the state now set. */
	private int airplaneBroadcasts() {
		int n = 0;
		Intent last = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(i.getAction())) {
				n++;
				last = i;
			}
		}
		if (last != null) {
			// The state extra must match the current setting, with "1" meaning true.
			assertTrue(last.hasExtra("state"));
			assertEquals("1".equals(Settings.System.getString(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON)),
					last.getBooleanExtra("state", false));
		}
		return n;
	}
}
