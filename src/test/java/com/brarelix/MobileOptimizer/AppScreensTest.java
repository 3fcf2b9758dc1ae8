/*
 * Robolectric tests drive the history, boot-receiver, whitelist, widget-slot, recommended-apps and
 * network screens through their real views, and check what each screen shows, stores and runs as
 * root. Three shadows stand in for the phone. Su records each root command and answers with a
 * shared root flag. Pss reports per-process memory from a map keyed by pid. Host passes a
 * provider-wide widget update on to each widget id. setUp resets the static state of these shadows
 * so tests don't leak into each other. Because the screens load on worker threads and post results
 * to the main looper, waitFor and shown idle the looper in small steps until the expected change
 * appears.
 */
package com.brarelix.MobileOptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Debug;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;

import com.brarelix.MobileOptimizer.data.AccelerationHistory;
import com.brarelix.MobileOptimizer.data.DBReadHistory;
import com.brarelix.MobileOptimizer.tool.Tools;
import com.smallapp.BlowApp.suggesttools.SuggestAppServer;

/** History, boot, whitelist, widget-slot, recommended-apps and network screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppScreensTest.Su.class, AppScreensTest.Pss.class, AppScreensTest.Host.class })
public class AppScreensTest {

	/** The phone's su: rooted unless a test says otherwise; records the commands it ran. */
	@Implements(Tools.class)
	public static class Su {
		/**
		 * Static, so it is shared by every test; setUp sets it back to true.
		 */
		static boolean root = true;
		/**
		 * Synchronized because the screens call runRootCommand from worker threads while the test
		 * reads the list.
		 */
		static final List<String> commands = Collections.synchronizedList(new ArrayList<String>());

		@Implementation
		protected static boolean runRootCommand(String command) {
			commands.add(command);
			// Nothing is executed; the caller sees success or failure only according to the flag.
			return root;
		}
	}

	/** The phone's per-process memory (PSS in KB), which Robolectric does not report. */
	@Implements(ActivityManager.class)
	public static class Pss extends ShadowActivityManager {
		/**
		 * KB per pid; a pid missing from the map reports 0.
		 */
		static final Map<Integer, Integer> kb = new HashMap<Integer, Integer>();

		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
			for (int i = 0; i < pids.length; i++) {
				infos[i] = new Debug.MemoryInfo();
				// Only otherPss is filled in; the other fields of each MemoryInfo stay at their
				// defaults.
				infos[i].otherPss = kb.containsKey(pids[i]) ? kb.get(pids[i]) : 0;
			}
			return infos;
		}
	}

	/** The phone's widget host: an update for the provider reaches each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class Host extends ShadowAppWidgetManager {
		@RealObject
		AppWidgetManager manager;

		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Passes the update through getAppWidgetIds to the per-id overload, so views read back
			// with getViewFor change.
			updateAppWidget(manager.getAppWidgetIds(provider), views);
		}
	}

	private Application app;

	@Before
	public void setUp() {
		app = Phone.give();
		// Static shadow state survives between tests, so it is reset before each one.
		Su.root = true;
		Su.commands.clear();
		Pss.kb.clear();
	}

	@After
	public void tearDown() {
		// Removes the entries that the recommended-apps test registered.
		SuggestAppServer.clear();
	}

	/** Idles the main looper until the worker threads' result shows. */
	private static void waitFor(Callable<Boolean> shown) throws Exception {
		// Five-second limit. Each pass runs 50 ms of looper time and sleeps 5 ms of real time, so
		// worker threads can keep working.
		long end = System.currentTimeMillis() + 5000;
		while (!shown.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
	}

	/** Runs the action, then idles until the screen's handler has redrawn the list with the worker's result. */
	private static void shown(Activity a, int listId, Runnable action) throws Exception {
		// An array, so the anonymous observer can change the count.
		final int[] changes = { 0 };
		DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		};
		// Registered before the action, so a change that the action causes at once is still
		// counted.
		adapter(a, listId).registerDataSetObserver(observer);
		action.run();
		// Any change at all ends the wait, so the checks that follow see the first redraw, not
		// necessarily the last.
		waitFor(() -> changes[0] > 0);
		adapter(a, listId).unregisterDataSetObserver(observer);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static Adapter adapter(Activity a, int listId) {
		return ((ListView) a.findViewById(listId)).getAdapter();
	}

	private static View row(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		// Builds a fresh row from the adapter instead of using the on-screen child, so it reflects
		// the data at that moment.
		return list.getAdapter().getView(position, null, list);
	}

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Installs an app; with a receiver name, that receiver listens for BOOT_COMPLETED. */
	private void install(String pkg, String label, boolean system, String bootReceiver) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.name = label;
		pi.applicationInfo.nonLocalizedLabel = label;
		// The system flag decides whether the screens treat the app as a user app or a system app.
		pi.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED | (system ? ApplicationInfo.FLAG_SYSTEM : 0);
		shadowOf(app.getPackageManager()).installPackage(pi);
		shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
		if (bootReceiver != null) {
			ComponentName cn = new ComponentName(pkg, bootReceiver);
			shadowOf(app.getPackageManager()).addReceiverIfNotPresent(cn);
			// With this filter, the receiver is returned by queries for BOOT_COMPLETED receivers.
			shadowOf(app.getPackageManager()).addIntentFilterForReceiver(cn, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
		}
	}

	// ---- AccelerateHistoryActivity ----

	private void storeHistory(String time, int memory, int acceleration) {
		AccelerationHistory h = new AccelerationHistory();
		h.time = time;
		h.memory = memory;
		h.acceleration = acceleration;
		new DBReadHistory(app).insert(h);
	}

	@Test
	public void historyListsStoredRowsWithRunCountAndMemoryTotal() throws Exception {
		storeHistory("2024-05-01 08:00", 30, 5);
		storeHistory("2024-05-02 09:30", 12, 3);
		final AccelerateHistoryActivity a = Robolectric.buildActivity(AccelerateHistoryActivity.class).setup().get();
		waitFor(() -> adapter(a, R.id.list).getCount() == 2);

		// Two stored runs; the memory total is 30 + 12 = 42.
		assertEquals("2次", text(a, R.id.history_acceleration));
		assertEquals("42M", text(a, R.id.history_memory));
		// Position 0 holds the row stored last, so the newest row comes first.
		View newest = row(a, R.id.list, 0);
		assertEquals("2024-05-02 09:30", text(newest, R.id.time));
		assertEquals("释放内存12M", text(newest, R.id.memory));
		assertEquals("结束进程:3个", text(newest, R.id.acceleration));
	}

	@Test
	public void historyClearAsksFirstOkEmptiesCancelKeeps() throws Exception {
		storeHistory("2024-05-01 08:00", 30, 5);
		final AccelerateHistoryActivity a = Robolectric.buildActivity(AccelerateHistoryActivity.class).setup().get();
		waitFor(() -> adapter(a, R.id.list).getCount() == 1);

		a.findViewById(R.id.btn_clear).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.cancel).performClick();
		// Idles long enough for the dismissal to run before the dialog and the list are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(dialog.isShowing());
		assertEquals(1, adapter(a, R.id.list).getCount());

		a.findViewById(R.id.btn_clear).performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.ok).performClick();
		waitFor(() -> adapter(a, R.id.list).getCount() == 0);
		assertFalse(dialog.isShowing());
		assertEquals("加速记录已清空", ShadowToast.getTextOfLatestToast());
		assertEquals("0次", text(a, R.id.history_acceleration));
		assertEquals("0M", text(a, R.id.history_memory));
		// Once cleared, the database returns null rather than an empty list.
		assertNull(new DBReadHistory(app).getAllData());
	}

	// ---- AccelerateBootActivity ----

	private static final String ALARM = "com.example.alarm";
	private static final String ALARM_BOOT = "com.example.alarm.BootReceiver";

	private AccelerateBootActivity openBoot() {
		return Robolectric.buildActivity(AccelerateBootActivity.class).setup().get();
	}

	@Test
	public void bootListsAUserAppsReceiverAndBanningItDisablesAndStoresIt() throws Exception {
		install(ALARM, "闹钟", false, ALARM_BOOT);
		install("com.android.clock", "时钟", true, "com.android.clock.Boot");
		final AccelerateBootActivity a = openBoot();
		shown(a, R.id.list, () -> {});
		// Two entries: a header at position 0, whose item is the status text, and the user app's
		// receiver. The system app's receiver is not listed.
		assertEquals(2, adapter(a, R.id.list).getCount());
		assertEquals("允许开机启动", adapter(a, R.id.list).getItem(0));
		final View line = row(a, R.id.list, 1);
		assertEquals("闹钟", text(line, R.id.pkgname));
		assertEquals(ALARM_BOOT, text(line, R.id.cmpname));

		View allowed = line.findViewById(R.id.button);
		assertFalse(allowed.isSelected());

		// Banning runs pm disable as package/receiver and stores the key as package#receiver.
		shown(a, R.id.list, () -> line.findViewById(R.id.button).performClick());
		assertEquals("已禁止开机启动", adapter(a, R.id.list).getItem(0));
		// 已禁止的一行，按钮是选中的，画得与允许的不一样
		View banned = row(a, R.id.list, 1).findViewById(R.id.button);
		assertTrue(banned.isSelected());
		assertNotEquals(((ColorDrawable) allowed.getBackground().getCurrent()).getColor(),
				((ColorDrawable) banned.getBackground().getCurrent()).getColor());

		// The count stays the same, so the banned receiver is still listed, with a different look.
		assertEquals(2, adapter(a, R.id.list).getCount());
		assertTrue(Su.commands.contains("pm disable " + ALARM + "/" + ALARM_BOOT));
		assertTrue(prefs("bootbancmpname").contains(ALARM + "#" + ALARM_BOOT));
	}

	@Test
	public void bootBanAllBansEveryListedReceiver() throws Exception {
		install(ALARM, "闹钟", false, ALARM_BOOT);
		install("com.example.chat", "聊天", false, "com.example.chat.Start");
		final AccelerateBootActivity a = openBoot();
		shown(a, R.id.list, () -> {});
		// The header plus two user-app receivers.
		assertEquals(3, adapter(a, R.id.list).getCount());

		shown(a, R.id.list, () -> a.findViewById(R.id.boot_ban_all).performClick());
		assertEquals("已禁止开机启动", adapter(a, R.id.list).getItem(0));

		assertEquals(3, adapter(a, R.id.list).getCount());
		// The stored keys are exactly the two listed receivers.
		assertEquals(new java.util.HashSet<String>(Arrays.asList(ALARM + "#" + ALARM_BOOT,
				"com.example.chat#com.example.chat.Start")), prefs("bootbancmpname").getAll().keySet());
		assertTrue(Su.commands.contains("pm disable com.example.chat/com.example.chat.Start"));
	}

	@Test
	public void bootStoredBanIsListedAndTappingItAllowsItAgain() throws Exception {
		// 已被 pm disable 的接收器不再出现在查询结果里，只剩保存的记录
		install(ALARM, "闹钟", false, null);
		// The stored value is empty; the screen uses only the key.
		prefs("bootbancmpname").edit().putString(ALARM + "#" + ALARM_BOOT, "").commit();
		final AccelerateBootActivity a = openBoot();
		shown(a, R.id.list, () -> {});
		assertEquals(2, adapter(a, R.id.list).getCount());
		assertEquals("已禁止开机启动", adapter(a, R.id.list).getItem(0));

		assertTrue(row(a, R.id.list, 1).findViewById(R.id.button).isSelected());
		shown(a, R.id.list, () -> row(a, R.id.list, 1).findViewById(R.id.button).performClick());
		assertEquals("允许开机启动", adapter(a, R.id.list).getItem(0));
		assertFalse(row(a, R.id.list, 1).findViewById(R.id.button).isSelected());

		// Allowing it again runs pm enable and removes the stored key.
		assertTrue(Su.commands.contains("pm enable " + ALARM + "/" + ALARM_BOOT));
		assertTrue(prefs("bootbancmpname").getAll().isEmpty());
	}

	@Test
	public void bootWithoutRootShowsTheRootNoticeAndBansNothing() throws Exception {
		Su.root = false;
		install(ALARM, "闹钟", false, ALARM_BOOT);
		final AccelerateBootActivity a = openBoot();
		// Without root, the screen opens a notice dialog as soon as it is created.
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertTrue(text(notice.getWindow().getDecorView(), R.id.bootaccelerate_root_message).contains("未开启ROOT权限"));
		shown(a, R.id.list, () -> {});
		assertEquals(2, adapter(a, R.id.list).getCount());

		// Neither a single tap nor ban-all changes the header or the stored bans; each only shows
		// the root-needed toast.
		row(a, R.id.list, 1).findViewById(R.id.button).performClick();
		a.findViewById(R.id.boot_ban_all).performClick();

		assertEquals("该操作需要root权限", ShadowToast.getTextOfLatestToast());
		assertEquals("允许开机启动", adapter(a, R.id.list).getItem(0));
		assertTrue(prefs("bootbancmpname").getAll().isEmpty());
	}

	@Test
	public void bootListsChangeOnlyOnTheMainThread() throws Exception {
		install(ALARM, "闹钟", false, ALARM_BOOT);
		final AccelerateBootActivity a = openBoot();
		shown(a, R.id.list, () -> {});
		final Adapter adapter = adapter(a, R.id.list);
		install("com.example.chat", "聊天", false, "com.example.chat.Start");

		// Each step checks that the count is unchanged right after the workers finish and changes
		// only after the main looper idles, so the list is changed only on the main thread.
		a.findViewById(R.id.boot_refresh_list).performClick();
		ClearUserDataTest.workersDone(AccelerateBootActivity.class);
		assertEquals(2, adapter.getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, adapter.getCount());

		row(a, R.id.list, 1).findViewById(R.id.button).performClick();
		ClearUserDataTest.workersDone(AccelerateBootActivity.class);
		assertEquals("允许开机启动", adapter.getItem(0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已禁止开机启动", adapter.getItem(0));
		assertEquals(4, adapter.getCount());

		a.findViewById(R.id.boot_ban_all).performClick();
		ClearUserDataTest.workersDone(AccelerateBootActivity.class);
		assertEquals(4, adapter.getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, adapter.getCount());
		assertEquals("已禁止开机启动", adapter.getItem(0));
	}

	@Test
	public void bootLastBootTimeReadsInMinutesAndSeconds() {
		// 没有记录时
		assertEquals("暂无记录", text(openBoot(), R.id.boot_last_time));
		// 手机上保存的上次开机用时(毫秒)
		prefs("config").edit().putLong("lastboottime", 83500L).commit();
		// 83500 ms is 83 s, shown as 1 minute 23 seconds; the leftover 500 ms is dropped.
		assertEquals("1分23秒", text(openBoot(), R.id.boot_last_time));
		prefs("config").edit().putLong("lastboottime", 45000L).commit();
		// Under a minute, only seconds are shown.
		assertEquals("45秒", text(openBoot(), R.id.boot_last_time));
	}

	// ---- WhitelistActivity ----

	private void run(String pkg, int pid, int pssKb) {
		// Adds to the existing process list instead of replacing it, so earlier calls keep their
		// processes.
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[] { pkg });
		List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<ActivityManager.RunningAppProcessInfo>(
				((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses());
		list.add(p);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
		Pss.kb.put(pid, pssKb);
	}

	@Test
	public void whitelistListsUserAppsLargestFirstAndTickingMovesThem() throws Exception {
		install("com.example.notes", "便签", false, null);
		install("com.example.music", "音乐", false, null);
		install("com.android.phone", "电话", true, null);
		run("com.example.notes", 101, 2000);
		run("com.example.music", 102, 5000);
		run("com.android.phone", 103, 9000);
		final WhitelistActivity a = Robolectric.buildActivity(WhitelistActivity.class).setup().get();
		// 本应用也是用户应用，内存为0排在最后
		shown(a, R.id.whitelist_list, () -> {});
		// Four rows: the header, music, notes and this app itself. The system phone app is left
		// out.
		assertEquals(4, adapter(a, R.id.whitelist_list).getCount());

		assertEquals("可清理:3个", text(row(a, R.id.whitelist_list, 0), R.id.title));
		// The header counts 2000 + 5000 = 7000 KB and shows whole megabytes: 7000 / 1024 = 6.8,
		// shown as 6.0.
		assertEquals("占用内存：6.0M", text(row(a, R.id.whitelist_list, 0), R.id.title1));
		assertEquals("音乐", text(row(a, R.id.whitelist_list, 1), R.id.pkgname));
		// Sizes are cut off, not rounded: 5000 KB / 1024 = 4.88 shows as 4.8MB, and 2000 KB gives
		// 1.95, shown as 1.9MB.
		assertEquals("4.8MB", text(row(a, R.id.whitelist_list, 1), R.id.size));
		final View notes = row(a, R.id.whitelist_list, 2);
		assertEquals("便签", text(notes, R.id.pkgname));
		assertEquals("1.9MB", text(notes, R.id.size));
		assertEquals("0.0KB", text(row(a, R.id.whitelist_list, 3), R.id.size));

		// Ticking a box adds a whitelist section above the cleanable one, so there are five rows:
		// two headers and three apps. The package is stored with the value 1.
		shown(a, R.id.whitelist_list, () -> notes.findViewById(R.id.whitelist_item_cb).performClick());
		assertEquals(5, adapter(a, R.id.whitelist_list).getCount());
		assertEquals("1", prefs(WhitelistActivity.SHARED_NAME_WHITELIST).getString("com.example.notes", null));
		assertEquals("白名单:1个", text(row(a, R.id.whitelist_list, 0), R.id.title));
		assertEquals("便签", text(row(a, R.id.whitelist_list, 1), R.id.pkgname));
		assertEquals("可清理:2个", text(row(a, R.id.whitelist_list, 2), R.id.title));

		row(a, R.id.whitelist_list, 1).findViewById(R.id.whitelist_item_cb).performClick();
		shown(a, R.id.whitelist_list, () -> {});
		assertEquals(4, adapter(a, R.id.whitelist_list).getCount());
		// Unticking stores 0 instead of removing the key, and notes goes back to its place by
		// size.
		assertEquals("0", prefs(WhitelistActivity.SHARED_NAME_WHITELIST).getString("com.example.notes", null));
		assertEquals("可清理:3个", text(row(a, R.id.whitelist_list, 0), R.id.title));
		assertEquals("便签", text(row(a, R.id.whitelist_list, 2), R.id.pkgname));
	}

	@Test
	public void whitelistListsChangeOnlyOnTheMainThread() throws Exception {
		install("com.example.notes", "便签", false, null);
		run("com.example.notes", 101, 2000);
		WhitelistActivity a = Robolectric.buildActivity(WhitelistActivity.class).setup().get();
		// 读取线程已读完，主线程还没处理它发来的消息：列表还不能变
		ClearUserDataTest.workersDone(WhitelistActivity.class);
		assertEquals(0, adapter(a, R.id.whitelist_list).getCount());
		shadowOf(Looper.getMainLooper()).idle();
		// The header, notes and this app.
		assertEquals(3, adapter(a, R.id.whitelist_list).getCount());

		View box = row(a, R.id.whitelist_list, 1).findViewById(R.id.whitelist_item_cb);
		box.performClick();
		ClearUserDataTest.workersDone(WhitelistActivity.class);
		assertEquals(3, adapter(a, R.id.whitelist_list).getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, adapter(a, R.id.whitelist_list).getCount());
		// 快速连点两下：来回各移一次，不重复
		box.performClick();
		box.performClick();
		ClearUserDataTest.workersDone(WhitelistActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// box is the row view captured before the first move. The two extra clicks cancel out, so
		// notes stays whitelisted.
		assertEquals(4, adapter(a, R.id.whitelist_list).getCount());
		assertEquals("白名单:1个", text(row(a, R.id.whitelist_list, 0), R.id.title));
		assertEquals("1", prefs(WhitelistActivity.SHARED_NAME_WHITELIST).getString("com.example.notes", null));
	}

	// ---- HomeShortcutActivity ----

	@Test
	public void widgetSlotChoiceIsStoredShownAndTheWidgetRedraws() throws Exception {
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int widgetId = widgets.createWidget(AppWidgetProviderOptimizer.class, R.layout.appwidget_provider_inital);
		// Removes the services started when the widget was placed, so the next one taken is the
		// one caused by the spinner.
		while (shadowOf(app).getNextStartedService() != null) {
			// 放置小部件时的更新
		}
		HomeShortcutActivity a = Robolectric.buildActivity(HomeShortcutActivity.class).setup().get();
		assertEquals(R.drawable.appwidget_wifi_close, drawableOf(a.findViewById(R.id.shortcut_image1)));

		((Spinner) a.findViewById(R.id.shortcut_spinner1)).setSelection(AppWidgetProviderOptimizer.TYPE_OPTIMIZER);
		shadowOf(Looper.getMainLooper()).idle();

		// The chosen type is stored under the slot's key.
		assertEquals(AppWidgetProviderOptimizer.TYPE_OPTIMIZER, prefs("shortcut_list").getInt("shortcut_button1", -1));
		assertEquals(R.drawable.appwidget_optimizer_open, drawableOf(a.findViewById(R.id.shortcut_image1)));
		// 小部件收到广播后由 ShortcutService 重绘
		Intent service = shadowOf(app).getNextStartedService();
		assertNotNull(service);
		// The service is created and started by hand. The widget is then polled with waitFor
		// instead of checked once.
		Robolectric.buildService(ShortcutService.class, service).create().startCommand(0, 1);
		waitFor(() -> drawableOf(widgets.getViewFor(widgetId).findViewById(R.id.appwidget_image1)) == R.drawable.appwidget_optimizer_open);
	}

	private static int drawableOf(View image) {
		android.graphics.drawable.Drawable d = ((ImageView) image).getDrawable();
		// The resource id the drawable was loaded from, or 0 when the image has none.
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	// ---- MyAppActivity ----

	@Test
	public void recommendedAppsTabsShowEachKindAndATapStartsTheDownload() {
		SuggestAppServer.add("天气", SuggestAppServer.KIND_APP, "http://127.0.0.1:1/w.png", "http://127.0.0.1:1/weather.apk");
		SuggestAppServer.add("赛车", SuggestAppServer.KIND_GAME, "http://127.0.0.1:1/r.png", "http://127.0.0.1:1/race.apk");
		MyAppActivity a = Robolectric.buildActivity(MyAppActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list_myapp);
		assertEquals("精品推荐", text(a, R.id.tv_title));
		// The default tab lists only the entries of the app kind.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("天气", text(row(a, R.id.list_myapp, 0), R.id.ItemText));
		assertTrue(a.findViewById(R.id.btn_app).isSelected());

		a.findViewById(R.id.btn_game).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("赛车", text(row(a, R.id.list_myapp, 0), R.id.ItemText));
		assertTrue(a.findViewById(R.id.btn_game).isSelected());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_bottom_game).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_bottom_app).getVisibility());

		list.performItemClick(row(a, R.id.list_myapp, 0), 0, 0);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The download notification uses the apk URL's hashCode as its id, and its title is the
		// entry name plus .apk.
		Notification n = shadowOf(nm).getNotification("http://127.0.0.1:1/race.apk".hashCode());
		assertEquals("赛车.apk", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		a.findViewById(R.id.btn_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void networkScreenOpens() {
		// Checks only that the screen opens without finishing itself.
		assertFalse(Robolectric.buildActivity(NetworkoperActivity.class).setup().get().isFinishing());
	}
}
