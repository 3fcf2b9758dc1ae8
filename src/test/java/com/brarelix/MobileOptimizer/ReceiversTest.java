/*
 * Drives the app's broadcast receivers through Robolectric. Each test starts from Phone.give()
 * with mobile data connected. It then changes remote config flags through MobclickAgent, the
 * network state, the installed packages or shared preferences, and delivers a broadcast. Finally
 * it checks the started services or activities, the posted notifications and the stored
 * preferences. Plain actions go through send, and package actions go through sendPackage because
 * they carry package: data. Both idle the main looper so that work the receivers queued is done
 * before the assertions run.
 */
package com.brarelix.MobileOptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.brarelix.MobileOptimizer.set.TimeSetActivity;
import com.brarelix.MobileOptimizer.tool.Tools;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

/** 关屏、装包、伴侣应用增删、联网推送的广播 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	private static final String COMPANION = "com.brarelix.MobileAcceleration_V5";
	/**
	 * Every remote config key these tests set; tearDown resets each one to null so one test's
	 * flags do not carry into the next.
	 */
	private static final String[] FLAGS = { "showpushapp", "pushcontrol", "self_push_hour", "self_push_app" };
	private Application app;
	private NotificationManager nm;
	private ConnectivityManager cm;

	@Before
	public void setUp() {
		app = Phone.give();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Tests start online because the push paths need a connection; a test that needs to be
		// offline calls online(false) itself.
		online(true);
	}

	@After
	public void tearDown() {
		for (String flag : FLAGS) {
			MobclickAgent.setConfigParams(flag, null);
		}
	}

	/** 手机用数据网络上网(on)，或断网 */
	private void online(boolean on) {
		// When on, the mobile entry is CONNECTED and connected; otherwise it is DISCONNECTED. It
		// stays registered as TYPE_MOBILE either way.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, on);
		// When offline there is no active network at all.
		shadowOf(cm).setActiveNetworkInfo(on ? mobile : null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		// Wi-Fi is always reported disconnected, so any connection seen comes from mobile data
		// unless a test replaces this entry.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
	}

	private void send(String action) {
		app.sendBroadcast(new Intent(action));
		// Idling runs the receivers, and anything they posted to the main looper, before the test
		// asserts.
		shadowOf(app.getMainLooper()).idle();
	}

	/**
	 * 装、删包的广播带 package: 数据，而 Robolectric 照清单登记接收器时只取 action、丢了 data scheme，
	 * sendBroadcast 送不到；所以像系统那样交给清单里登记了该 action 的每个接收器
	 */
	private void sendPackage(String action, String pkg) {
		Intent intent = new Intent(action, Uri.parse("package:" + pkg));
		// Receivers are matched on action alone and called directly with the full intent, so the
		// package: data reaches onReceive.
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			if (w.intentFilter.hasAction(action)) {
				w.broadcastReceiver.onReceive(app, intent);
			}
		}
		shadowOf(app.getMainLooper()).idle();
	}

	/**
	 * Checks the shape every push notification shares: its content intent opens MyPushAppDialog
	 * with force-download set, and FLAG_NO_CLEAR keeps the user from swiping it away. Returns the
	 * intent so callers can read FLAG_FORCE_URL.
	 */
	private Intent opened(Notification n) {
		Intent intent = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MyPushAppDialog.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra(MyPushAppDialog.FLAG_FORCE_DOWNLOAD, false));
		assertTrue((n.flags & Notification.FLAG_NO_CLEAR) != 0);
		return intent;
	}

	@Test
	public void screenOffStartsAutoAccelerateOnlyForThirtyMinuteType() {
		// 定时任务界面打开时登记关屏广播
		Robolectric.buildActivity(TimeSetActivity.class).setup();
		// Drops services started during activity setup, so the next started service can only come
		// from the broadcast.
		shadowOf(app).clearStartedServices();
		send(Intent.ACTION_SCREEN_OFF);
		assertEquals(AutoAccelerateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		send(Intent.ACTION_SCREEN_ON);
		// Screen on starts nothing.
		assertNull(shadowOf(app).getNextStartedService());
		// Once time_set_type holds a different choice, screen off no longer starts the service.
		Tools.saveSprInt(app, "mobile_time_set_spr", "time_set_type", R.id.system_acc_1);
		send(Intent.ACTION_SCREEN_OFF);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void packageAddedLaunchesApp() {
		// Any newly installed package, here a placeholder game, makes the app launch its main
		// screen as a launcher intent.
		sendPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.game");
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(SystemOptimizerActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
	}

	@Test
	public void companionRemovedPostsNotificationAndAddedCancelsIt() {
		MobclickAgent.setConfigParams("showpushapp", "1");
		sendPackage(Intent.ACTION_PACKAGE_REMOVED, COMPANION);
		// With showpushapp on, removing the companion posts notification 6530 and stores
		// showmyappdialog as false; adding it back cancels 6530 and stores true.
		opened(shadowOf(nm).getNotification(6530));
		assertFalse(Tools.getSprBoolean(app, "config", "showmyappdialog", true));
		sendPackage(Intent.ACTION_PACKAGE_ADDED, COMPANION);
		assertNull(shadowOf(nm).getNotification(6530));
		assertTrue(Tools.getSprBoolean(app, "config", "showmyappdialog", false));
	}

	@Test
	public void companionNotificationNeedsFlagNetworkAndCompanionAndYieldsToGamePush() {
		// Each of these three removals lacks one condition: the first has the flag off, the second
		// is the wrong package, and the third happens offline. So none of them posts a
		// notification.
		sendPackage(Intent.ACTION_PACKAGE_REMOVED, COMPANION);
		MobclickAgent.setConfigParams("showpushapp", "1");
		sendPackage(Intent.ACTION_PACKAGE_REMOVED, "com.example.game");
		online(false);
		sendPackage(Intent.ACTION_PACKAGE_REMOVED, COMPANION);
		assertEquals(0, shadowOf(nm).size());
		// 游戏推送开着时先推游戏(6402)，不再管伴侣应用
		online(true);
		// With pushcontrol also on, the game push under MyPushAppDialog.NOTI_ID is posted instead
		// of 6530, and its FLAG_FORCE_URL is 1.
		MobclickAgent.setConfigParams("pushcontrol", "1");
		sendPackage(Intent.ACTION_PACKAGE_REMOVED, COMPANION);
		assertNull(shadowOf(nm).getNotification(6530));
		assertEquals(1, opened(shadowOf(nm).getNotification(MyPushAppDialog.NOTI_ID)).getIntExtra(MyPushAppDialog.FLAG_FORCE_URL, 0));
	}

	@Test
	public void connectionAfterPushHoursPostsNotification6418() {
		MobclickAgent.setConfigParams("self_push_hour", "2");
		MobclickAgent.setConfigParams("self_push_app", "1");
		// The stamp is three hours old, which is past the self_push_hour of 2, so the push is due.
		long old = System.currentTimeMillis() - 3 * 3600000L;
		Tools.saveSprLong(app, "config", NetConnStateChangeReceiver.MSG_NEW_NET, old);
		send(ConnectivityManager.CONNECTIVITY_ACTION);
		// The self push goes out as notification 6418 with FLAG_FORCE_URL 2, and the stored stamp
		// is moved forward to the time of the push.
		assertEquals(2, opened(shadowOf(nm).getNotification(6418)).getIntExtra(MyPushAppDialog.FLAG_FORCE_URL, 0));
		long stored = Tools.getSprLong(app, "config", NetConnStateChangeReceiver.MSG_NEW_NET, 0L);
		assertTrue(stored > old);
		// 不到2小时不再推
		nm.cancelAll();
		// Right after the push the stamp is fresh, so neither the notifications nor the stamp
		// change.
		send(ConnectivityManager.CONNECTIVITY_ACTION);
		assertEquals(0, shadowOf(nm).size());
		assertEquals(stored, Tools.getSprLong(app, "config", NetConnStateChangeReceiver.MSG_NEW_NET, 0L));
	}

	@Test
	public void connectionPushSkippedWhenOfflineUnsetOrAppInstalled() {
		MobclickAgent.setConfigParams("self_push_app", "1");
		long old = System.currentTimeMillis() - 3 * 3600000L;
		Tools.saveSprLong(app, "config", NetConnStateChangeReceiver.MSG_NEW_NET, old);
		// self_push_hour is still unset here, so nothing is posted even though the stamp is old.
		send(ConnectivityManager.CONNECTIVITY_ACTION);
		MobclickAgent.setConfigParams("self_push_hour", "2");
		online(false);
		// Now the push is due but the phone is offline; nothing is posted and the stamp stays at
		// old.
		send(ConnectivityManager.CONNECTIVITY_ACTION);
		assertEquals(0, shadowOf(nm).size());
		assertEquals(old, Tools.getSprLong(app, "config", NetConnStateChangeReceiver.MSG_NEW_NET, 0L));
		// 已装 hao123：不推，且以后不再推(-1)
		PackageInfo hao123 = new PackageInfo();
		hao123.packageName = "com.baidu.hao123";
		shadowOf(app.getPackageManager()).installPackage(hao123);
		online(true);
		send(ConnectivityManager.CONNECTIVITY_ACTION);
		assertEquals(0, shadowOf(nm).size());
		assertEquals(-1L, Tools.getSprLong(app, "config", NetConnStateChangeReceiver.MSG_NEW_NET, 0L));
	}

	@Test
	public void connectionPushOnWifiOnlyPhone() {
		MobclickAgent.setConfigParams("self_push_hour", "2");
		MobclickAgent.setConfigParams("self_push_app", "1");
		Tools.saveSprLong(app, "config", NetConnStateChangeReceiver.MSG_NEW_NET, System.currentTimeMillis() - 3 * 3600000L);
		// 只有 Wi-Fi 的手机没有移动网络：Wi-Fi 没连上时不推，连上后推
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// Only the per-type entries change here; the active network from setUp is left as it is.
		send(ConnectivityManager.CONNECTIVITY_ACTION);
		assertEquals(0, shadowOf(nm).size());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		send(ConnectivityManager.CONNECTIVITY_ACTION);
		assertEquals(2, opened(shadowOf(nm).getNotification(6418)).getIntExtra(MyPushAppDialog.FLAG_FORCE_URL, 0));
	}
}
