/*
 * Feeds SMS conversation summaries into a ListView, each row showing the snippet, the address and
 * a checkbox. Data arrives through the List constructor or setData, and the Activity constructor
 * supplies the inflater. setDetailSms switches rows to a detail form where the snippet wraps over
 * several lines and the address line is hidden. As in the call-log list, the checkbox toggles the
 * checked flag stored on each SmsConverBean, so selection survives row recycling.
 */
package com.brarelix.MobileOptimizer.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brarelix.MobileOptimizer.R;
import com.brarelix.MobileOptimizer.data.SmsConverBean;

import java.util.List;

public class SmsConverAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<SmsConverBean> smsConvers;
	/**
	 * Read both when a row is first inflated and at every bind; set it before the list first
	 * draws, since rows inflated earlier keep their single-line, address-visible setup.
	 */
	private boolean detailSms = false;

	public SmsConverAdapter(Activity activity) {
		mActivity = activity;
	}

	public SmsConverAdapter(List<SmsConverBean> smsConvers) {
		this.smsConvers = smsConvers;
	}

	public void setData(List<SmsConverBean> smsConvers) {
		this.smsConvers = smsConvers;
	}

	public void setDetailSms(boolean isdetail){
		detailSms = isdetail;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, giving zero rows.
		return smsConvers == null || smsConvers.isEmpty() ? 0 : smsConvers
				.size();
	}

	@Override
	public SmsConverBean getItem(int position) {
		return smsConvers == null || smsConvers.isEmpty() ? null : smsConvers
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (view == null) {
			view = mActivity.getLayoutInflater().inflate(R.layout.sms_item,
					null);
			viewHolder = new ViewHolder();
			view.setTag(viewHolder);
			viewHolder.checkbox = (CheckBox) view.findViewById(R.id.cbox_item);
			viewHolder.content = (TextView) view
					.findViewById(R.id.tv_sms_content);
			viewHolder.number = (TextView) view.findViewById(R.id.tv_sms_number);
			// Detail styling is applied only here, at inflation, and reused rows carry it through
			// the views held in their tag.
			if(detailSms){
				viewHolder.content.setSingleLine(false);
				viewHolder.number.setVisibility(View.GONE);
			}
			
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		if (viewHolder != null) {
			final SmsConverBean smsConver = getItem(position);
			if (smsConver != null) {
				if (viewHolder.content != null) {
					viewHolder.content.setText(smsConver.getSnippet());
				}
				if (viewHolder.number != null) {
					// In detail mode the number view stays gone and is left without text.
					if(!detailSms){
						viewHolder.number.setText(smsConver.getAddress());
					}
					
				}
				if (viewHolder.checkbox != null) {
					viewHolder.checkbox.setChecked(smsConver.isChecked());
					// Reassigned on each bind so the toggle targets the conversation at this
					// position.
					viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (smsConver != null) {
								smsConver.setChecked(!smsConver.isChecked());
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
		public TextView content;
		public TextView number;
	}

}
