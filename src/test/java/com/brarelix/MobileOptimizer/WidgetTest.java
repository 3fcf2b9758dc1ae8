/*
 * Drives the home-screen widget under Robolectric. setUp places one widget and swaps the widget
 * service for a proxy, so each provider-wide redraw is applied to the widget's views and counted.
 * A tap fires an icon's PendingIntent. runStarted resolves the started intent to ShortcutService
 * and runs it, and tap then waits for the redraw count to move before checking the slot's new
 * drawable. Other tests send the APPWIDGET broadcasts themselves or open the configure screen. The
 * fields app, cr, awm, widgetId and redraws are set afresh for each test by setUp.
 */
package com.brarelix.MobileOptimizer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.android.internal.appwidget.IAppWidgetService;

import com.brarelix.MobileOptimizer.config.Config;
import com.brarelix.MobileOptimizer.data.AccelerationHistory;
import com.brarelix.MobileOptimizer.data.DBReadHistory;
import com.brarelix.MobileOptimizer.tool.Tools;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 桌面小部件：APPWIDGET 广播、图标点击经 PendingIntent 到 ShortcutService、配置界面 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private Application app;
	private ContentResolver cr;
	private AppWidgetManager awm;
	private int widgetId;
	/**
	 * Counts the provider-wide updates the proxy has applied; tap reads it before and after a
	 * click, and it is atomic because the service redraws on a worker thread while the test thread
	 * polls it.
	 */
	private final AtomicInteger redraws = new AtomicInteger();

	@Before
	public void setUp() {
		app = Phone.give();
		cr = app.getContentResolver();
		// Brightness 102 is set before any drawing, so the brightness slot starts on
		// appwidget_brightness_1, the level the brightness test steps on from.
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 102);
		awm = AppWidgetManager.getInstance(app);
		// The proxy must be in place before createWidgets and updateWidget, since the redraws
		// these tests wait for arrive as updateAppWidgetProvider calls and only the proxy applies
		// them to the widget's views and counts them.
		hostUpdatesByProvider();
		// 桌面放上小部件：onUpdate 启动服务，服务画出7个图标
		widgetId = shadowOf(awm).createWidgets(AppWidgetProviderOptimizer.class, R.layout.appwidget_provider_inital, 1)[0];
		// Drops the service start that onUpdate queued, so the first getNextStartedService in a
		// test returns an intent from that test's own action; the icons are then drawn by calling
		// updateWidget directly.
		shadowOf(app).clearStartedServices();
		ShortcutService.updateWidget(app);
	}

	/** 同手机的小部件服务：按提供者更新时，把 RemoteViews 用到它的每个小部件上，并计数 */
	private void hostUpdatesByProvider() {
		// Replaces the manager's private mService with a dynamic proxy of IAppWidgetService; every
		// method of the proxy returns null and does nothing, except updateAppWidgetProvider.
		ReflectionHelpers.setField(awm, "mService", Proxy.newProxyInstance(IAppWidgetService.class.getClassLoader(),
				new Class<?>[] { IAppWidgetService.class }, (proxy, m, args) -> {
					if (m.getName().equals("updateAppWidgetProvider")) {
						// args[0] is the provider's ComponentName and args[1] its RemoteViews;
						// applying them to every id of that provider is what lets
						// getViewFor(widgetId) show the new icons.
						awm.updateAppWidget(awm.getAppWidgetIds((ComponentName) args[0]), (RemoteViews) args[1]);
						redraws.incrementAndGet();
					}
					return null;
				}));
	}

	/** 取出刚启动的服务意图，确认它指向 ShortcutService，再按它运行服务 */
	private Intent runStarted() {
		Intent intent = shadowOf(app).getNextStartedService();
		assertNotNull(intent);
		// Resolving through the package manager checks that the intent reaches ShortcutService as
		// declared, not only that some service was started.
		assertEquals(ShortcutService.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
		// Runs onCreate and then onStartCommand with flags 0 and start id 1 on the test thread;
		// the intent is returned so that tests can read its extras.
		Robolectric.buildService(ShortcutService.class, intent).create().startCommand(0, 1);
		return intent;
	}

	private ImageView icon(int slot) {
		// Slots 0 to 6 index appImageViewId; with the default shortcut list, the tests below use
		// them as WLAN, mobile data, ringer, brightness, GPS, airplane mode and rotation.
		return (ImageView) shadowOf(awm).getViewFor(widgetId).findViewById(AppWidgetProviderOptimizer.appImageViewId[slot]);
	}

	private void assertIcon(int slot, int drawable) {
		// Takes the resource id the drawable was created from and compares entry names, so a
		// failure reads e.g. appwidget_wifi_open against appwidget_wifi_close instead of two
		// numbers.
		int shown = shadowOf(icon(slot).getDrawable()).getCreatedFromResId();
		assertEquals(app.getResources().getResourceEntryName(drawable), app.getResources().getResourceEntryName(shown));
	}

	/** 点图标：发出小部件的 PendingIntent，服务随之运行；等它在工作线程里重画完(最多5秒) */
	private Intent tap(int slot, int after) {
		// Read before the click, so a redraw that lands while runStarted is still running is
		// counted too.
		int before = redraws.get();
		icon(slot).performClick();
		Intent intent = runStarted();
		// If no redraw comes within 5 s, the loop just ends and assertIcon fails on the old icon,
		// unless the tap is meant to leave the icon unchanged, as in the GPS test.
		long end = System.currentTimeMillis() + 5000;
		while (redraws.get() == before && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		// Idles the main looper so that work posted there during the redraw has run before the
		// icon is read.
		shadowOf(app.getMainLooper()).idle();
		assertIcon(slot, after);
		return intent;
	}

	@Test
	public void updateBroadcastStartsServiceWithIds_enableAndDisableFlipFirstFlag() {
		// setPackage keeps the broadcast inside this app, so only its own receiver gets it; the
		// extra names the one widget to update.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName())
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widgetId }));
		shadowOf(app.getMainLooper()).idle();
		// The provider is expected to pass the ids on to ShortcutService unchanged under
		// UPDATE_WIDGET_ID_ARRAY.
		assertArrayEquals(new int[] { widgetId }, runStarted().getIntArrayExtra(ShortcutService.UPDATE_WIDGET_ID_ARRAY));
		// 选开关界面发出的重画广播：不带 id，更新全部
		app.sendBroadcast(new Intent("com.brarelix.MobileOptimizer.APPWIDGET_BROADCAST").setPackage(app.getPackageName()));
		shadowOf(app.getMainLooper()).idle();
		assertNull(runStarted().getIntArrayExtra(ShortcutService.UPDATE_WIDGET_ID_ARRAY));

		// ENABLED clears the first-shortcut flag and DISABLED sets it again; each is read back
		// after idling, so that the receiver has run.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setPackage(app.getPackageName()));
		shadowOf(app.getMainLooper()).idle();
		assertFalse(Config.isFirstShortcut(app));
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setPackage(app.getPackageName()));
		shadowOf(app.getMainLooper()).idle();
		assertTrue(Config.isFirstShortcut(app));
	}

	@Test
	public void wifiTapSwitchesWifiAndStoresState() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		// The imageId extra holds the icon the slot showed when tapped: WLAN was off, so the
		// intent carries appwidget_wifi_close while the redraw shows appwidget_wifi_open.
		assertEquals(R.drawable.appwidget_wifi_close, tap(0, R.drawable.appwidget_wifi_open).getIntExtra("imageId", 0));
		assertTrue(wifi.isWifiEnabled());
		// The new WLAN state is kept in Config as well as in WifiManager.
		assertTrue(Config.getWifiState(app));
		tap(0, R.drawable.appwidget_wifi_close);
		assertFalse(wifi.isWifiEnabled());
		assertFalse(Config.getWifiState(app));
	}

	@Test
	public void mobileTapSwitchesMobileData() {
		// Mobile data starts off here, so the first tap turns it on and shows the open icon.
		tap(1, R.drawable.appwidget_mobile_open);
		assertTrue(Tools.getMobileDataEnabled(app));
		tap(1, R.drawable.appwidget_mobile_close);
		assertFalse(Tools.getMobileDataEnabled(app));
	}

	@Test
	public void ringTapCyclesSilentVibrateNormal() {
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The ringer starts in normal mode; each tap moves normal to silent, silent to vibrate,
		// and vibrate back to normal.
		assertIcon(2, R.drawable.appwidget_ring_normal);
		tap(2, R.drawable.appwidget_ring_slient);
		assertEquals(AudioManager.RINGER_MODE_SILENT, am.getRingerMode());
		tap(2, R.drawable.appwidget_ring_vibrate);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.getRingerMode());
		tap(2, R.drawable.appwidget_ring_normal);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
	}

	/** 亮度 102 → 245 → 自动 → 5 → 125；手动亮度都经 ScreenBrightNessActivity 设到窗口 */
	@Test
	public void brightnessTapStepsThroughLevels() throws Exception {
		assertIcon(3, R.drawable.appwidget_brightness_1);
		tap(3, R.drawable.appwidget_brightness_2);
		assertBrightness(245);
		tap(3, R.drawable.appwidget_brightness_3);
		// The third step switches SCREEN_BRIGHTNESS_MODE to 1 and, unlike the manual levels,
		// starts no ScreenBrightNessActivity.
		assertEquals(1, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertNull(shadowOf(app).getNextStartedActivity());
		tap(3, R.drawable.appwidget_brightness_0);
		assertBrightness(5);
		tap(3, R.drawable.appwidget_brightness_1);
		assertBrightness(125);
	}

	/**
	 * Each manual level sets mode 0 and the value and starts ScreenBrightNessActivity; running
	 * that intent must set the window brightness to value/255 (e.g. 245/255 ≈ 0.961, within 0.001)
	 * and finish the activity.
	 */
	private void assertBrightness(int value) throws Exception {
		assertEquals(0, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(value, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ScreenBrightNessActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<ScreenBrightNessActivity> c = Robolectric.buildActivity(ScreenBrightNessActivity.class, started).setup();
		assertEquals(value / 255f, c.get().getWindow().getAttributes().screenBrightness, 0.001f);
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void gpsTapAsksSettingsWidgetAndBroadcasts() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS is turned off and the widget redrawn, so slot 4 shows appwidget_gps_close before the
		// tap.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ShortcutService.updateWidget(app);
		// 没有设置程序来开 GPS，图标不变
		tap(4, R.drawable.appwidget_gps_close);
		// The tap's last two broadcasts are expected in this order: one addressed to the settings
		// app's widget provider with data custom:3, then the app's own GPSSTATE_CHANGE.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent settings = sent.get(sent.size() - 2);
		assertEquals("com.android.settings.widget.SettingsAppWidgetProvider", settings.getComponent().getClassName());
		assertEquals("custom:3", settings.getDataString());
		assertEquals("com.brarelix.MobileOptimizer.GPSSTATE_CHANGE", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void airplaneTapTogglesModeAndBroadcasts() {
		// Airplane mode starts off: the first tap writes 1 and sends one
		// ACTION_AIRPLANE_MODE_CHANGED, and the second writes 0 and brings the total to two.
		tap(5, R.drawable.appwidget_airplane_open);
		assertEquals("1", Settings.System.getString(cr, Settings.System.AIRPLANE_MODE_ON));
		assertAirplaneBroadcasts(1);
		tap(5, R.drawable.appwidget_airplane_close);
		assertEquals("0", Settings.System.getString(cr, Settings.System.AIRPLANE_MODE_ON));
		assertAirplaneBroadcasts(2);
	}

	/** The count of airplane-mode broadcasts; the last one carries the state now set. */
	private void assertAirplaneBroadcasts(int count) {
		// The count covers every broadcast sent so far in the test; it is asserted before last is
		// read, so a count of zero fails there rather than on a null intent.
		int n = 0;
		Intent last = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(i.getAction())) {
				n++;
				last = i;
			}
		}
		assertEquals(count, n);
		assertTrue(last.hasExtra("state"));
		// The state extra must agree with the stored setting: true while it reads 1, false while
		// it reads 0.
		assertEquals("1".equals(Settings.System.getString(cr, Settings.System.AIRPLANE_MODE_ON)),
				last.getBooleanExtra("state", false));
	}

	@Test
	public void rotationTapTogglesAutoRotate() throws Exception {
		// Auto-rotate starts off, so the two taps give ACCELEROMETER_ROTATION 1 and then 0.
		tap(6, R.drawable.appwidget_rotation_open);
		assertEquals(1, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION));
		tap(6, R.drawable.appwidget_rotation_close);
		assertEquals(0, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION));
	}

	@Test
	public void optimizerTapKillsToastsAndStoresHistory() {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// Two running processes for the optimizer to end; getBackgroundPackage later holds the
		// last package that was ended.
		shadowOf(am).setProcesses(Arrays.asList(process("com.example.game"), process("com.example.news")));
		// 选开关界面把第一格设为一键优化，然后重画
		Tools.saveSprInt(app, "shortcut_list", "shortcut_button1", AppWidgetProviderOptimizer.TYPE_OPTIMIZER);
		ShortcutService.updateWidget(app);
		tap(0, R.drawable.appwidget_optimizer_open);
		long end = System.currentTimeMillis() + 5000;
		// The toast appears only when the main looper runs, so the looper is idled on every round
		// of the wait, which gives up after 5 s.
		while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
			shadowOf(app.getMainLooper()).idle();
			Thread.yield();
		}
		// 结束2个进程，内存没变(记为1)：显示 2+5 个进程、1+10 M
		assertEquals("结束进程：7个\n释放内存：11M\n当前可用内存：300M", ShadowToast.getTextOfLatestToast());
		// The expected value means the processes are ended in list order, leaving news, listed
		// second, as the last package ended.
		assertEquals("com.example.news", shadowOf(am).getBackgroundPackage());
		// The run is stored as one history row holding the same 7 and 11 that the toast shows.
		List<AccelerationHistory> rows = new DBReadHistory(app).getAllData();
		assertEquals(1, rows.size());
		assertEquals(7, rows.get(0).acceleration);
		assertEquals(11, rows.get(0).memory);
	}

	private static ActivityManager.RunningAppProcessInfo process(String pkg) {
		// Each process gets pid 1 and a package list holding only its own package name.
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[] { pkg });
		return p;
	}

	@Test
	public void configureReturnsWidgetIdOrCancels() {
		// With the widget id, the configure screen returns RESULT_OK and echoes the id in its
		// result intent, and the -1 default shows a missing id; opened with no intent, it returns
		// RESULT_CANCELED.
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		Activity ok = Robolectric.buildActivity(AppWidgetActivityConfigure.class, intent).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
		assertEquals(widgetId, shadowOf(ok).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		Activity cancelled = Robolectric.buildActivity(AppWidgetActivityConfigure.class).setup().get();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
	}
}
