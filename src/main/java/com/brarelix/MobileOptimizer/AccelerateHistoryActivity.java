/*
 * Shows the stored acceleration records in a list, with the number of runs and the summed memory
 * figure above it, and lets the user clear them after confirming in a dialog. onCreate binds the
 * views, attaches MyAdapter and starts ThreadReadHistory. That thread answers through viewHandler
 * with READ_HISTORY_END, which refills historyList in place, recomputes both totals and refreshes
 * the adapter. The dialog's ok button starts ThreadClearHistory, and its CLEAR_HISTORY_END message
 * shows a toast and starts another read, so the screen always redraws from a fresh read.
 */
package com.brarelix.MobileOptimizer;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarelix.MobileOptimizer.config.Constants;
import com.brarelix.MobileOptimizer.data.AccelerationHistory;
import com.brarelix.MobileOptimizer.thread.ThreadClearHistory;
import com.brarelix.MobileOptimizer.thread.ThreadReadHistory;
import com.brarelix.MobileOptimizer.tool.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

public class AccelerateHistoryActivity extends Activity implements View.OnClickListener
{



	private TextView history_acceleration;
	private String history_acceleration_unit;

	private TextView history_memory;
	private String history_memory_unit;

	private String history_memory_label;
	private String history_acceleration_label;

	private Button btn_clear;
	private Button btn;

	private ListView list;

	private MyAdapter adapter;

	/**
	 * Backing data for MyAdapter; viewHandler clears and refills this same instance, so the
	 * adapter never needs a new list.
	 */
	private LinkedList<AccelerationHistory> historyList;

	/**
	 * Count of records in historyList, including null entries.
	 */
	private int accelerationNum;
	/**
	 * Sum of the memory field over the non-null records.
	 */
	private int memoryNum;

	private final Handler viewHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// history has been read
			case Constants.READ_HISTORY_END:
			{
				// A payload that is not a LinkedList leaves the list, the totals and the views
				// untouched.
				if (msg.obj != null && msg.obj instanceof LinkedList<?>)
				{
					LinkedList<?> tempList = (LinkedList<?>) msg.obj;
					if (tempList != null && tempList.size() > 0)
					{

						// Only the first element is type-checked before the unchecked cast; if it
						// fails, historyList keeps its old contents but the totals below are still
						// recomputed.
						if (tempList.get(0) instanceof AccelerationHistory)
						{
							@SuppressWarnings(value =
							{ "unchecked" })
							LinkedList<AccelerationHistory> list = (LinkedList<AccelerationHistory>) tempList;
							if (historyList == null)
							{
								historyList = new LinkedList<AccelerationHistory>();
							}
							historyList.clear();
							historyList.addAll(list);
						}
					}
					else
					{
						// An empty result clears the list, so both totals drop to zero.
						if (historyList == null)
						{
							historyList = new LinkedList<AccelerationHistory>();
						}
						historyList.clear();

					}
					// Example: two records with memory 30 and 45 give accelerationNum 2 and
					// memoryNum 75.
					accelerationNum = historyList.size();
					memoryNum = 0;
					for (AccelerationHistory history : historyList)
					{
						if (history != null)
						{
							memoryNum += history.memory;
						}
					}
					if (history_acceleration != null)
					{
						history_acceleration.setText(Tools
								.string(accelerationNum, history_acceleration_unit));
					}

					if (history_memory != null)
					{
						history_memory.setText(Tools.string(memoryNum, history_memory_unit));
					}
					if (adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
				}
			}
				break;
			// history has been cleared
			case Constants.CLEAR_HISTORY_END:
				Toast.makeText(getApplicationContext(), R.string.history_clear_dialog_over,
						Toast.LENGTH_SHORT).show();
				// Re-reading after a clear makes the totals and the list reflect what the clear
				// left behind.
				readHistory();
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before setContentView, or Android throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);

		history_acceleration_unit = getString(R.string.history_acceleration_unit);
		history_memory_unit = getString(R.string.history_memory_unit);
		history_memory_label = getString(R.string.history_memory_label);
		history_acceleration_label = getString(R.string.history_acceleration_label);

		// Created before the adapter so getCount returns 0 until the first read arrives.
		historyList = new LinkedList<AccelerationHistory>();

		View view;
		view = findViewById(R.id.history_acceleration);
		if (view instanceof TextView)
		{
			history_acceleration = (TextView) view;
		}
		view = findViewById(R.id.history_memory);
		if (view instanceof TextView)
		{
			history_memory = (TextView) view;
		}
		view = findViewById(R.id.btn_clear);
		if (view instanceof Button)
		{
			btn_clear = (Button) view;
		}

		// Uses the same id as btn_clear, so btn and btn_clear are the same view and both
		// registrations set the same listener.
		view = findViewById(R.id.btn_clear);
		if (view instanceof Button)
		{
			btn = (Button) view;
		}
		view = findViewById(R.id.list);
		if (view instanceof ListView)
		{
			list = (ListView) view;
		}

		if (btn_clear != null)
		{
			btn_clear.setOnClickListener(this);
		}
		if (btn != null)
		{
			btn.setOnClickListener(this);
		}

		if (list != null)
		{
			adapter = new MyAdapter();
			list.setAdapter(adapter);
		}
		

		// The result arrives later through viewHandler as message READ_HISTORY_END.
		readHistory();
	}
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	


	private void readHistory()
	{
		new ThreadReadHistory(this, viewHandler).start();
	}

	private Dialog dialog;

	/**
	 * The activity is the listener for the clear button and for the dialog's ok and cancel
	 * buttons, so all three clicks arrive here and are told apart by view id.
	 */
	public void onClick(View v)
	{
		if (v != null)
		{
			switch (v.getId())
			{
			case R.id.ok:
				if (dialog != null)
				{
					dialog.dismiss();
				}
				// The clear thread reports CLEAR_HISTORY_END through viewHandler, which then reloads the
				// list.
				new ThreadClearHistory(this, viewHandler).start();
				break;
			case R.id.cancel:
				if (dialog != null)
				{
					dialog.dismiss();
				}
				break;
			case R.id.btn_clear:
				if (dialog != null)
				{
					dialog.dismiss();
				}
				// Any earlier dialog is dismissed and dropped first, so only one confirmation is
				// on screen; its ok and cancel buttons route back into this method.
				dialog = null;
				dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setContentView(R.layout.history_dialog);

				View button;
				button = dialog.findViewById(R.id.ok);
				if (button != null)
				{
					button.setOnClickListener(this);
				}

				button = dialog.findViewById(R.id.cancel);
				if (button != null)
				{
					button.setOnClickListener(this);
				}
				dialog.show();
				break;
			}
		}
	}

	/**
	 * Reads historyList directly from the enclosing activity; every item id is 0.
	 */
	public class MyAdapter extends BaseAdapter
	{

		public int getCount()
		{
			return historyList != null ? historyList.size() : 0;
		}

		public Object getItem(int position)
		{
			if (historyList != null && position >= 0 && position < getCount())
			{
				return historyList.get(position);
			}
			else
			{
				return null;
			}
		}

		public long getItemId(int position)
		{
			return 0;
		}

		/**
		 * Rows are recycled: a new row is inflated only when no view is passed in, and its
		 * TextViews are cached in a ViewHolder stored as the view's tag.
		 */
		public View getView(int position, View view, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (view == null)
			{
				view = getLayoutInflater().inflate(R.layout.history_line, null);
				holder = new ViewHolder();
				view.setTag(holder);

				holder.time = (TextView) view.findViewById(R.id.time);
				holder.memory = (TextView) view.findViewById(R.id.memory);
				holder.acceleration = (TextView) view.findViewById(R.id.acceleration);

			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}
			AccelerationHistory history = (AccelerationHistory) getItem(position);
			if (history != null)
			{
				holder.time.setText(history.time);
				holder.memory.setText(Tools.string(history_memory_label, history.memory,
						history_memory_unit));
				// The acceleration label gets a colon appended here, while the memory label is
				// passed as it is.
				holder.acceleration.setText(Tools.string(history_acceleration_label + ":",
						history.acceleration, "个"));
			}
			return view;
		}

	}

	/**
	 * Holds a row's three TextViews so findViewById runs once per inflated row, not on every bind.
	 */
	public class ViewHolder
	{
		TextView time;
		TextView memory;
		TextView acceleration;
	}

}
