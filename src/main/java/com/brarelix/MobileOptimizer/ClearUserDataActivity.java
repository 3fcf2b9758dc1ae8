/*
 * Screen for removing user data, split into three swipeable pages: checked history sources, SMS
 * conversations and call-log entries. Tab buttons and swipes both move the ScrollLayout, whose
 * onViewChange callback updates the tab highlight and, on the first visit to a list page, starts
 * that page's loader. Each loader queries a content provider on a worker thread and builds a fresh
 * list. It posts that list onto the main thread, then sends a Handler message that binds the
 * adapter, fills the counters and dismisses the shared progress dialog. Deletes run after a
 * confirm dialog and reload the list when a row was removed; the history clear ends with a toast.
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
import android.provider.CallLog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarelix.MobileOptimizer.adapter.CallLogAdapter;
import com.brarelix.MobileOptimizer.adapter.SmsConverAdapter;
import com.brarelix.MobileOptimizer.data.CallLogBean;
import com.brarelix.MobileOptimizer.data.SmsConverBean;
import com.brarelix.MobileOptimizer.tool.ClearHistoryUtil;
import com.brarelix.MobileOptimizer.view.ScrollLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance handles its own button clicks, taps on SMS rows and page changes.
 */
public class ClearUserDataActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		ScrollLayout.ScrollLayoutChange {

	private ImageView img_title_lable;

	/**
	 * Paged container whose page change callback, onViewChange, drives the tab state and lazy
	 * loading.
	 */
	private ScrollLayout mScroolLayout;

	private Button btn_clearcalllog;
	private Button btn_clearhistory;
	private Button btn_clearmsg;

	// 历史记录可选项
	private CheckBox cbox_browser;
	private CheckBox cbox_googlemarket;
	private CheckBox cbox_gmail;
	private CheckBox cbox_clipboard;

	// 短信可选操作项
	private TextView tv_msg_nos;
	private TextView tv_msg_counts;// 短信总记录数
	private ListView list_msgdata;
	private CheckBox cbox_msg_sall;
	private Button btn_start_clear_msg;

	// 通话记录可选操作项
	private TextView tv_call_nos;// 通话记录总条数
	private ListView list_calldata;
	private CheckBox cbox_sall;
	private Button btn_start_clear_calllog;

	/**
	 * Null until the first SMS load finishes; after that the same list object is refilled, and
	 * select-all and delete read the checked flags on it.
	 */
	private List<SmsConverBean> smsConvers;// 短信记录
	private SmsConverAdapter smsConverAdapter;

	private List<CallLogBean> callLogs;// 通话记录
	private CallLogAdapter callLogAdapter;

	/**
	 * Shared by every load and by the history clear; each call replaces it, and whichever Handler
	 * case runs next dismisses the current one.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features can't be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Clears the window background so only the layout's own background is drawn.
		getWindow().getDecorView().setBackgroundDrawable(null);

		setContentView(R.layout.clear_userdata);

		setView();

	}

	private void setView() {

		img_title_lable = (ImageView) findViewById(R.id.img_title_lable);

		btn_clearcalllog = (Button) findViewById(R.id.btn_clearcalllog);
		btn_clearhistory = (Button) findViewById(R.id.btn_clearhistory);
		btn_clearmsg = (Button) findViewById(R.id.btn_clearmsg);

		btn_clearcalllog.setOnClickListener(this);
		btn_clearhistory.setOnClickListener(this);
		btn_clearmsg.setOnClickListener(this);

		mScroolLayout = (ScrollLayout) findViewById(R.id.scrolllayout);
		mScroolLayout.setOnViewChangeListener(this);

		View clear_history = getLayoutInflater().inflate(
				R.layout.clear_history, null);
		View clear_msg = getLayoutInflater().inflate(R.layout.clear_msg, null);
		View clear_calllog = getLayoutInflater().inflate(R.layout.clear_calllog,
				null);

		// The order of addView fixes the page indexes used everywhere else: history 0, SMS 1, call
		// log 2.
		mScroolLayout.addView(clear_history);
		mScroolLayout.addView(clear_msg);
		mScroolLayout.addView(clear_calllog);

		// 默认清除历史记录screen
		mScroolLayout.snapToScreen(0);

		// 通话记录操作项
		tv_call_nos = (TextView) clear_calllog.findViewById(R.id.tv_call_nos);
		cbox_sall = (CheckBox) clear_calllog.findViewById(R.id.cbox_sall);
		list_calldata = (ListView) clear_calllog
				.findViewById(R.id.list_calldata);
		btn_start_clear_calllog = (Button) clear_calllog
				.findViewById(R.id.btn_start_clear_calllog);

		// Select-all boxes use a click listener, so they react only to taps and onClick reads the
		// new checked state.
		cbox_sall.setOnClickListener(this);
		btn_start_clear_calllog.setOnClickListener(this);

		// 短信记录操作项
		tv_msg_nos = (TextView) clear_msg.findViewById(R.id.tv_msg_nos);
		tv_msg_counts = (TextView) clear_msg.findViewById(R.id.tv_msg_counts);
		cbox_msg_sall = (CheckBox) clear_msg.findViewById(R.id.cbox_msg_sall);
		list_msgdata = (ListView) clear_msg.findViewById(R.id.list_msgdata);
		btn_start_clear_msg = (Button) clear_msg
				.findViewById(R.id.btn_start_clear_msg);

		cbox_msg_sall.setOnClickListener(this);
		btn_start_clear_msg.setOnClickListener(this);

		list_msgdata.setOnItemClickListener(this);

		// 历史记录操作项
		cbox_browser = (CheckBox) clear_history.findViewById(R.id.cbox_browser);
		cbox_googlemarket = (CheckBox) clear_history
				.findViewById(R.id.cbox_googlemarket);
		cbox_gmail = (CheckBox) clear_history.findViewById(R.id.cbox_gmail);
		cbox_clipboard = (CheckBox) clear_history
				.findViewById(R.id.cbox_clipboard);

		Button btn_start_clear_history = (Button) clear_history
				.findViewById(R.id.btn_start_clear_history);

		btn_start_clear_history.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Handles the page buttons and the three tab buttons; a tab button only scrolls, and the
		// page change then arrives through onViewChange.
		switch (v.getId()) {
		// 清除历史记录
		case R.id.btn_start_clear_history:
			clearHistory();
			break;
		// 短信全选
		case R.id.cbox_msg_sall:
			if (cbox_msg_sall != null) {
				checkedAllSmsCoverItem(cbox_msg_sall.isChecked());
			}
			break;
		// 通话记录全选
		case R.id.cbox_sall:
			if (cbox_sall != null) {
				checkedAllCallItem(cbox_sall.isChecked());
			}
			break;
		case R.id.btn_start_clear_calllog:
			deleteCallLog();
			break;
		case R.id.btn_start_clear_msg:
			deleteSmsConver();
			break;
		// 清除历史按钮
		case R.id.btn_clearhistory:
			if (mScroolLayout != null) {
				mScroolLayout.snapToScreen(0);
			}

			break;
		// 清除短信按钮
		case R.id.btn_clearmsg:
			if (mScroolLayout != null) {
				mScroolLayout.snapToScreen(1);
			}
			break;
		// 清除通话记录按钮
		case R.id.btn_clearcalllog:
			if (mScroolLayout != null) {
				mScroolLayout.snapToScreen(2);
			}
			break;

		}
	}

	/**
	 * 清除历史记录
	 */
	private void clearHistory() {

		// True when at least one of the four boxes is checked; with none checked the method
		// returns without a dialog or toast.
		boolean hasCheck = false;

		if (cbox_browser != null && cbox_browser.isChecked()) {
			hasCheck = true;
		} else if (cbox_googlemarket != null && cbox_googlemarket.isChecked()) {
			hasCheck = true;
		} else if (cbox_gmail != null && cbox_gmail.isChecked()) {
			hasCheck = true;
		} else if (cbox_clipboard != null && cbox_clipboard.isChecked()) {
			hasCheck = true;
		}

		if (hasCheck) {
			pd = ProgressDialog.show(ClearUserDataActivity.this, null,
					getString(R.string.cleaning), false, false);
			pd.setCanceledOnTouchOutside(false);
			
			final ClearHistoryUtil clearUtil = new ClearHistoryUtil(
					ClearUserDataActivity.this);
			new Thread() {

				@Override
				public void run() {

					// The boxes are read again inside the thread, and each checked source is
					// cleared in turn: browser, market, mail, clipboard.
					if (cbox_browser != null && cbox_browser.isChecked()) {
						if (clearUtil != null) {
							clearUtil.clearBrowserHistory();
						}
					}
					if (cbox_googlemarket != null
							&& cbox_googlemarket.isChecked()) {
						if (clearUtil != null) {
							clearUtil.clearMarketHistory();
						}
					}
					if (cbox_gmail != null && cbox_gmail.isChecked()) {
						if (clearUtil != null) {
							clearUtil.clearEmailHistory();
						}
					}
					if (cbox_clipboard != null
							&& cbox_clipboard.isChecked()) {
						if (clearUtil != null) {
							clearUtil.clearClipboard();
						}
					}

					// Sent only after every chosen cleaner has returned; case 300 shows the
					// finished toast and dismisses pd.
					Message msg = mHandler.obtainMessage();
					msg.what = 300;
					mHandler.sendMessage(msg);
				}

			}.start();
		}

	}

	/**
	 * Loads SMS conversations and their total message count, with a non-cancelable loading dialog
	 * shown until message 100 is handled. It runs on the first visit to page 1, after a delete
	 * that removed rows, and when the detail screen reports a change while page 1 is showing.
	 */
	public void getSmsConverData() {

		pd = ProgressDialog.show(ClearUserDataActivity.this, null,
				getString(R.string.loading), false, false);
		pd.setCanceledOnTouchOutside(false);

		new Thread() {
			@Override
			public void run() {
				Uri uri = Uri.parse("content://sms/conversations");

				// thread_id is aliased to _id so the conversation id can be read as the id column;
				// rows come newest first.
				final Cursor cursor = getContentResolver().query(
						uri,
						new String[] { "thread_id as _id", "msg_count",
								"snippet", "sms.address as address",
								"sms.date as date" }, null, null,
						"sms.date desc");

				// 将号码替换为联系人名称并附上会话短信数
				CursorWrapper smsCursor = new CursorWrapper(cursor) {
					// Only the address column is rewritten. The number is looked up in contacts
					// and replaced by the first match's display name, then the conversation's
					// message count is appended. For example, msg_count 3 with a contact named Ann
					// gives Ann(3); with no match the raw number is kept, followed by (3).
					public String getString(int columnIndex) {
						if (super.getColumnIndex("address") == columnIndex) {
							String address = super.getString(columnIndex);
							Uri uri = Uri
									.parse("content://com.android.contacts/phone_lookup/"
											+ address);
							ContentResolver resolver = ClearUserDataActivity.this
									.getContentResolver();
							Cursor contactCursor = resolver.query(uri, null, null, null, null);
							while (contactCursor.moveToNext()) {
								int nameIndex = contactCursor
										.getColumnIndex("display_name");
								address = contactCursor.getString(nameIndex);
								break;
							}
							contactCursor.close();
							return address
									+ "("
									+ super.getInt(super
											.getColumnIndex("msg_count")) + ")";
						} else {
							return super.getString(columnIndex);
						}
					}
				};

				// Both cursors are handed to the activity so their lifecycle follows it.
				startManagingCursor(smsCursor);
				startManagingCursor(cursor);

				// Sum of msg_count over all conversations, sent as msg.obj and shown in
				// tv_msg_counts.
				long allMsgCount = 0;
				// Filled here and handed to smsConvers on the main thread just before message 100.
				final List<SmsConverBean> convers = new ArrayList<SmsConverBean>();

				while (smsCursor != null && smsCursor.moveToNext()) {
					SmsConverBean converData = new SmsConverBean();

					// CallLog.Calls._ID is the column name _id, which here is the aliased
					// thread_id.
					converData.setId(smsCursor.getLong(smsCursor
							.getColumnIndex(CallLog.Calls._ID)));
					// Read through the wrapper, so the stored address is the display string such
					// as Ann(3), and that string is what the detail screen receives.
					converData.setAddress(smsCursor.getString(smsCursor
							.getColumnIndex("address")));
					converData.setSnippet(smsCursor.getString(smsCursor
							.getColumnIndex("snippet")));
					converData.setMsgCount(smsCursor.getLong(smsCursor
							.getColumnIndex("msg_count")));

					// For two conversations with 3 and 5 messages, allMsgCount ends at 8 while
					// tv_msg_nos shows 2.
					allMsgCount += converData.getMsgCount();

					convers.add(converData);
				}

				// Created once, and its presence marks the SMS page as loaded so onViewChange
				// won't start another load.
				if (smsConverAdapter == null) {
					smsConverAdapter = new SmsConverAdapter(
							ClearUserDataActivity.this);
				}

				// The Runnable is posted before message 100 is sent, and the Handler runs its
				// queue in order, so the list is already filled when case 100 binds it.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The existing list is refilled in place so the adapter, which already
						// holds it, sees the new rows.
						if (smsConvers == null) {
							smsConvers = new ArrayList<SmsConverBean>();
						} else {
							smsConvers.clear();
						}
						smsConvers.addAll(convers);
					}
				});
				Message msg = mHandler.obtainMessage();
				msg.what = 100;
				msg.obj = allMsgCount;
				mHandler.sendMessage(msg);
			}

		}.start();
	}

	/**
	 * Built during construction on the main thread, so its cases run there: 100 binds SMS data,
	 * 200 binds call-log data, 300 ends the history clear.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100:

				long msgcount = 0;
				try {
					// The count arrives as a boxed Long; if the cast fails, the counter shows 0.
					msgcount = (Long) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (list_msgdata != null && smsConverAdapter != null
						&& smsConvers != null) {
					// The adapter is set again on every load, and setData points it at the
					// refilled smsConvers list.
					list_msgdata.setAdapter(smsConverAdapter);
					smsConverAdapter.setData(smsConvers);
					smsConverAdapter.notifyDataSetChanged();
					if (tv_msg_nos != null && smsConvers != null) {
						tv_msg_nos.setText(String.valueOf(smsConvers.size()));
					}
					if (tv_msg_counts != null) {
						tv_msg_counts.setText(String.valueOf(msgcount));
					}
				}
				if (pd != null)
					pd.dismiss();

				break;
			case 200:
				if (list_calldata != null && callLogAdapter != null
						&& callLogs != null) {
					list_calldata.setAdapter(callLogAdapter);
					callLogAdapter.setData(callLogs);
					callLogAdapter.notifyDataSetChanged();
					if (tv_call_nos != null) {
						// Shows the number of call entries loaded.
						tv_call_nos.setText(String.valueOf(callLogs.size()));
					}
				}
				if (pd != null)
					pd.dismiss();
				break;
			case 300:

				Toast.makeText(getApplicationContext(),
						getString(R.string.clean_finish), Toast.LENGTH_SHORT)
						.show();
				if (pd != null)
					pd.dismiss();
				break;

			default:
				break;

			}

		}

	};

	/**
	 * 删除短信
	 */
	private void deleteSmsConver() {

		boolean hasCheck = false;
		try {
			// This loop runs before the null check below; when no list has been loaded, it throws,
			// the catch keeps hasCheck false, and no dialog appears.
			for (SmsConverBean msg : smsConvers) {
				if (msg.isChecked()) {
					hasCheck = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (smsConvers != null && hasCheck) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.dialog_delete));
			builder.setTitle(getString(R.string.dialog_title));
			builder.setPositiveButton(getString(R.string.history_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// Sums the rows removed by all checked deletes. A reload happens if
							// any delete removed a row; one that throws adds nothing.
							int result = 0;
							ContentResolver resolver = ClearUserDataActivity.this
									.getContentResolver();
							for (SmsConverBean converBean : smsConvers) {
								if (converBean.isChecked()) {
									try {
										// Deletes the whole conversation by its thread id.
										Uri deleteUri = Uri
												.parse("content://sms/conversations/"
														+ converBean.getId());
										result += resolver.delete(deleteUri,
												null, null);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

							if (result > 0) {
								getSmsConverData();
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
	 * 全选短信
	 * 
	 * @param check
	 */
	private void checkedAllSmsCoverItem(boolean check) {
		// Does nothing before the first load; otherwise it sets the flag on every row and redraws
		// the list.
		if (smsConvers != null) {

			for (SmsConverBean msg : smsConvers) {
				msg.setChecked(check);
			}

			if (smsConverAdapter != null) {
				smsConverAdapter.notifyDataSetChanged();
			}

		}

	}

	/**
	 * 全选通话记录
	 * 
	 * @param check
	 */
	private void checkedAllCallItem(boolean check) {
		if (callLogs != null) {
			for (CallLogBean call : callLogs) {
				call.setChecked(check);
			}
			if (callLogAdapter != null) {
				callLogAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * 删除通话记录
	 */
	private void deleteCallLog() {

		boolean hasCheck = false;
		try {
			for (CallLogBean call : callLogs) {
				if (call.isChecked()) {
					hasCheck = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (callLogs != null && hasCheck) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.dialog_delete));
			builder.setTitle(getString(R.string.dialog_title));
			builder.setPositiveButton(getString(R.string.history_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							int result = 0;
							ContentResolver resolver = ClearUserDataActivity.this
									.getContentResolver();
							for (CallLogBean call : callLogs) {
								if (call.isChecked()) {
									// telNo holds the call's _id, read as an int in
									// getCallHistory, so this removes exactly that row; adding an
									// empty string turns it into the selection argument.
									result += resolver.delete(
											CallLog.Calls.CONTENT_URI, "_id=?",
											new String[] { call.getTelNo() + "" });
								}
							}

							// Reloads only if a delete removed a row and the list has been loaded
							// at least once.
							if (callLogAdapter != null && result > 0) {
								getCallHistory();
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
	 * 加载通话记录
	 */
	private void getCallHistory() {

		pd = ProgressDialog.show(ClearUserDataActivity.this, null,
				getString(R.string.loading), false, false);
		pd.setCanceledOnTouchOutside(false);

		new Thread() {
			@Override
			public void run() {
				// All columns with no filter, in the provider's default order, newest first.
				String[] projection = null;
				String selection = null;
				String[] selectionArgs = null;
				String sortOrder = CallLog.Calls.DEFAULT_SORT_ORDER;
				Cursor cursor = getContentResolver().query(
						CallLog.Calls.CONTENT_URI, projection, selection,
						selectionArgs, sortOrder);
				startManagingCursor(cursor);

				// Filled here and handed to callLogs on the main thread just before message 200.
				final List<CallLogBean> calls = new ArrayList<CallLogBean>();

				while (cursor != null && cursor.moveToNext()) {
					CallLogBean callLog = new CallLogBean();

					// The stored value is the row _id, which deleteCallLog uses as its delete key.
					callLog.setTelNo(cursor.getInt(cursor
							.getColumnIndex(CallLog.Calls._ID)));
					callLog.setTelName(cursor.getString(cursor
							.getColumnIndex(CallLog.Calls.CACHED_NAME)));
					callLog.setTelNumber(cursor.getString(cursor
							.getColumnIndex(CallLog.Calls.NUMBER)));

					calls.add(callLog);
				}

				// Its creation marks the call page as loaded for onViewChange and lets
				// deleteCallLog reload after a delete.
				if (callLogAdapter == null) {
					callLogAdapter = new CallLogAdapter(
							ClearUserDataActivity.this);
				}

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (callLogs == null) {
							callLogs = new ArrayList<CallLogBean>();
						} else {
							callLogs.clear();
						}
						callLogs.addAll(calls);
					}
				});
				Message msg = mHandler.obtainMessage();
				msg.what = 200;
				mHandler.sendMessage(msg);
			}

		}.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume and pause to the analytics library; the two calls are paired across
		// onResume and onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Without an adapter converData stays null, and the detail screen then starts with no
		// extras.
		SmsConverBean converData = null;
		if (smsConverAdapter != null) {
			converData = smsConverAdapter.getItem(position);
		}
		Intent intent = new Intent(ClearUserDataActivity.this,
				DetailSmsConversActivity.class);
		if (converData != null) {
			intent.putExtra("conversation_id", converData.getId());
			intent.putExtra("telno", converData.getAddress());
		}

		// Request code 202 is not checked on return; any result carrying datachange triggers a
		// reload.
		startActivityForResult(intent, 202);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only the list on the current page: 1 reloads SMS, 2 reloads the call log, and on
		// page 0 nothing is reloaded.
		boolean datachange = data.getBooleanExtra("datachange", false);
		if (datachange) {
			if (mScroolLayout != null) {
				int curView = mScroolLayout.getCurScreen();
				if (curView == 1) {
					getSmsConverData();
				} else if (curView == 2) {
					getCallHistory();
				}
			}
		}
	}

	/**
	 * 对应屏幕滚动改变Button样式
	 */
	@Override
	public void onViewChange(int curScreen) {

		// Each branch selects one tab and swaps the title image. For list pages it starts the
		// first load only while that page's adapter is still null.
		if (curScreen == 0) {
			if (img_title_lable != null) {
				img_title_lable.setImageResource(R.drawable.title_history_lable);
			}
			if (btn_clearhistory != null) {
				btn_clearhistory.setSelected(true);

			}
			if (btn_clearcalllog != null) {
				btn_clearcalllog.setSelected(false);
			}
			if (btn_clearmsg != null) {
				btn_clearmsg.setSelected(false);
			}

		} else if (curScreen == 1) {
			if (img_title_lable != null) {
				img_title_lable.setImageResource(R.drawable.title_sms_lable);
			}
			if (btn_clearhistory != null) {
				btn_clearhistory.setSelected(false);
			}
			if (btn_clearcalllog != null) {
				btn_clearcalllog.setSelected(false);

			}
			if (btn_clearmsg != null) {
				btn_clearmsg.setSelected(true);
			}
			if (smsConverAdapter == null) {
				getSmsConverData();
			}
		} else if (curScreen == 2) {
			if (img_title_lable != null) {
				img_title_lable
						.setImageResource(R.drawable.title_callog_lable);
			}
			if (btn_clearhistory != null) {
				btn_clearhistory.setSelected(false);
			}
			if (btn_clearcalllog != null) {
				btn_clearcalllog.setSelected(true);
			}
			if (btn_clearmsg != null) {
				btn_clearmsg.setSelected(false);
			}
			if (callLogAdapter == null) {
				getCallHistory();
			}

		}

	}
}
