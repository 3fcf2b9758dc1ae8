/*
 * Opens TimeSetActivity, clicks its controls and then takes it through pause, stop and destroy,
 * checking what ends up in the mobile_time_set_spr preferences, which repeating alarms
 * AlarmManager holds, and the label texts. alarms() keys the scheduled alarms by the class name of
 * the service each one starts, so the acceleration, WLAN and airplane-mode tasks are each found by
 * name. open() must come before tap, text, view or look, and leave() before reading spr() or
 * alarms(), because the choices are checked as saved on leaving.
 */
package com.brarelix.MobileOptimizer.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brarelix.MobileOptimizer.AutoAccelerateService;
import com.brarelix.MobileOptimizer.Phone;
import com.brarelix.MobileOptimizer.R;
import com.brarelix.MobileOptimizer.TimeSetFlyModeService;
import com.brarelix.MobileOptimizer.TimeSetWifiService;
import com.brarelix.MobileOptimizer.tool.Accelerate;

/** The timed tasks screen: what it stores, the alarms it leaves, its labels. */
@RunWith(RobolectricTestRunner.class)
public class TimeSetActivityTest {

	private Application app;
	/**
	 * Kept so that leave() drives this same activity through pause, stop and destroy.
	 */
	private ActivityController<TimeSetActivity> controller;
	private TimeSetActivity a;

	@Before
	public void setUp() {
		app = Phone.give();
	}

	private void open() {
		controller = Robolectric.buildActivity(TimeSetActivity.class).setup();
		a = controller.get();
	}

	private void tap(int... ids) {
		// Clicks run in the order given, which matters for the interval buttons: the last one
		// clicked is the one left selected.
		for (int id : ids) {
			a.findViewById(id).performClick();
		}
		// One idle after all the clicks runs whatever they posted before the test reads labels or
		// state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void leave() {
		controller.pause().stop().destroy();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private CompoundButton view(String name) {
		// Looks the id up by its resource name, so tests can loop over names; the view must be a
		// CompoundButton or the cast fails.
		return (CompoundButton) a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
	}

	/** The drawable the control draws now: its switch background, or its box. */
	private int look(String name) {
		CompoundButton b = view(name);
		// A ToggleButton shows its state through its background, the other buttons through their
		// button drawable; getCurrent picks the state-list item for the present state.
		Drawable d = b instanceof ToggleButton ? b.getBackground() : b.getButtonDrawable();
		return shadowOf(d.getCurrent()).getCreatedFromResId();
	}

	private SharedPreferences spr() {
		return app.getSharedPreferences("mobile_time_set_spr", Context.MODE_PRIVATE);
	}

	/** 按服务类名列出定时任务 */
	private Map<String, ScheduledAlarm> alarms() {
		// Keyed by the class name of the service that each alarm's PendingIntent starts; a second
		// alarm for the same service would replace the first in the map.
		Map<String, ScheduledAlarm> map = new HashMap<String, ScheduledAlarm>();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			map.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName(), alarm);
		}
		return map;
	}

	@Test
	public void leavingStoresTheChoicesAndSetsTheThreeAlarms() {
		open();
		// Every task is switched on; WLAN gets Monday and Wednesday, and airplane mode gets
		// Tuesday.
		tap(R.id.system_acc_switch, R.id.system_acc_3, R.id.system_acc_1, R.id.system_optimizer_set, R.id.system_acc_noti,
				R.id.wifi_set, R.id.wifi_set_switch, R.id.wifi_mon, R.id.wifi_wednes,
				R.id.plane_set, R.id.plane_tues);
		// 先点3小时再点1小时：只有1小时是选中的，保存的也是它
		assertTrue(a.findViewById(R.id.system_acc_1).isSelected());
		assertFalse(a.findViewById(R.id.system_acc_3).isSelected());
		assertEquals("每1小时自动优化一次", text(R.id.time_type_info));
		leave();

		// The interval is stored as the id of the chosen button itself, R.id.system_acc_1.
		assertEquals(R.id.system_acc_1, spr().getInt("time_set_type", -1));
		assertTrue(spr().getBoolean("system_optimizer_set", false));
		assertTrue(spr().getBoolean("system_acc_noti", false));
		assertTrue(spr().getBoolean("wifi_set", false));
		assertTrue(spr().getBoolean("wifi_day_mon", false));
		assertTrue(spr().getBoolean("wifi_day_wednes", false));
		assertFalse(spr().getBoolean("wifi_day_tues", false));
		assertTrue(spr().getBoolean("plane_set", false));
		assertTrue(spr().getBoolean("plane_day_tues", false));
		// The WLAN hours were never touched, yet the defaults 9 and 18 are written as well.
		assertEquals(9, spr().getInt("wifi_left_hour", -1));
		assertEquals(18, spr().getInt("wifi_right_hour", -1));

		Map<String, ScheduledAlarm> alarms = alarms();
		assertEquals(3, alarms.size());
		// The 1-hour choice repeats every 60 × 60000 = 3,600,000 ms, while the WLAN and airplane
		// tasks repeat daily.
		assertEquals(60 * 60000L, alarms.get(AutoAccelerateService.class.getName()).interval);
		assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(TimeSetWifiService.class.getName()).interval);
		assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(TimeSetFlyModeService.class.getName()).interval);
		assertEquals("设置已保存", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchesOffCancelTheirAlarmsWhenLeaving() {
		// 首次启动主界面后的状态：加速开、WLAN和飞行模式关，三个定时任务都已设置
		Accelerate.startTimeTask(app, 30);
		assertEquals(3, alarms().size());

		open();
		// 保存的状态以选中显示，选中与未选中画得不一样
		String[] on = { "system_optimizer_set", "system_acc_0", "wifi_mon", "wifi_tues", "wifi_wednes", "wifi_thurs",
				"wifi_fri", "plane_mon", "plane_tues", "plane_wednes", "plane_thurs", "plane_fri", "plane_satur",
				"plane_sun" };
		String[] off = { "wifi_set", "plane_set", "system_acc_1", "wifi_satur", "wifi_sun" };
		for (String name : on) {
			assertTrue(name, view(name).isSelected());
		}
		for (String name : off) {
			assertFalse(name, view(name).isSelected());
		}
		// Selected and unselected controls of the same kind must draw from different resources.
		assertNotEquals(look("system_optimizer_set"), look("wifi_set"));
		assertNotEquals(look("system_acc_0"), look("system_acc_1"));
		// Leaving with the WLAN and airplane switches off cancels their alarms and keeps only the
		// acceleration alarm.
		leave();
		assertEquals(1, alarms().size());
		assertEquals(30 * 60000L, alarms().get(AutoAccelerateService.class.getName()).interval);

		// 重新打开时开关只恢复了选中状态(setSelected)，所以这里同一次打开里先点开再点关
		open();
		tap(R.id.system_optimizer_set, R.id.system_optimizer_set);
		leave();
		// The default is true, so this passes only if false was actually written.
		assertFalse(spr().getBoolean("system_optimizer_set", true));
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void labelsReadAsChosen() {
		open();
		// With nothing chosen yet: every 30 minutes, 09:00-18:00, and no weekday text.
		assertEquals("每30分钟自动优化一次", text(R.id.time_type_info));
		assertEquals("运行时段：09:00-18:00", text(R.id.wifi_date_info));
		assertEquals("", text(R.id.wifi_day_info));

		tap(R.id.system_acc_7, R.id.wifi_mon, R.id.wifi_wednes, R.id.plane_mon, R.id.plane_tues,
				R.id.plane_wednes, R.id.plane_thurs, R.id.plane_fri, R.id.plane_satur, R.id.plane_sun);
		// 分钟选择器换成分钟后，仍只有一层按钮和一层数字
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.plane_right_minute)).getChildCount());
		a.findViewById(R.id.wifi_left_hour).findViewById(100).performClick(); // 开始小时加一
		a.findViewById(R.id.plane_right_minute).findViewById(103).performClick(); // 结束分钟减一
		shadowOf(Looper.getMainLooper()).idle();

		// system_acc_7 is the 12-hour button; chosen weekdays are each followed by a comma, and
		// all seven chosen read 每天.
		assertEquals("每12小时自动优化一次", text(R.id.time_type_info));
		assertEquals("周一,周三,", text(R.id.wifi_day_info));
		assertEquals("每天", text(R.id.plane_day_info));
		assertEquals("运行时段：10:00-18:00", text(R.id.wifi_date_info));
		// Lowering the end minute of 18:00 by one gives 18:59, so the minute wraps without
		// lowering the hour; the WLAN start hour went from 9 to 10.
		assertEquals("运行时段：09:00-18:59", text(R.id.plane_date_info));

		leave();
		open();
		// Reopening must read back the same labels from what leave() saved.
		assertEquals("每12小时自动优化一次", text(R.id.time_type_info));
		assertEquals("周一,周三,", text(R.id.wifi_day_info));
		assertEquals("每天", text(R.id.plane_day_info));
		assertEquals("运行时段：10:00-18:00", text(R.id.wifi_date_info));

		// 重新打开后改选6小时：恢复出来的12小时不再选中，保存6小时
		tap(R.id.system_acc_6);
		assertFalse(a.findViewById(R.id.system_acc_7).isSelected());
		leave();
		assertEquals(R.id.system_acc_6, spr().getInt("time_set_type", -1));
	}
}
