/*
 * Exercises the settings screens under Robolectric. The first test presses the menu key on the
 * main screen to reach the settings screen, clicks each entry and checks which activity it starts;
 * feedback is checked through its log instead. The other tests drive SettingAutoAccelerateActivity
 * through its time picker, interval buttons and check box. They then read the config preferences
 * and the AlarmManager shadow for the stored hour, minute and interval and for the one repeating
 * alarm. openAuto keeps the controller in auto so a test can pause, stop and restart the same
 * activity.
 */
package com.brarelix.MobileOptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.umeng.fb.UMFeedbackService;

/** SettingActivity's entries, and SettingAutoAccelerateActivity's timed acceleration. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	private Application app;

	@Before
	public void setUp() {
		app = Phone.give();
	}

	@Test
	public void menuOnMainScreenOpensSettingsWhoseEntriesOpenTheirScreens() {
		SystemOptimizerActivity main = Robolectric.buildActivity(SystemOptimizerActivity.class).setup().get();
		// Drops activities started during setup, so the next started one comes from the menu key.
		shadowOf(app).clearNextStartedActivities();
		// A true result means the screen handled the menu key.
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
		// Built with the captured intent, as the system would launch it.
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
		int[] ids = { R.id.autosetting, R.id.bootsetting, R.id.whitelist, R.id.history, R.id.myapp,
				R.id.homeshortcutsetting };
		Class<?>[] screens = { SettingAutoAccelerateActivity.class, AccelerateBootActivity.class,
				WhitelistActivity.class, AccelerateHistoryActivity.class, MyAppActivity.class,
				HomeShortcutActivity.class };
		// ids and screens pair up by index.
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		a.findViewById(R.id.feedback).performClick();
		// The feedback entry is checked by a single log line under UMFeedbackService.TAG rather
		// than by a started activity.
		assertEquals(1, ShadowLog.getLogsForTag(UMFeedbackService.TAG).size());
	}

	// ---- SettingAutoAccelerateActivity ----

	private ActivityController<SettingAutoAccelerateActivity> auto;

	private SettingAutoAccelerateActivity openAuto() {
		// Each call replaces auto, so lifecycle calls in a test act on the activity opened last.
		auto = Robolectric.buildActivity(SettingAutoAccelerateActivity.class).setup();
		return auto.get();
	}

	private void pick(SettingAutoAccelerateActivity a, int hour, int minute) {
		TimePicker t = (TimePicker) a.findViewById(R.id.timePicker);
		t.setCurrentHour(hour);
		t.setCurrentMinute(minute);
	}

	private static String text(SettingAutoAccelerateActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private SharedPreferences config() {
		return app.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/**
	 * Exactly one alarm may exist: a repeating RTC_WAKEUP alarm whose PendingIntent starts
	 * AutoAccelerateService.
	 */
	private void assertAccelerateAlarm(int minute, int intervalMinutes) {
		assertEquals(1, alarms().size());
		ScheduledAlarm alarm = alarms().get(0);
		assertEquals(AutoAccelerateService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// For example, 240 minutes is 14,400,000 ms.
		long interval = intervalMinutes * 60000L;
		assertEquals(interval, alarm.interval);
		// 下一次在现在之后、一个间隔之内，分钟为所选
		long now = System.currentTimeMillis();
		// One second of slack allows for a trigger computed just before now was read.
		assertTrue(alarm.triggerAtTime >= now - 1000 && alarm.triggerAtTime < now + interval);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(minute, c.get(Calendar.MINUTE));
	}

	@Test
	public void checkingTheBoxStoresTheTimeAndIntervalAndSetsTheRepeatingAlarm() {
		SettingAutoAccelerateActivity a = openAuto();
		pick(a, 7, 5);
		// 未设置过间隔时显示4小时
		assertEquals("每4小时", text(a, R.id.timepicker_input));
		// The note joins the zero-padded picked time with the interval text.
		assertEquals("07:05启动自动清理功能\n每4小时系统优化1次", text(a, R.id.autosetting_noteTv));

		((CheckBox) a.findViewById(R.id.check)).performClick();

		assertTrue(config().getBoolean("autoaccele", false));
		assertEquals(7, config().getInt("autoaccelehour", -1));
		assertEquals(5, config().getInt("autoacceleminutes", -1));
		// 240 minutes is the 4-hour default that is shown before any interval has been stored.
		assertEquals(240, config().getInt("intervalMinutes", -1));
		assertAccelerateAlarm(5, 240);
	}

	@Test
	public void incrementAndDecrementStepThroughTheEightIntervalsAndWrap() {
		SettingAutoAccelerateActivity a = openAuto();
		List<String> up = new ArrayList<String>();
		List<String> down = new ArrayList<String>();
		// Eight clicks each way bring the text back to the 4-hour start, so the intervals form a
		// cycle of eight in which increment and decrement run in opposite order.
		for (int i = 0; i < 8; i++) {
			a.findViewById(R.id.increment).performClick();
			up.add(text(a, R.id.timepicker_input));
		}
		for (int i = 0; i < 8; i++) {
			a.findViewById(R.id.decrement).performClick();
			down.add(text(a, R.id.timepicker_input));
		}
		assertEquals(Arrays.asList("每12小时", "每天", "每15分钟", "每30分钟", "每1小时", "每2小时", "每3小时", "每4小时"), up);
		assertEquals(Arrays.asList("每3小时", "每2小时", "每1小时", "每30分钟", "每15分钟", "每天", "每12小时", "每4小时"), down);
	}

	@Test
	public void uncheckingCancelsTheAlarmAndStoresMinusOne() {
		SettingAutoAccelerateActivity a = openAuto();
		CheckBox check = (CheckBox) a.findViewById(R.id.check);
		check.performClick();
		assertEquals(1, alarms().size());

		// The second click unchecks the box, which cancels the alarm and sets all three stored
		// values to -1.
		check.performClick();

		assertTrue(alarms().isEmpty());
		assertFalse(config().getBoolean("autoaccele", true));
		assertEquals(-1, config().getInt("autoaccelehour", 0));
		assertEquals(-1, config().getInt("autoacceleminutes", 0));
		assertEquals(-1, config().getInt("intervalMinutes", 0));
		assertEquals("定时加速已关闭", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reopeningShowsTheStoredChoiceAndLeavingWithAChangedTimeReschedules() {
		SettingAutoAccelerateActivity a = openAuto();
		pick(a, 0, 5);
		a.findViewById(R.id.increment).performClick(); // 每12小时
		((CheckBox) a.findViewById(R.id.check)).performClick();
		// Destroying the first activity makes the reopened one show only stored state; the toasts
		// are reset so later counts see only toasts from leaving.
		auto.pause().stop().destroy();
		ShadowToast.reset();

		a = openAuto();
		assertTrue(((CheckBox) a.findViewById(R.id.check)).isChecked());
		assertEquals(0, (int) ((TimePicker) a.findViewById(R.id.timePicker)).getCurrentHour());
		assertEquals(5, (int) ((TimePicker) a.findViewById(R.id.timePicker)).getCurrentMinute());
		assertEquals("每12小时", text(a, R.id.timepicker_input));
		// 没有改动就离开：不重新设置
		auto.pause().stop();
		// No toast appears when leaving without changes.
		assertEquals(0, ShadowToast.shownToastCount());

		// The same activity comes back so a new time can be picked before it is stopped again.
		auto.restart().resume();
		pick(a, 8, 20);
		auto.pause().stop();

		// Leaving with a changed time stores 8:20, keeps the 720-minute (12-hour) interval chosen
		// earlier and replaces the alarm.
		assertEquals("定时加速已按新的时间重新开启", ShadowToast.getTextOfLatestToast());
		assertEquals(8, config().getInt("autoaccelehour", -1));
		assertEquals(20, config().getInt("autoacceleminutes", -1));
		assertEquals(720, config().getInt("intervalMinutes", -1));
		assertAccelerateAlarm(20, 720);
	}
}
