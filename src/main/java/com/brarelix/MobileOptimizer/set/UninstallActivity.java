/*
 * Shows installed apps in a checkbox list and uninstalls the checked ones one at a time through
 * the system uninstall screen. Two background threads load the app list and the app sizes and post
 * to a shared handler, which fills apps, merges the sizes into it and refreshes the adapter.
 * Checking a row adds its AppMessage to selectedApps. The uninstall button launches ACTION_DELETE
 * for the first selected app that is still installed. Each package-removed broadcast then drops
 * that app from both lists and launches the next one, until no selected app remains installed.
 */
package com.brarelix.MobileOptimizer.set;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarelix.MobileOptimizer.R;
import com.brarelix.MobileOptimizer.config.Constants;
import com.brarelix.MobileOptimizer.data.AppMessage;
import com.brarelix.MobileOptimizer.thread.ThreadGetInstalledAppSize;
import com.brarelix.MobileOptimizer.thread.ThreadGetInstalledApplications;

import java.util.ArrayList;

public class UninstallActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private static final String tag = UninstallActivity.class.getName();
	/**
	 * Shown while the app list loads; it cannot be cancelled, so it stays until the handler gets
	 * an end or fail message.
	 */
	private ProgressDialog pd;
	/**
	 * Rows shown by the adapter; the whole list is replaced by each list result.
	 */
	private ArrayList<AppMessage> apps;
	/**
	 * Apps checked for uninstall, in the order they were checked; the uninstall chain walks them
	 * in this order.
	 */
	private ArrayList<AppMessage> selectedApps;
	// The last size list, kept for an app list that arrives after it.
	private ArrayList<AppMessage> appSizes;
	private PackageUninstalledReceiver uninstalledReceiver;
	private MyAdapter adapter;
	private TextView appsTextView;
	/**
	 * The count taken from the loader message, or apps.size() after refreshApps runs.
	 */
	private int appCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uninstall_list);
		
		selectedApps = new ArrayList<AppMessage>();

		pd = new ProgressDialog(this);
		pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pd.setCancelable(false);
		
		
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		// Icon size in pixels for 48 scaled units; for example, a scaledDensity of 2.0 gives 96.
		int iconWidth = (int) (48 * dm.scaledDensity);

		// Both loaders run in parallel and post to handler, so the app list and the sizes can
		// arrive in either order.
		ThreadGetInstalledApplications threadGetInstalledApplications = new ThreadGetInstalledApplications(
				this.getApplicationContext(), this.handler, iconWidth);
		threadGetInstalledApplications.start();

		ThreadGetInstalledAppSize threadGetInstalledAppSize = new ThreadGetInstalledAppSize(
				this.getApplicationContext(), this.handler, iconWidth);
		threadGetInstalledAppSize.start();
		
		Button uninstall_btn=(Button) this.findViewById(R.id.uninstall_btn);
		uninstall_btn.setOnClickListener(this);

		uninstalledReceiver = new PackageUninstalledReceiver();
		// Package broadcasts carry a package: data URI, so the filter needs that scheme or it
		// matches nothing.
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addDataScheme("package");
		this.registerReceiver(uninstalledReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On return the selection is cleared and both lists are loaded again from scratch.
		if(selectedApps!=null){
			selectedApps.clear();
		}
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		int iconWidth = (int) (48 * dm.scaledDensity);
		ThreadGetInstalledApplications threadGetInstalledApplications = new ThreadGetInstalledApplications(
				this.getApplicationContext(), this.handler, iconWidth);
		threadGetInstalledApplications.start();

		ThreadGetInstalledAppSize threadGetInstalledAppSize = new ThreadGetInstalledAppSize(
				this.getApplicationContext(), this.handler, iconWidth);
		threadGetInstalledAppSize.start();
		
		// The refresh is queued right away, so it shows the count of whatever apps holds when it
		// runs, which may be before the new list arrives.
		if(handler!=null){
			// 刷新应用数量
			this.handler.sendEmptyMessage(Constants.GET_ALL_APPS_TAST_REFRESH);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in onCreate, so it lives exactly as long as the
		// activity.
		if (uninstalledReceiver != null) {
			unregisterReceiver(uninstalledReceiver);
		}
	}

	/**
	 * Created on the main thread, and the only place where apps and appSizes are replaced, so list
	 * and adapter changes happen on that thread and not on the loader threads.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 开始获取已安装应用
			case Constants.GET_ALL_APPS_TASK_START: {
				pd.setMessage(getString(R.string.uninstall_task_start));
				pd.show();
				break;
			}
			// 获取已安装应用完成
			case Constants.GET_ALL_APPS_TASK_END: {
				// msg.obj is the new list and msg.arg1 its count; the old list is cleared before
				// it is dropped.
				pd.dismiss();
				if (apps != null && !apps.isEmpty()) {
					apps.clear();
				}
				apps = (ArrayList<AppMessage>) msg.obj;
				appCount = msg.arg1;
				showResult();
				// Sizes that came before this list are merged into it now.
				if (appSizes != null) {
					sendMessage(obtainMessage(Constants.GET_ALL_APPS_SIZE_TAST_SUCCESS, appSizes));
				}
				break;
			}
			// 获取已安装应用出错
			case Constants.GET_ALL_APPS_TASK_FAIL: {
				pd.dismiss();
				showErrorMessage();
				break;
			}
			// 刷新应用数量
			case Constants.GET_ALL_APPS_TAST_REFRESH:{
				refreshApps();
				break;
			}
			// 更新应用大小
			case Constants.GET_ALL_APPS_SIZE_TAST_SUCCESS:{
				ArrayList<AppMessage> list=(ArrayList<AppMessage>) msg.obj;
				appSizes = list;
				// A merge needs both lists and equal lengths; a size list that does not match is
				// kept in appSizes but is not applied.
				if(list!=null&&apps!=null&&list.size()==apps.size()){
					// Matches by package name: each size entry scans apps until the first equal
					// pkgName, so 50 apps take up to 2,500 comparisons.
					for(AppMessage appMessage:list){
						for(AppMessage app:apps){
							if(appMessage.pkgName.equals(app.pkgName)){
								app.size=appMessage.size;
								break;
							}
						}
					}
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
				
			}
		}

	};

	/**
	 * Builds a new adapter over the current apps field and writes the count label.
	 */
	private void showResult() {
		ListView listView = (ListView) this.findViewById(R.id.apps_list);
		adapter = new MyAdapter();
		if (listView != null) {
			listView.setAdapter(adapter);
		}
		appsTextView = (TextView) this.findViewById(R.id.app_counts);
		appsTextView.setVisibility(View.GONE);
		if (appsTextView != null) {
			appsTextView.setText("  " + appCount);
		}
	}

	/**
	 * Prefers the live list size, so removed apps lower the count; with an empty or missing list,
	 * the last appCount is kept.
	 */
	private void refreshApps() {
		if (appsTextView == null) {
			appsTextView = (TextView) this.findViewById(R.id.app_counts);
		}
		if (apps != null && !apps.isEmpty()) {
			appCount = apps.size();
		}
		appsTextView.setText(appCount + "个");
	}
	
	private void showErrorMessage() {
		String msg = this.getString(R.string.uninstall_get_data_err);
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reads the activity's apps field directly, so replacing that list and calling
	 * notifyDataSetChanged is enough to refresh the rows.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list and an empty list both count as zero rows.
			if (apps != null && !apps.isEmpty()) {
				return apps.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (apps != null && !apps.isEmpty()) {
				return apps.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder h;
			// Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
			// hands it back.
			if (convertView == null) {
				convertView = UninstallActivity.this.getLayoutInflater()
						.inflate(R.layout.uninstall_list_item, null);
				h = new ViewHolder();
				convertView.setTag(h);
				h.checkbox = (CheckBox) convertView
						.findViewById(R.id.uninstall_item_cb);
				h.icon = (ImageView) convertView
						.findViewById(R.id.uninstall_icon);
				h.label = (TextView) convertView
						.findViewById(R.id.uninstall_label);
				h.size = (TextView) convertView
						.findViewById(R.id.uninstall_size);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			if (h == null) {
				return convertView;
			}
			AppMessage app = (AppMessage) getItem(position);
			if (app == null) {
				return convertView;
			}

			if (h.icon != null) {
				h.icon.setImageDrawable(app.icon);
			}
			if (h.label != null) {
				h.label.setText(app.label);
			}
			if (h.size != null) {
				h.size.setText(app.size);
			}
			if (h.checkbox != null) {
				// The checked state and the drawable both follow isSelected, because the row view
				// may be reused for another app.
				h.checkbox.setChecked(app.isSelected);
				if (app.isSelected) {
					h.checkbox
							.setButtonDrawable(UninstallActivity.this
									.getResources().getDrawable(
											R.drawable.check_selected));
				} else {
					h.checkbox
							.setButtonDrawable(UninstallActivity.this
									.getResources().getDrawable(
											R.drawable.check_no_select));
				}
				// Stores the row index on the app and the app on the checkbox, so onClick can find
				// both; the index is valid as of this bind.
				app.position = position;
				h.checkbox.setTag(app);
				h.checkbox.setOnClickListener(UninstallActivity.this);

			}

			return convertView;
		}
	}

	public class ViewHolder {
		public CheckBox checkbox;
		public ImageView icon;
		public TextView label;
		public TextView size;
	}

	/**
	 * Reacts to each package removal while the activity lives: it updates the lists, then launches
	 * the uninstall for the next selected app still installed.
	 */
	private class PackageUninstalledReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(context==null||intent==null){
				return;
			}
			// The data string has the form package:<name>, which deleteSelectedApp compares
			// against the same prefix.
			String packageUninstalledName = intent.getDataString();
			deleteSelectedApp(packageUninstalledName);
			String action = intent.getAction();
			if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				if (selectedApps != null && !selectedApps.isEmpty()) {
					// Iterates over a copy, since removeList changes selectedApps.
					for (AppMessage appMessage : new ArrayList<AppMessage>(selectedApps)) {
						if (appMessage == null) {
							continue;
						}
						String packageName = appMessage.pkgName;
						if (packageName == null) {
							continue;
						}
						// Apps already gone are dropped. The first one still installed is sent to
						// the system uninstall screen and the loop stops, so its own removal
						// broadcast continues the chain.
						if (!isAppExist(packageName)){
							removeList(appMessage);
						} else {
							Uri packageURI = Uri.parse("package:"
									+ packageName);
							Intent i = new Intent(Intent.ACTION_DELETE,
									packageURI);
							startActivity(i);
							return;
						}
						
					}
				}
			}
		}
		
		/**
		 * Removes the matching selected app from both apps and selectedApps; the break ends
		 * iteration right after the removal.
		 */
		private void deleteSelectedApp(String packageUninstalledName){
			if (selectedApps == null || selectedApps.isEmpty()) {
				return;
			}
			for(AppMessage appMessage:selectedApps){
				String pkgName="package:"+appMessage.pkgName;
				if(pkgName.equals(packageUninstalledName)){
					if (apps != null && !apps.isEmpty()) {
						// Removes the app itself: the index getView stored is stale once a row above is gone.
						apps.remove(appMessage);
						adapter.notifyDataSetChanged();
					}
					selectedApps.remove(appMessage);
					break;
				}
			}		
		}

	}
	//判断应用程序是否存在
	private boolean isAppExist(String pkgName) {
		// Looks the package up in PackageManager, where NameNotFoundException means it is not
		// installed; null or empty names count as absent.
		boolean isAppExist=true;
		if(pkgName==null||pkgName.equals("")){
			return false;
		}
		try  
        {  
			PackageManager pm = this.getPackageManager();
			pm.getApplicationInfo(pkgName, PackageManager.GET_ACTIVITIES);
        }catch(PackageManager.NameNotFoundException e)  
        {  
        	isAppExist=false;
        }
        return isAppExist;
	}


	/**
	 * 批量卸载第三方应用
	 */
	private void toUninstall() {
		// Starts the chain: apps no longer installed are removed from the selection, and the first
		// one still installed gets the system uninstall screen, after which the receiver handles
		// the rest.
		if (selectedApps == null || selectedApps.isEmpty()) {
			return;
		}
		String pkgName=null;
		// Iterates over a copy, since removeList changes selectedApps.
		for (AppMessage appMessage : new ArrayList<AppMessage>(selectedApps)) {
			if (appMessage == null) {
				continue;
			}
			boolean isAppExist = isAppExist(appMessage.pkgName);
			if (isAppExist) {
				pkgName=appMessage.pkgName;
				break;
			} else {
				removeList(appMessage);
			}
		}
		// Every selected app is already gone.
		if (pkgName == null) {
			return;
		}
		Uri packageURI = Uri.parse("package:" + pkgName);
		Intent i = new Intent(Intent.ACTION_DELETE, packageURI);
		startActivity(i);
		
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		int id = v.getId();
		switch (id) {
		case R.id.uninstall_btn:
			this.toUninstall();
			break;
		case R.id.uninstall_item_cb:
			AppMessage appMessage = (AppMessage) v.getTag();
			CheckBox cb=(CheckBox)v;
			if (appMessage != null) {
				// By the time onClick runs, the checkbox has already toggled, so isChecked gives
				// the new state.
				if(cb.isChecked()){
					addAppItemSelected(appMessage);
				}else{
					removeAppItemSelected(appMessage);
				}
			}

		}

	}

	/**
	 * Empty; rows use click listeners instead.
	 */
	@Override
	public void onCheckedChanged(CompoundButton view, boolean flag) {
	}

	/**
	 * Finds the selected entry with the same row index, clears its flag and removes it, then
	 * unflags the row in apps at that index and redraws the list. An app that is no longer
	 * installed is left unchanged.
	 */
	private void removeAppItemSelected(AppMessage appMessage) {
		if(selectedApps==null){
			selectedApps=new ArrayList<AppMessage>();
		}
		if (appMessage == null) {
			return;
		}
		boolean isAppExist = isAppExist(appMessage.pkgName);
		if(!isAppExist){
			return;
		}
		for(AppMessage app:selectedApps){
			if(app.position==appMessage.position){
				appMessage.isSelected = false;
				if (selectedApps != null && selectedApps.contains(appMessage)) {
					selectedApps.remove(appMessage);
				}
			    Log.d("removeAppItemSelected", app.label);
				break;
			}
		}
		
		// appMessage.position is the index set in getView, so it has to be valid in apps at this
		// point.
		AppMessage app=apps.get(appMessage.position);
		if(app!=null){
			app.isSelected=false;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Marks the app and its row in apps as selected, appends it to selectedApps and redraws; apps
	 * that are no longer installed are ignored.
	 */
	private void addAppItemSelected(AppMessage appMessage) {
		if (appMessage == null) {
			return;
		}
		boolean isAppExist = isAppExist(appMessage.pkgName);
		if(!isAppExist){
			return;
		}
		appMessage.isSelected = true;
		selectedApps.add(appMessage);
		AppMessage app=apps.get(appMessage.position);
		if(app!=null){
			app.isSelected=true;
		}
		adapter.notifyDataSetChanged();
		Log.d("addAppItemSelected", appMessage.label);
	}
	
	/**
	 * Synchronized on the activity instance.
	 */
	private synchronized void removeList(AppMessage appMessage){
		selectedApps.remove(appMessage);
	}
	
}
