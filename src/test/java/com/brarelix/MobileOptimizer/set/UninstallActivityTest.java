/*
 * Adds fake packages with PackageStats to the shadow package manager, opens UninstallActivity, and
 * waits through ClearUserDataTest.until for the list and then the sizes, which load off the test
 * thread. Checking apps and pressing the button should start one ACTION_DELETE per app, one at a
 * time. removed() acts out the system uninstaller finishing, after which the screen is expected to
 * drop that row and ask for the next checked app. The system app Radio is installed too, but it is
 * expected never to be listed.
 */
package com.brarelix.MobileOptimizer.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.brarelix.MobileOptimizer.ClearUserDataTest;
import com.brarelix.MobileOptimizer.Phone;
import com.brarelix.MobileOptimizer.R;
import com.brarelix.MobileOptimizer.data.AppMessage;

/** Batch uninstall: the user apps with their sizes, uninstalled one after another. */
@RunWith(RobolectricTestRunner.class)
public class UninstallActivityTest {

	private Application app;
	private ShadowPackageManager pm;
	private UninstallActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		app = Phone.give();
		pm = shadowOf(app.getPackageManager());
		// 大小线程每个应用最多等主线程5秒：先在没有用户应用时开一次本界面，免得冷启动的耗时吃掉这5秒
		ActivityController<UninstallActivity> warm = Robolectric.buildActivity(UninstallActivity.class).setup();
		ClearUserDataTest.until(() -> ((ListView) warm.get().findViewById(R.id.apps_list)).getAdapter() != null);
		// Destroyed before the installs, so the packages below are seen only by the screens the
		// tests open.
		warm.destroy();
		install("org.notes", "Notes", 0, 2000000);
		install("org.chess", "Chess", 0, 500000);
		// Radio carries FLAG_SYSTEM and is expected to stay off the list: start() waits for two
		// rows, or three once Maps is added.
		install("com.vendor.radio", "Radio", ApplicationInfo.FLAG_SYSTEM, 800000);
	}

	/**
	 * Every package is marked installed, and data 900000 and cache 100000 are added to its code
	 * size: Notes totals 3,000,000 bytes, expected as 3.00 MB, and Chess totals 1,500,000,
	 * expected as 1.50 MB.
	 */
	private void install(String pkg, String label, int flags, long code) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
		PackageStats stats = new PackageStats(pkg);
		stats.codeSize = code;
		stats.dataSize = 900000;
		stats.cacheSize = 100000;
		pm.addPackage(info, stats);
	}

	private List<View> start() throws Exception {
		return start(2);
	}

	/** Starts the screen and waits for the list of that many apps and then the sizes. */
	private List<View> start(int apps) throws Exception {
		activity = Robolectric.buildActivity(UninstallActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.apps_list);
		// The list appears before its sizes are filled in, so the wait also needs the second row's
		// size text, which requires at least two rows.
		ClearUserDataTest.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == apps
				&& text(rows().get(1), R.id.uninstall_size).length() > 0);
		return rows();
	}

	private List<View> rows() {
		return ClearUserDataTest.rows(list);
	}

	private static String text(View row, int id) {
		return ClearUserDataTest.text(row, id);
	}

	private void assertDeleteAsked(String pkg) {
		// Each uninstall shows up as a started ACTION_DELETE activity with data package:<name>;
		// getNextStartedActivity also takes it off the queue.
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, i.getAction());
		assertEquals("package:" + pkg, i.getDataString());
	}

	private void removed(String pkg) {
		// The package leaves the package manager before the removal broadcast runs on the idled
		// main looper, so the screen sees it gone when it moves on.
		pm.removePackage(pkg);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void listsUserAppsAndUninstallsTheCheckedInTurn() throws Exception {
		List<View> rows = start();
		assertEquals("Notes", text(rows.get(0), R.id.uninstall_label));
		assertEquals("3.00 MB", text(rows.get(0), R.id.uninstall_size));
		assertEquals("Chess", text(rows.get(1), R.id.uninstall_label));
		assertEquals("1.50 MB", text(rows.get(1), R.id.uninstall_size));

		rows.get(0).findViewById(R.id.uninstall_item_cb).performClick();
		rows.get(1).findViewById(R.id.uninstall_item_cb).performClick();
		activity.findViewById(R.id.uninstall_btn).performClick();
		// Notes is asked for first, and the next app is asked for only after the removal of Notes
		// is seen.
		assertDeleteAsked("org.notes");

		// 系统的卸载界面盖在本界面上：两次卸载之间列表不重画
		removed("org.notes");
		// The removed app's row is dropped without reloading, and Chess is asked for at once.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Chess", ((AppMessage) list.getAdapter().getItem(0)).label);
		assertDeleteAsked("org.chess");

		removed("org.chess");
		assertEquals(0, list.getAdapter().getCount());
		// Nothing more is started once no checked app is left.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void anUncheckedAppIsNotUninstalled() throws Exception {
		View notes = start().get(0).findViewById(R.id.uninstall_item_cb);
		notes.performClick();
		rows().get(1).findViewById(R.id.uninstall_item_cb).performClick();
		// The second click on Notes clears its check, so only Chess is uninstalled.
		notes.performClick();
		activity.findViewById(R.id.uninstall_btn).performClick();
		assertDeleteAsked("org.chess");
	}

	@Test
	public void checkedAppsAlreadyGoneAreSkippedAtOnce() throws Exception {
		install("org.maps", "Maps", 0, 700000);
		for (View row : start(3)) {
			row.findViewById(R.id.uninstall_item_cb).performClick();
		}
		// 勾选后在别处卸载了的应用：按下按钮时立即跳过它，卸载下一个
		pm.removePackage("org.notes");
		long t = System.nanoTime();
		activity.findViewById(R.id.uninstall_btn).performClick();
		// Skipping an app that is already gone must not wait on anything: the click has to return
		// within 1,500,000,000 ns, i.e. 1.5 s.
		assertTrue(System.nanoTime() - t < 1500000000L);
		assertDeleteAsked("org.chess");

		// 卸载完成的广播到来时，剩下勾选的应用也已不在
		pm.removePackage("org.maps");
		removed("org.chess");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aLoadErrorClosesTheProgressDialog() throws Exception {
		// 图标画不出来的应用让读取线程出错
		install("org.broken", "Broken", 0, 1000);
		pm.setApplicationIcon("org.broken", new ColorDrawable() {
			@Override
			public void draw(Canvas canvas) {
				throw new IllegalStateException("bad icon");
			}
		});
		// Taken before opening, so the check below looks at the dialog that this opening shows,
		// not one left over from the warm-up screen.
		Dialog warm = ShadowDialog.getLatestDialog();
		Robolectric.buildActivity(UninstallActivity.class).setup();
		ClearUserDataTest.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.uninstall_get_data_err), ShadowToast.getTextOfLatestToast());
		Dialog pd = ShadowDialog.getLatestDialog();
		assertTrue(pd != warm);
		// After the load error, the toast names the failure and the progress dialog is no longer
		// showing.
		assertFalse(pd.isShowing());
	}
}
