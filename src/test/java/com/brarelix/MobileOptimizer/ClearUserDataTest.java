/*
 * Drives the private-data clearing screen under Robolectric. Each test seeds the clipboard, SMS,
 * contact or call-log providers through the application, builds the activity and clicks its
 * buttons. It then checks the rows, counters and dialogs, and what is left in the providers. The
 * screen loads and deletes on worker threads and hands results back to the main looper, so tests
 * alternate between running that looper and waiting. The static helpers are shared with
 * DetailSmsTest and FullGalleryTest.
 */
package com.brarelix.MobileOptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarelix.MobileOptimizer.view.ScrollLayout;

/** The private-data screen: history, SMS and call-log pages and their switching. */
@RunWith(RobolectricTestRunner.class)
public class ClearUserDataTest {

	private Application app;
	private ClearUserDataActivity activity;

	@Before
	public void setUp() {
		app = Phone.give();
	}

	private void start() {
		// setup() takes the activity through create, start and resume with a visible window; tests
		// call this only after seeding, because the pages read the providers when they load.
		activity = Robolectric.buildActivity(ClearUserDataActivity.class).setup().get();
	}

	/** Idles the main looper until the condition holds (the screen's loaders run on threads). */
	public static void until(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			// The looper is idled before every check, so results the workers posted are applied
			// first; a condition that already holds returns after one pass.
			ShadowLooper.idleMainLooper();
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(5);
		}
	}

	/** Waits for the latest progress dialog to close. */
	static void loaded() throws Exception {
		// A dialog must already have been shown, since getLatestDialog is dereferenced at once;
		// tests call this right after the click that opens a loading page or confirms a delete.
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Runs the main looper one task at a time until a loading dialog shows, then waits for the
	 * screen's worker threads to end: what they post to the main thread is still queued.
	 */
	static void workersDone(Class<?> screen) throws Exception {
		long end = System.currentTimeMillis() + 8000;
		// Runs a single main-looper task per pass instead of idling, so it stops as soon as the
		// progress dialog is up and leaves the tasks the workers post later still queued; the
		// assert bounds this to 8 s.
		while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing())) {
			assertTrue(System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Worker threads are recognised as instances of a Thread subclass declared inside the
		// screen class; a plain Thread running a Runnable has no enclosing class and is not
		// joined.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getEnclosingClass() == screen) {
				t.join(8000);
			}
		}
	}

	/** Each row of the list as the adapter draws it. */
	public static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<View>();
		// A null adapter yields an empty list; passing null as convertView makes the adapter build
		// a new row per position, so the rows are separate views.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * box becomes the last segment of the SMS URI, e.g. inbox or sent; date is in milliseconds and
	 * fixes the order of rows.
	 */
	static void sms(Context c, String box, String address, String body, long date) {
		ContentValues v = new ContentValues();
		v.put("address", address);
		v.put("body", body);
		v.put("date", date);
		c.getContentResolver().insert(Uri.parse("content://sms/" + box), v);
	}

	/**
	 * Registers a name for a number on the phone-lookup URI, which is how the SMS page shows Alice
	 * instead of 13800000001.
	 */
	static void contact(Context c, String name, String number) {
		ContentValues v = new ContentValues();
		v.put("display_name", name);
		v.put("number", number);
		c.getContentResolver().insert(Uri.parse("content://com.android.contacts/phone_lookup"), v);
	}

	private void call(String number, String name, long date) {
		ContentValues v = new ContentValues();
		v.put(CallLog.Calls.NUMBER, number);
		v.put(CallLog.Calls.CACHED_NAME, name);
		v.put(CallLog.Calls.DATE, date);
		v.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
	}

	static int count(Context c, Uri uri) {
		Cursor cursor = c.getContentResolver().query(uri, null, null, null, null);
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	@Test
	public void historyPageClearsTheCheckedClipboard() throws Exception {
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText("secret");
		start();
		// Baseline of dialogs already shown, so the check counts only dialogs the unchecked click
		// would open.
		int dialogs = ShadowDialog.getShownDialogs().size();

		// With the clipboard box unchecked the clear button must do nothing: no dialog, no toast,
		// clipboard unchanged.
		activity.findViewById(R.id.btn_start_clear_history).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("secret", clip.getText().toString());

		activity.findViewById(R.id.cbox_clipboard).performClick();
		activity.findViewById(R.id.btn_start_clear_history).performClick();
		until(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", clip.getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void smsPageListsConversationsAndDeletesTheSelected() throws Exception {
		contact(app, "Alice", "13800000001");
		sms(app, "inbox", "13800000001", "hi", 1000);
		sms(app, "sent", "13800000001", "ok", 3000);
		sms(app, "inbox", "10086", "bill", 2000);
		start();
		activity.findViewById(R.id.btn_clearmsg).performClick();
		loaded();

		ListView list = (ListView) activity.findViewById(R.id.list_msgdata);
		// Conversations come newest first: Alice's latest message is at 3000 against 2000 for
		// 10086, so she is row 0, shown as name(message count) with the latest body ok, the sent
		// one.
		List<View> rows = rows(list);
		assertEquals(2, rows.size());
		assertEquals("Alice(2)", text(rows.get(0), R.id.tv_sms_number));
		assertEquals("ok", text(rows.get(0), R.id.tv_sms_content));
		assertEquals("10086(1)", text(rows.get(1), R.id.tv_sms_number));
		// tv_msg_nos counts conversations (2); tv_msg_counts counts messages (3).
		assertEquals("2", text(activity.getWindow().getDecorView(), R.id.tv_msg_nos));
		assertEquals("3", text(activity.getWindow().getDecorView(), R.id.tv_msg_counts));

		// 未选中时删除不弹确认框
		int dialogs = ShadowDialog.getShownDialogs().size();
		activity.findViewById(R.id.btn_start_clear_msg).performClick();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		activity.findViewById(R.id.cbox_msg_sall).performClick();
		activity.findViewById(R.id.btn_start_clear_msg).performClick();
		confirm();
		// 重新读取的线程已读完：列表只在主线程随刷新一起变
		workersDone(ClearUserDataActivity.class);
		// Still 2 rows although the worker has reread the provider, because its refresh is queued
		// on the main looper; loaded then runs it.
		assertEquals(2, list.getAdapter().getCount());
		loaded();
		assertEquals(0, count(app, Uri.parse("content://sms/conversations")));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("0", text(activity.getWindow().getDecorView(), R.id.tv_msg_counts));
	}

	@Test
	public void callLogPageDeletesExactlyTheCheckedCalls() throws Exception {
		call("13800000001", "Alice", 3000);
		call("10086", null, 2000);
		call("13900000002", "Bob", 1000);
		start();
		activity.findViewById(R.id.btn_clearcalllog).performClick();
		loaded();

		ListView list = (ListView) activity.findViewById(R.id.list_calldata);
		List<View> rows = rows(list);
		assertEquals(3, rows.size());
		assertEquals("Alice", text(rows.get(0), R.id.tv_call_name));
		assertEquals("13800000001", text(rows.get(0), R.id.tv_call_number));
		assertEquals(View.GONE, rows.get(1).findViewById(R.id.tv_call_name).getVisibility());
		assertEquals("10086", text(rows.get(1), R.id.tv_call_number));
		// 滚动时复用无名来电的行：下一位来电者的名字照样显示
		View reused = list.getAdapter().getView(2, rows.get(1), list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_call_name).getVisibility());
		assertEquals("Bob", text(reused, R.id.tv_call_name));
		assertEquals("3", text(activity.getWindow().getDecorView(), R.id.tv_call_nos));

		// Checks Alice and Bob through the detached rows from rows(); the delete leaving only
		// 10086 shows these clicks reach the screen's selection.
		rows.get(0).findViewById(R.id.cbox_item).performClick();
		rows.get(2).findViewById(R.id.cbox_item).performClick();
		activity.findViewById(R.id.btn_start_clear_calllog).performClick();
		// 取消：什么都不删
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(3, count(app, CallLog.Calls.CONTENT_URI));

		activity.findViewById(R.id.btn_start_clear_calllog).performClick();
		confirm();
		workersDone(ClearUserDataActivity.class);
		// As in the SMS test, all 3 rows stay until loaded runs the queued refresh.
		assertEquals(3, list.getAdapter().getCount());
		loaded();
		// Only the unchecked call remains, in the provider, the reloaded list and its counter.
		Cursor left = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
		assertEquals(1, left.getCount());
		left.moveToFirst();
		assertEquals("10086", left.getString(left.getColumnIndex(CallLog.Calls.NUMBER)));
		left.close();
		rows = rows(list);
		assertEquals(1, rows.size());
		assertEquals("10086", text(rows.get(0), R.id.tv_call_number));
		assertEquals("1", text(activity.getWindow().getDecorView(), R.id.tv_call_nos));
	}

	private void assertPage(int page, int title) {
		ScrollLayout scroll = (ScrollLayout) activity.findViewById(R.id.scrolllayout);
		assertEquals(page, scroll.getCurScreen());
		assertEquals(title, shadowOf(((ImageView) activity.findViewById(R.id.img_title_lable))
				.getDrawable()).getCreatedFromResId());
		assertEquals(page == 0, activity.findViewById(R.id.btn_clearhistory).isSelected());
		assertEquals(page == 1, activity.findViewById(R.id.btn_clearmsg).isSelected());
		assertEquals(page == 2, activity.findViewById(R.id.btn_clearcalllog).isSelected());
		// 显示中的页的按钮与另外两个画得不一样
		int[] buttons = { R.id.btn_clearhistory, R.id.btn_clearmsg, R.id.btn_clearcalllog };
		for (int i = 0; i < buttons.length; i++) {
			// Each button is compared with the next page's button, never the shown one: for page 0
			// that is btn_clearmsg, so only btn_clearhistory may differ and the other two share
			// one colour.
			assertEquals(i == page, color(buttons[i]) != color(buttons[(page + 1) % 3]));
		}
	}

	private int color(int id) {
		// getCurrent returns the drawable for the view's present state, so selection shows up as a
		// colour; that drawable must be a ColorDrawable.
		return ((ColorDrawable) activity.findViewById(id).getBackground().getCurrent()).getColor();
	}

	/** A quick horizontal drag across the page, from fromX to toX. */
	private void swipe(float fromX, float toX) {
		View scroll = activity.findViewById(R.id.scrolllayout);
		long t = SystemClock.uptimeMillis();
		float y = scroll.getHeight() / 2f;
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 4; i++) {
			// Four evenly spaced moves over 50 ms in all; for w = 480 a swipe from 432 to 48
			// passes 336, 240, 144 and 48.
			float x = fromX + (toX - fromX) * i / 4;
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void buttonsAndSwipesSwitchPages() throws Exception {
		start();
		assertPage(0, R.drawable.title_history_lable);

		activity.findViewById(R.id.btn_clearcalllog).performClick();
		assertPage(2, R.drawable.title_callog_lable);
		loaded();
		activity.findViewById(R.id.btn_clearhistory).performClick();
		assertPage(0, R.drawable.title_history_lable);

		int w = activity.findViewById(R.id.scrolllayout).getWidth();
		assertTrue(w > 0);
		// Dragging right to left moves to the next page, SMS, which also loads.
		swipe(w * 0.9f, w * 0.1f);
		assertPage(1, R.drawable.title_sms_lable);
		loaded();
		swipe(w * 0.1f, w * 0.9f);
		assertPage(0, R.drawable.title_history_lable);
		// 第一页不能再向右翻
		swipe(w * 0.1f, w * 0.9f);
		assertPage(0, R.drawable.title_history_lable);
	}
}
