/*
 * Follows one SMS conversation from the private-data screen into its detail screen and back. The
 * test clicks the first conversation, builds the detail activity from the captured intent and
 * deletes one message. It then delivers the detail's result to the first screen and checks that it
 * reloads.
 */
package com.brarelix.MobileOptimizer;

import static com.brarelix.MobileOptimizer.ClearUserDataTest.confirm;
import static com.brarelix.MobileOptimizer.ClearUserDataTest.count;
import static com.brarelix.MobileOptimizer.ClearUserDataTest.loaded;
import static com.brarelix.MobileOptimizer.ClearUserDataTest.rows;
import static com.brarelix.MobileOptimizer.ClearUserDataTest.sms;
import static com.brarelix.MobileOptimizer.ClearUserDataTest.text;
import static com.brarelix.MobileOptimizer.ClearUserDataTest.workersDone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

/** The SMS detail screen, opened from the private-data screen's SMS page. */
@RunWith(RobolectricTestRunner.class)
public class DetailSmsTest {

	@Test
	public void readsMessagesDeletesTheCheckedOneAndTheSmsPageReloads() throws Exception {
		// Alice's three messages are all later than the one from 10086, so her conversation is row
		// 0 of the SMS page.
		Application app = Phone.give();
		ClearUserDataTest.contact(app, "Alice", "13800000001");
		sms(app, "inbox", "13800000001", "hi", 1000);
		sms(app, "sent", "13800000001", "ok", 2000);
		sms(app, "inbox", "13800000001", "bye", 3000);
		sms(app, "inbox", "10086", "bill", 500);

		ClearUserDataActivity clear = Robolectric.buildActivity(ClearUserDataActivity.class).setup().get();
		clear.findViewById(R.id.btn_clearmsg).performClick();
		loaded();
		ListView convers = (ListView) clear.findViewById(R.id.list_msgdata);
		convers.performItemClick(convers.getAdapter().getView(0, null, convers), 0, 0);
		ShadowActivity.IntentForResult started = shadowOf(clear).getNextStartedActivityForResult();
		assertEquals(DetailSmsConversActivity.class.getName(), started.intent.getComponent().getClassName());
		// The telno extra carries the row label with its count, not the bare number.
		assertEquals("Alice(3)", started.intent.getStringExtra("telno"));

		// Built from the captured intent so the detail screen receives its extras, including
		// conversation_id.
		ActivityController<DetailSmsConversActivity> detail = Robolectric.buildActivity(
				DetailSmsConversActivity.class, started.intent).setup();
		Activity d = detail.get();
		loaded();
		ListView list = (ListView) d.findViewById(R.id.list_msgdata);
		List<View> rows = rows(list);
		assertEquals(3, rows.size());
		// Detail rows run oldest first; received messages are prefixed with the contact name and
		// sent ones with a fixed label.
		assertEquals("Alice :hi", text(rows.get(0), R.id.tv_sms_content));
		assertEquals("我 :ok", text(rows.get(1), R.id.tv_sms_content));
		assertEquals("Alice :bye", text(rows.get(2), R.id.tv_sms_content));
		assertEquals("3", text(d.getWindow().getDecorView(), R.id.tv_msg_nos));

		// Checks the sent message ok, the middle row.
		rows.get(1).findViewById(R.id.cbox_item).performClick();
		d.findViewById(R.id.btn_start_clear_msg).performClick();
		confirm();
		workersDone(DetailSmsConversActivity.class);
		// Three rows remain until loaded runs the refresh the worker posted to the main looper.
		assertEquals(3, list.getAdapter().getCount());
		loaded();
		rows = rows(list);
		assertEquals(2, rows.size());
		assertEquals("Alice :bye", text(rows.get(1), R.id.tv_sms_content));
		long id = started.intent.getLongExtra("conversation_id", -1);
		// Two messages are left in that conversation, read through its URI with the id the intent
		// carried.
		assertEquals(2, count(app, Uri.parse("content://sms/conversations/" + id)));

		d.finish();
		Intent result = shadowOf(d).getResultIntent();
		assertTrue(result.getBooleanExtra("datachange", false));
		// receiveResult hands the result with datachange set to the first screen, which reloads:
		// Alice now has 2 messages, 3 in all.
		shadowOf(clear).receiveResult(started.intent, shadowOf(d).getResultCode(), result);
		loaded();
		assertEquals("Alice(2)", text(rows(convers).get(0), R.id.tv_sms_number));
		assertEquals("3", text(clear.getWindow().getDecorView(), R.id.tv_msg_counts));
	}
}
