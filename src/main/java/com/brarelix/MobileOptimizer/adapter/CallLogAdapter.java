/*
 * Feeds a list of call-log entries into a ListView, one row per entry showing an optional name,
 * the number and a checkbox. The list comes from the List constructor or setData and is read by
 * getCount, getItem and getView, while the Activity from the other constructor supplies the layout
 * inflater. Checking a row flips the checked flag on the CallLogBean itself, so selections live in
 * the shared data list rather than in the row views.
 */
package com.brarelix.MobileOptimizer.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brarelix.MobileOptimizer.R;
import com.brarelix.MobileOptimizer.data.CallLogBean;

import java.util.List;

public class CallLogAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<CallLogBean> callLogs;

	public CallLogAdapter(List<CallLogBean> callLogs) {
		this.callLogs = callLogs;
	}

	public CallLogAdapter(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Replaces only the list reference; as with any BaseAdapter, the ListView redraws after the
	 * caller invokes notifyDataSetChanged.
	 */
	public void setData(List<CallLogBean> callLogs) {
		this.callLogs = callLogs;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		return callLogs == null || callLogs.isEmpty() ? 0 : callLogs.size();
	}

	@Override
	public CallLogBean getItem(int position) {
		// Returns null for a null or empty list, and getView then binds nothing.
		return callLogs == null || callLogs.isEmpty() ? null : callLogs
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Child views are looked up once per inflated row; recycled rows get their holder back
		// from the tag instead of calling findViewById again.
		if (view == null) {
			view = mActivity.getLayoutInflater().inflate(
					R.layout.calllog_item, null);
			viewHolder = new ViewHolder();
			view.setTag(viewHolder);
			viewHolder.checkbox = (CheckBox) view.findViewById(R.id.cbox_item);
			viewHolder.name = (TextView) view
					.findViewById(R.id.tv_call_name);
			viewHolder.calNumber = (TextView) view
					.findViewById(R.id.tv_call_number);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		if (viewHolder != null) {
			final CallLogBean callLog = getItem(position);
			if (callLog != null) {
				if (viewHolder.name != null) {
					// TextUtils.isEmpty is true for null or "", so an entry without a name hides
					// the name line and only the number shows.
					if (TextUtils.isEmpty(callLog.getTelName())) {
						viewHolder.name.setVisibility(View.GONE);
					} else {
						viewHolder.name.setVisibility(View.VISIBLE);
						viewHolder.name.setText(callLog.getTelName());
					}
				}
				if (viewHolder.calNumber != null) {
					viewHolder.calNumber.setText(callLog.getTelNumber());
				}
				if (viewHolder.checkbox != null) {
					viewHolder.checkbox.setChecked(callLog.isChecked());
					// The listener is replaced on every bind, so a recycled row toggles the entry
					// now shown, not the one it was first inflated for.
					viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (callLog != null) {
								callLog.setChecked(!callLog.isChecked());
							}
						}
					});
				}
			}
		}
		return view;
	}

	public class ViewHolder {
		public CheckBox checkbox;
		public TextView name;
		public TextView calNumber;
	}

}
