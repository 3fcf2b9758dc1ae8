/*
 * Shows suggested apps under two tabs and downloads one when it is tapped. showKind marks the
 * selected tab, replaces the apps field with SuggestAppServer.getApps for that kind, and notifies
 * the adapter. The adapter reads that same field for its count, items and rows. A tap takes the
 * app at the tapped position from apps and starts a Download task, so the list shown and the list
 * clicks read are always the same field.
 */
package com.brarelix.MobileOptimizer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarelix.MobileOptimizer.tool.Download;
import com.smallapp.BlowApp.suggesttools.RemoteImageView;
import com.smallapp.BlowApp.suggesttools.SuggestAppServer;
import com.smallapp.BlowApp.suggesttools.SuggestAppServer.SuggestApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐应用界面：应用、游戏两个标签，点击一项即下载该应用
 */
public class MyAppActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private View btn_app;
	private View text_app;
	private View btn_bottom_app;
	private View btn_game;
	private View text_game;
	private View btn_bottom_game;
	/**
	 * Declared as AbsListView so the layout may use either a list or a grid.
	 */
	private AbsListView list_myapp;

	/**
	 * Replaced rather than edited on each tab switch. It starts empty, so the adapter reports 0
	 * rows until the first showKind.
	 */
	private List<SuggestApp> apps = new ArrayList<SuggestApp>();
	private MyAppAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_myapp);

		findViewById(R.id.btn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.setting_myapp);

		btn_app = findViewById(R.id.btn_app);
		text_app = findViewById(R.id.text_app);
		btn_bottom_app = findViewById(R.id.btn_bottom_app);
		btn_game = findViewById(R.id.btn_game);
		text_game = findViewById(R.id.text_game);
		btn_bottom_game = findViewById(R.id.btn_bottom_game);

		btn_app.setOnClickListener(this);
		btn_game.setOnClickListener(this);

		list_myapp = (AbsListView) findViewById(R.id.list_myapp);
		adapter = new MyAppAdapter();
		list_myapp.setAdapter(adapter);
		list_myapp.setOnItemClickListener(this);

		// 默认显示应用
		showKind(SuggestAppServer.KIND_APP);
	}

	public void onClick(View v) {
		// The back, app and game buttons share this listener and are told apart by view id.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_app:
			showKind(SuggestAppServer.KIND_APP);
			break;
		case R.id.btn_game:
			showKind(SuggestAppServer.KIND_GAME);
			break;
		}
	}

	/**
	 * 切换标签：列出该类的推荐应用，并标出选中的标签
	 */
	private void showKind(int kind) {
		boolean isApp = kind == SuggestAppServer.KIND_APP;

		btn_app.setSelected(isApp);
		text_app.setSelected(isApp);
		// Only the selected tab shows its bottom marker; INVISIBLE keeps the other marker's space
		// so the layout doesn't shift.
		btn_bottom_app.setVisibility(isApp ? View.VISIBLE : View.INVISIBLE);
		btn_game.setSelected(!isApp);
		text_game.setSelected(!isApp);
		btn_bottom_game.setVisibility(isApp ? View.INVISIBLE : View.VISIBLE);

		// Must be assigned before notifyDataSetChanged, because the adapter reads this field.
		apps = SuggestAppServer.getApps(kind);
		adapter.notifyDataSetChanged();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The URL's hashCode serves as the notification id, so repeated taps on one app update a
		// single notification. The file is named after the app plus .apk.
		SuggestApp app = apps.get(position);
		// 每个应用用自己的通知显示下载进度
		new Download(getApplicationContext(), app.name + ".apk",
				app.downloadUrl.hashCode()).execute(app.downloadUrl);
	}

	private class MyAppAdapter extends BaseAdapter {

		public int getCount() {
			return apps.size();
		}

		public SuggestApp getItem(int position) {
			return apps.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.app_grid_item, null);
			}
			SuggestApp app = getItem(position);
			// Every row, recycled or new, is reset to the default icon first, so a reused row
			// never keeps the previous app's image.
			RemoteImageView icon = (RemoteImageView) view
					.findViewById(R.id.ItemImage);
			TextView name = (TextView) view.findViewById(R.id.ItemText);
			// 图标下载完成前显示默认图标
			icon.setImageResource(R.drawable.ic_default_m);
			icon.setImageUrl(app.iconUrl);
			name.setText(app.name);
			return view;
		}
	}
}
