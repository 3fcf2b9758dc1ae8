/*
 * Exercises the main screen activity and what it starts: first-launch setup, the accelerate
 * button, the pull-up panel and the entry buttons. It also covers update and feedback, the service
 * started on leaving, its timed notification, the download dialog, the network check and parsing
 * of top output. Worker threads post their results to the main looper, so checks wait with until.
 * Parameters set through the static MobclickAgent.setConfigParams are cleared after each test so
 * one test's switch does not reach the next.
 */
package com.brarelix.MobileOptimizer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarelix.MobileOptimizer.config.Config;
import com.brarelix.MobileOptimizer.set.TimeSetActivity;
import com.brarelix.MobileOptimizer.set.UninstallActivity;
import com.brarelix.MobileOptimizer.tool.CMDExecute;
import com.brarelix.MobileOptimizer.tool.Tools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;

/** Main screen (SystemOptimizerActivity), the push it leaves behind (SystemMsg) and MyPushAppDialog. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private Application app;

	@Before
	public void setUp() {
		app = Phone.give();
	}

	@After
	public void tearDown() {
		MobclickAgent.setConfigParams("pushcontrol", null);
		MobclickAgent.setConfigParams("adscontrol", null);
	}

	private SystemOptimizerActivity open() {
		return Robolectric.buildActivity(SystemOptimizerActivity.class).setup().get();
	}

	private SharedPreferences spr(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Returns null when no notification with that id was posted, which the tests rely on.
	 */
	private Notification noti(int id) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	private static String text(Notification n) {
		// String.valueOf turns a missing text into the string null, which never equals an expected
		// text.
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/** Idles the main looper until cond holds (worker threads post to it), at most 10 s. */
	private static void until(java.util.function.BooleanSupplier cond) throws InterruptedException {
		// Wall-clock limit because the screen works on real threads; the condition is tested
		// before the deadline.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (cond.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	@Test
	public void firstLaunchAsksForShortcutAndSetsTimedTasksOnce() {
		// A fresh start must send exactly one shortcut request: the assertNull inside the loop
		// fails on a second. The request names the app and launches this activity.
		open();
		Intent shortcut = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
				assertNull("one request", shortcut);
				shortcut = i;
			}
		}
		assertEquals(app.getString(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(SystemOptimizerActivity.class.getName(), launch.getComponent().getClassName());

		// Default timed tasks: the wifi schedule runs on weekdays only from 9:00 to 18:00, the
		// plane schedule every day from 0:00 to 6:00, and system_optimizer_set marks them as
		// written.
		SharedPreferences t = spr("mobile_time_set_spr");
		assertTrue(t.getBoolean("system_optimizer_set", false));
		for (String d : new String[] { "mon", "tues", "wednes", "thurs", "fri" }) {
			assertTrue(d, t.getBoolean("wifi_day_" + d, false));
		}
		assertFalse(t.contains("wifi_day_satur") || t.contains("wifi_day_sun"));
		assertEquals(Arrays.asList(9, 0, 18, 0), Arrays.asList(t.getInt("wifi_left_hour", -1),
				t.getInt("wifi_left_minute", -1), t.getInt("wifi_right_hour", -1), t.getInt("wifi_right_minute", -1)));
		for (String d : new String[] { "planei_day_mon", "plane_day_tues", "plane_day_wednes", "plane_day_thurs",
				"plane_day_fri", "plane_day_satur", "plane_day_sun" }) {
			assertTrue(d, t.getBoolean(d, false));
		}
		assertEquals(Arrays.asList(0, 0, 6, 0), Arrays.asList(t.getInt("plane_left_hour", -1),
				t.getInt("plane_left_minute", -1), t.getInt("plane_right_hour", -1), t.getInt("plane_right_minute", -1)));

		// getNextScheduledAlarm removes each alarm it returns, so this loop empties the queue. The
		// later peek can then prove the second launch adds none.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		java.util.Set<String> started = new java.util.HashSet<String>();
		ShadowAlarmManager.ScheduledAlarm a;
		while ((a = alarms.getNextScheduledAlarm()) != null) {
			started.add(shadowOf(a.operation).getSavedIntent().getComponent().getShortClassName());
		}
		assertEquals(new java.util.HashSet<String>(Arrays.asList(".AutoAccelerateService",
				".TimeSetWifiService", ".TimeSetFlyModeService")), started);

		// 第二次启动：不再请求快捷方式，也不重设定时任务
		t.edit().putInt("wifi_left_hour", 7).commit();
		int broadcasts = shadowOf(app).getBroadcastIntents().size();
		open();
		assertEquals(broadcasts, shadowOf(app).getBroadcastIntents().size());
		assertNull(alarms.peekNextScheduledAlarm());
		assertEquals(7, t.getInt("wifi_left_hour", -1));
	}

	@Test
	public void accelerateKillsAllButWhitelistedAndShowsResult() throws Exception {
		String white = "com.example.chat";
		// A whitelist entry maps the package name to 1; the running list holds this app, two
		// others and the whitelisted one.
		spr(WhitelistActivity.SHARED_NAME_WHITELIST).edit().putString(white, "1").commit();
		ActivityManager.RunningAppProcessInfo[] ps = new ActivityManager.RunningAppProcessInfo[4];
		String[] pkgs = { app.getPackageName(), "com.example.game", "com.example.music", white };
		for (int i = 0; i < pkgs.length; i++) {
			ps[i] = new ActivityManager.RunningAppProcessInfo(pkgs[i], 100 + i, new String[] { pkgs[i] });
		}
		final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Arrays.asList(ps));

		SystemOptimizerActivity a = open();
		a.findViewById(R.id.acceleration).performClick();
		// 最后结束的是白名单之前的 music：白名单中的 chat 没有被结束
		long end = System.currentTimeMillis() + 10000;
		while (!"com.example.music".equals(shadowOf(am).getBackgroundPackage()) && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		assertEquals("com.example.music", shadowOf(am).getBackgroundPackage());
		// Available memory is set only after the kills, and until waits for the memory text to end
		// in M before it is checked as 450M.
		Phone.setAvailMemory(app, 450);
		final TextView now = (TextView) a.findViewById(R.id.tv_now_memory);
		until(() -> now.getText().toString().endsWith("M"));
		assertEquals("450M", now.getText().toString());
		// 加速完成后按钮又可以按
		assertTrue(a.findViewById(R.id.acceleration).isEnabled());
		// Two processes were killed, game and music: this app and the whitelisted one are skipped.
		assertEquals("150M", ((TextView) a.findViewById(R.id.tv_kill_memory)).getText().toString());
		assertEquals("2" + app.getString(R.string.unit_process),
				((TextView) a.findViewById(R.id.tv_kill_process)).getText().toString());

		// 指针按已用内存百分比的两倍旋转(总内存取自本机 /proc/meminfo)
		int total = (int) (Tools.getTotalMemory() >> 20);
		Matrix want = new Matrix();
		want.setRotate(((total - 450) * 100 / total) * 2);
		float[] w = new float[9], g = new float[9];
		want.getValues(w);
		ImageView pointer = (ImageView) a.findViewById(R.id.img_pointer);
		// The pointer bitmap records the matrix it was created from; all nine values must match
		// within 1e-4.
		shadowOf(((BitmapDrawable) pointer.getDrawable()).getBitmap()).getCreatedFromMatrix().getValues(g);
		assertArrayEquals(w, g, 1e-4f);
	}

	private static void touch(View v, int action, float y) {
		// Fixed x of 10 and down time 0; only y and the action vary.
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	@Test
	public void dragUpPastAnEighthOpensPanelAndBackClosesIt() throws Exception {
		SystemOptimizerActivity a = open();
		final View bar = a.findViewById(R.id.switch_ui_button);
		final View content = a.findViewById(R.id.set_main_content);
		// The threshold is an eighth of the main view's height, so layout must have run.
		int h = a.findViewById(R.id.mainView).getHeight();
		assertTrue(h > 0);
		// 拉动不到八分之一：落回底部
		touch(bar, MotionEvent.ACTION_DOWN, h - 10);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, content.getVisibility());
		// For h = 800 the down is at 790 and the up at 695, a 95-pixel pull, below the 100 needed.
		touch(bar, MotionEvent.ACTION_UP, h - 10 - h / 8 + 5);
		until(() -> content.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, bar.getVisibility());

		touch(bar, MotionEvent.ACTION_DOWN, h - 10);
		// A quarter-height pull (200 for h = 800) passes the threshold, and the panel opens,
		// hiding the bar.
		touch(bar, MotionEvent.ACTION_MOVE, h - 10 - h / 4);
		touch(bar, MotionEvent.ACTION_UP, h - 10 - h / 4);
		until(() -> bar.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, content.getVisibility());

		// Back is consumed while the panel is open: it closes the panel, and the activity keeps
		// running.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		until(() -> bar.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, content.getVisibility());
		assertFalse(a.isFinishing());
	}

	@Test
	public void entriesOpenTheirScreensAndFinishCloses() {
		SystemOptimizerActivity a = open();
		Object[][] entries = { { R.id.img_white_list, WhitelistActivity.class },
				{ R.id.img_my_app, MyAppActivity.class }, { R.id.tv_top_app, MyAppActivity.class },
				{ R.id.tv_time_task, TimeSetActivity.class }, { R.id.tv_private_clear, ClearUserDataActivity.class },
				{ R.id.tv_app_uninstall, UninstallActivity.class },
				{ R.id.tv_app_sortlauncher, HomeShortcutActivity.class } };
		for (Object[] e : entries) {
			// getNextStartedActivity consumes the intent, so each pass sees only the one its own
			// click started; a non-null resolveActivity shows the manifest declares the target.
			a.findViewById((Integer) e[0]).performClick();
			Intent i = shadowOf(a).getNextStartedActivity();
			assertEquals(((Class<?>) e[1]).getName(), i.getComponent().getClassName());
			assertNotNull(app.getPackageManager().resolveActivity(i, 0));
		}
		assertFalse(a.isFinishing());
		a.findViewById(R.id.home_ui_finish).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void updateToastsNoNetworkOrNoUpdate() {
		SystemOptimizerActivity a = open();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// The active network is saved first and restored, so the second click sees a connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		a.findViewById(R.id.tv_update).performClick();
		assertEquals(app.getString(R.string.update_nointernet), ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(net);
		a.findViewById(R.id.tv_update).performClick();
		// Idling lets the posted update result show its toast.
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.update_nonew), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackReachesStandInExceptOnMeizu() {
		SystemOptimizerActivity a = open();
		// Edits the channel in the installed package's metadata in place; the first channel value
		// sends nothing to the feedback log tag, and the second sends exactly one entry.
		Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData;
		meta.putString("UMENG_CHANNEL", "Meizu");
		a.findViewById(R.id.tv_user_fadeback).performClick();
		assertTrue(ShadowLog.getLogsForTag(UMFeedbackService.TAG).isEmpty());

		meta.putString("UMENG_CHANNEL", "local");
		a.findViewById(R.id.tv_user_fadeback).performClick();
		assertEquals(1, ShadowLog.getLogsForTag(UMFeedbackService.TAG).size());
	}

	@Test
	public void leavingStartsSystemMsgOnlyWithPushFlagAndNoGameApp() {
		ActivityController<SystemOptimizerActivity> c = Robolectric.buildActivity(SystemOptimizerActivity.class).setup();
		// Without pushcontrol, leaving starts no service.
		c.pause().stop();
		assertNull(shadowOf(app).getNextStartedService());

		MobclickAgent.setConfigParams("pushcontrol", "1");
		// The same controller is cycled again; getNextStartedService consumes each start, so every
		// check sees only the current cycle's.
		c.restart().resume().pause().stop();
		assertEquals(SystemMsg.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// 已装游戏应用：不再启动，并记下 show_push_new
		PackageInfo game = new PackageInfo();
		game.packageName = "cn.ninegame.gamemanager";
		shadowOf(app.getPackageManager()).installPackage(game);
		c.restart().resume().pause().stop();
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(spr("config").getBoolean("show_push_new", false));
	}

	@Test
	public void leavingDoesNothingWithMarkerFile() throws Exception {
		// With storage mounted and com_class/.datasys present, leaving starts nothing even though
		// pushcontrol is 1.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "com_class");
		assertTrue(dir.mkdirs() && new File(dir, ".datasys").createNewFile());
		MobclickAgent.setConfigParams("pushcontrol", "1");
		Robolectric.buildActivity(SystemOptimizerActivity.class).setup().pause().stop();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void systemMsgNotifiesAfterFourMinutes() {
		SystemMsg s = Robolectric.buildService(SystemMsg.class).create().startCommand(0, 1).get();
		// Looper time is advanced to one second short of four minutes, then by the last second,
		// pinning when notification 6402 appears.
		shadowOf(app.getMainLooper()).idleFor(Duration.ofMinutes(4).minusSeconds(1));
		assertNull(noti(6402));
		shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Notification n = noti(6402);
		Intent i = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MyPushAppDialog.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra(MyPushAppDialog.FLAG_FORCE_DOWNLOAD, false));
		// The service stops itself after posting.
		assertTrue(shadowOf(s).isStoppedBySelf());
	}

	@Test
	public void adsControlPostsCompanionNotificationAndOpensDialogThatCloses() {
		open();
		// Without adscontrol, opening posts no notification 6530 and starts no activity.
		assertNull(noti(6530));
		assertNull(shadowOf(app).getNextStartedActivity());

		MobclickAgent.setConfigParams("adscontrol", "1");
		open();
		Intent tap = shadowOf(noti(6530).contentIntent).getSavedIntent();
		assertEquals(MyPushAppDialog.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.getBooleanExtra(MyPushAppDialog.FLAG_FORCE_DOWNLOAD, false));
		// The read defaults to true, so this check proves false was written.
		assertFalse(spr("config").getBoolean("showmyappdialog", true));
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(MyPushAppDialog.class.getName(), shown.getComponent().getClassName());
		MyPushAppDialog d = Robolectric.buildActivity(MyPushAppDialog.class, shown).setup().get();
		assertFalse(d.isFinishing());
		d.findViewById(R.id.view_close_dialog).performClick();
		assertTrue(d.isFinishing());
	}

	@Test
	public void pushDialogDownloadButtonDownloadsAndStoresFlag() throws Exception {
		MyPushAppDialog d = Robolectric.buildActivity(MyPushAppDialog.class).setup().get();
		// Opening the dialog stores today's day of the week from Date.getDay; showmyappdialog is
		// written only by the download click.
		assertEquals(new Date().getDay(), spr("config").getInt("showappdialogday", -1));
		assertFalse(spr("config").contains("showmyappdialog"));
		d.findViewById(R.id.view_download_app).performClick();
		assertTrue(spr("config").getBoolean("showmyappdialog", false));
		assertTrue(d.isFinishing());
		// The download first announces itself on notification 6530.
		assertEquals(app.getString(R.string.app_down_start), noti(6530).tickerText);
		// 没有SD卡：不联网，以 app_down_no_card 结束
		until(() -> app.getString(R.string.app_down_no_card).equals(text(noti(6530))));
	}

	@Test
	public void pushDialogForcedStartDownloadsAndCloses() throws Exception {
		Intent i = new Intent(app, MyPushAppDialog.class).putExtra(MyPushAppDialog.FLAG_FORCE_DOWNLOAD, true);
		MyPushAppDialog d = Robolectric.buildActivity(MyPushAppDialog.class, i).setup().get();
		// The force flag makes the dialog finish during setup and start the download at once.
		assertTrue(d.isFinishing());
		assertTrue(spr("config").getBoolean("showmyappdialog", false));
		until(() -> app.getString(R.string.app_down_no_card).equals(text(noti(6530))));
	}

	@Test
	public void networkCheckFollowsTheConnectedNetwork() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 只有WLAN连着，没有移动网络
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, false));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		// A connected wifi active network is enough even with mobile disconnected.
		assertTrue(Config.isNetworkAvailable(app));
		// 移动网络可用但没有连上
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
		shadowOf(cm).setActiveNetworkInfo(null);
		// Mobile available but not connected, with no active network, counts as offline.
		assertFalse(Config.isNetworkAvailable(app));
	}

	@Test
	public void processMemoryListingSkipsTheHeaderRow() {
		// 新系统上 top 的输出：先是十列的表头，再是各进程
		String[] top = { "printf", "%s\\n", "  PID PR CPU% S  #THR     VSS     RSS PCY UID      Name",
				"  812  0   3% S    21 190012K  23456K  fg app_42   com.example.game" };
		// printf gets the format %s\n and the two lines, so its output looks like top output. The
		// header is skipped and the process maps to its RSS in K without the suffix, 23456.
		// Running this needs printf on the host.
		assertEquals(java.util.Collections.singletonMap("com.example.game", 23456), CMDExecute.run(top, "/"));
	}
}
