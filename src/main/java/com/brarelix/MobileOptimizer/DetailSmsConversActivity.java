/*
 * Shows the messages of one SMS conversation, whose id comes from the launching intent, and lets
 * the user check messages and delete them. A worker thread queries the conversation and wraps the
 * cursor so each body reads as "sender :body". It builds beans from the rows and posts them to the
 * main thread. Message 100 on the handler then binds the adapter, shows the count and closes the
 * progress dialog. Confirmed deletes remove checked messages by _id and reload through the same
 * path, and finish reports through "datachange" whether anything was removed.
 */
package com.brarelix.MobileOptimizer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarelix.MobileOptimizer.adapter.SmsConverAdapter;
import com.brarelix.MobileOptimizer.data.SmsConverBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DetailSmsConversActivity extends Activity implements
		View.OnClickListener {
	private ListView list_msgdata;
	private TextView tv_msg_lable;
	private TextView tv_msg_lable1;
	private TextView tv_msg_nos;
	private TextView tv_msg_counts;
	private CheckBox cbox_msg_sall;
	private Button btn_start_clear_msg;

	private SmsConverAdapter smsConverAdapter;
	private List<SmsConverBean> smsConvers;
	private ProgressDialog pd;
	private long conversation_id;
	/**
	 * Set to true only after a confirmed delete removes at least one row; finish hands it back to
	 * the caller.
	 */
	private boolean datachange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setBackgroundDrawable(null);
		setContentView(R.layout.clear_msg);
		Intent intent = getIntent();
		// The intent must carry extras, and getLong yields 0 when "conversation_id" is absent; the
		// same id builds both the query URI and the delete URI.
		conversation_id = intent.getExtras().getLong("conversation_id");

		tv_msg_lable = (TextView) findViewById(R.id.tv_msg_lable);
		tv_msg_lable.setText(getString(R.string.clear_msg_count_lable));
		tv_msg_lable1 = (TextView) findViewById(R.id.tv_msg_lable1);
		tv_msg_lable1.setVisibility(View.INVISIBLE);
		tv_msg_nos = (TextView) findViewById(R.id.tv_msg_nos);
		tv_msg_counts = (TextView) findViewById(R.id.tv_msg_counts);
		tv_msg_counts.setVisibility(View.INVISIBLE);
		cbox_msg_sall = (CheckBox) findViewById(R.id.cbox_msg_sall);
		cbox_msg_sall.setOnClickListener(this);
		list_msgdata = (ListView) findViewById(R.id.list_msgdata);
		btn_start_clear_msg = (Button) findViewById(R.id.btn_start_clear_msg);
		btn_start_clear_msg.setOnClickListener(this);
		RelativeLayout ly_sms_parent = (RelativeLayout) findViewById(R.id.ly_sms_parent);
		ly_sms_parent.setBackgroundResource(R.drawable.menu_bg);
		LinearLayout ly_sms_title = (LinearLayout) findViewById(R.id.ly_sms_title);
		ly_sms_title.setVisibility(View.VISIBLE);
		setDetailSmsConversAdapter(conversation_id);
	}

	/**
	 * Called from onCreate and again after each successful delete; every call opens a new
	 * non-cancelable dialog in pd, which message 100 later dismisses.
	 */
	private void setDetailSmsConversAdapter(final long conversation_id) {
		pd = ProgressDialog.show(this, null, getString(R.string.loading), false,
				false);
		pd.setCanceledOnTouchOutside(false);
		new Thread() {
			@Override
			public void run() {
				// Rows come sorted by the date column in ascending order, so the oldest message is
				// listed first.
				Cursor cursor = getContentResolver().query(
						Uri.parse("content://sms/conversations/"
								+ conversation_id), null, null, null, "date");
				// Prefixes each message body with the sender's name ("me" for sent messages)
				Cursor smsCursor = new CursorWrapper(cursor) {
					@Override
					public String getString(int columnIndex) {
						String result = "";
						// Only the body column is rewritten; every other column passes straight
						// through to the wrapped cursor.
						if (super.getColumnIndex("body") == columnIndex) {
							String body = super.getString(columnIndex);
							String name = super.getString(super
									.getColumnIndex("address"));
							// Type 2 is a sent message, so it is labelled with the "me" string.
							// Other messages look up their address in contacts and keep the raw
							// address when no contact matches, e.g. body "hi" from unmatched
							// address 555 reads "555 :hi".
							if (2 == super.getInt(super.getColumnIndex("type"))) {
								name = getResources().getString(R.string.me);
							} else {
								Cursor queryCursor = getContentResolver()
										.query(Uri
												.parse("content://com.android.contacts/phone_lookup/"
														+ name), null, null,
												null, null);
								if (queryCursor.moveToNext()) {
									name = queryCursor.getString(queryCursor
											.getColumnIndex("display_name"));
								}
								queryCursor.close();
							}
							result = name + " :" + body;
						} else {
							result = super.getString(columnIndex);
						}
						return result;
					}
				};
				// The activity takes over closing both the raw cursor and its wrapper.
				startManagingCursor(cursor);
				startManagingCursor(smsCursor);
				// Filled here and handed to smsConvers on the main thread just before message 100.
				final List<SmsConverBean> items = new ArrayList<SmsConverBean>();
				// The null check covers a query that returns no cursor, which leaves the item list
				// empty.
				while (smsCursor != null && smsCursor.moveToNext()) {
					SmsConverBean itemData = new SmsConverBean();
					itemData.setId(smsCursor.getLong(smsCursor
							.getColumnIndex("_id")));
					itemData.setSnippet(smsCursor.getString(smsCursor
							.getColumnIndex("body")));
					items.add(itemData);
				}
				// The adapter is created once in detail mode and reused on every reload.
				if (smsConverAdapter == null) {
					smsConverAdapter = new SmsConverAdapter(
							DetailSmsConversActivity.this);
					smsConverAdapter.setDetailSms(true);
				}
				// The post and the sendMessage below go to the same handler queue in order, so
				// smsConvers is refilled before case 100 reads it.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (smsConvers == null) {
							smsConvers = new ArrayList<SmsConverBean>();
						} else {
							smsConvers.clear();
						}
						smsConvers.addAll(items);
					}
				});
				Message msg = mHandler.obtainMessage();
				msg.what = 100;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created while the activity is constructed, so handleMessage and posted runnables run on the
	 * main thread and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				if (list_msgdata != null && smsConverAdapter != null
						&& smsConvers != null) {
					// Binding the adapter again on each load resets the list to the freshly loaded
					// data.
					list_msgdata.setAdapter(smsConverAdapter);
					smsConverAdapter.setData(smsConvers);
					smsConverAdapter.notifyDataSetChanged();
					if (tv_msg_nos != null && smsConvers != null)
						tv_msg_nos.setText(String.valueOf(smsConvers.size()));
				}
				// The dialog closes even when nothing could be bound.
				if (pd != null) {
					pd.dismiss();
				}
				break;
			}
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cbox_msg_sall:
			if (cbox_msg_sall != null) {
				checkedAllSmsItem(cbox_msg_sall.isChecked());
			}
			break;
		case R.id.btn_start_clear_msg:
			deleteSmsConver();
			break;
		}
	}

	/**
	 * 删除短信
	 */
	private void deleteSmsConver() {
		// The confirm dialog appears only when at least one loaded message is checked.
		boolean checkedFlag = false;
		for (SmsConverBean smsConver : smsConvers) {
			if (smsConver.isChecked()) {
				checkedFlag = true;
			}
		}
		if (smsConvers != null && checkedFlag) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.dialog_delete));
			builder.setTitle(getString(R.string.dialog_title));
			builder.setPositiveButton(getString(R.string.history_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The rows removed by all checked deletes decide whether the list
							// reloads.
							int mCount = 0;
							ContentResolver cResolver = getContentResolver();
							for (SmsConverBean smsConver : smsConvers) {
								if (smsConver.isChecked()) {
									try {
										Uri uri = Uri
												.parse("content://sms/conversations/"
														+ conversation_id);
										// Each checked message is deleted by its _id on its own,
										// so a failing delete is logged and the others still run.
										mCount += cResolver.delete(uri, "_id=?",
												new String[] { String
														.valueOf(smsConver
																.getId()) });
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							// A reload happens only when rows were removed; e.g. three checked and
							// two deleted gives mCount 2, which sets datachange and reloads.
							if (mCount > 0) {
								datachange = true;
								setDetailSmsConversAdapter(conversation_id);
							}
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(getString(R.string.history_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}

	/**
	 * 全选、全不选
	 */
	private void checkedAllSmsItem(boolean isChecked) {
		// Before the first load finishes smsConvers is null, so the select-all checkbox has no
		// effect.
		if (smsConvers != null) {
			for (SmsConverBean smsConver : smsConvers) {
				smsConver.setChecked(isChecked);
			}
			if (smsConverAdapter != null) {
				smsConverAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics calls are paired in onResume and onPause so each visible session is
		// recorded.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("datachange", datachange);
		// The result is set before super.finish so the caller receives it; it is always RESULT_OK,
		// and the flag tells whether a delete happened.
		setResult(Activity.RESULT_OK, intent);
		super.finish();
	}
}
