/*
 * Lets the user choose which switch sits in each of the seven widget slots. onCreate wires each
 * slot's preview image, spinner and row by index i across four parallel arrays, so those arrays
 * must stay in the same order and hold seven entries each. A chosen type is the spinner position,
 * stored as an int under the slot's key in SHORTCUT_LIST. The slot listener saves a change,
 * redraws the preview through AppWidgetProviderOptimizer and broadcasts ACTION_APPWIDGET, limited
 * to this app's own package.
 */
package com.brarelix.MobileOptimizer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brarelix.MobileOptimizer.config.Constants;
import com.brarelix.MobileOptimizer.tool.Tools;

/**
 * 桌面小部件快捷栏设置：为小部件的7个位置各选一个开关。
 * 选择保存在shortcut_list(shortcut_button1..7)，AppWidgetProviderOptimizer按它绘制小部件。
 */
public class HomeShortcutActivity extends Activity {

	/** 预览中的7个位置 */
	private static final int[] shortcutImageIds = new int[] { R.id.shortcut_image1,
			R.id.shortcut_image2, R.id.shortcut_image3, R.id.shortcut_image4,
			R.id.shortcut_image5, R.id.shortcut_image6, R.id.shortcut_image7 };
	/** 每个位置一行 */
	private static final int[] linearButtonIds = new int[] { R.id.linear_button1,
			R.id.linear_button2, R.id.linear_button3, R.id.linear_button4,
			R.id.linear_button5, R.id.linear_button6, R.id.linear_button7 };
	/**
	 * Holds one spinner per slot; index i here pairs with index i in the image, row and key
	 * arrays.
	 */
	private static final int[] spinnerIds = new int[] { R.id.shortcut_spinner1,
			R.id.shortcut_spinner2, R.id.shortcut_spinner3, R.id.shortcut_spinner4,
			R.id.shortcut_spinner5, R.id.shortcut_spinner6, R.id.shortcut_spinner7 };
	/** 对应位置保存的开关类型的key */
	private static final String[] buttonKeys = new String[] { Constants.SHORTCUT_BUTTON1,
			Constants.SHORTCUT_BUTTON2, Constants.SHORTCUT_BUTTON3,
			Constants.SHORTCUT_BUTTON4, Constants.SHORTCUT_BUTTON5,
			Constants.SHORTCUT_BUTTON6, Constants.SHORTCUT_BUTTON7 };

	private ImageView[] shortcutImages = new ImageView[7];
	private Spinner[] spinners = new Spinner[7];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This call must come before setContentView, because window features can't be requested
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shortcut_setting);

		// 开关名称，顺序即AppWidgetProviderOptimizer的TYPE_值
		String[] names = getResources().getStringArray(R.array.shortcut_array);

		for (int i = 0; i < 7; i++) {
			shortcutImages[i] = (ImageView) findViewById(shortcutImageIds[i]);
			spinners[i] = (Spinner) findViewById(spinnerIds[i]);

			spinners[i].setAdapter(new ShortcutAdapter(names));
			// Shows the saved type, or the slot's own index when nothing is saved; for example, an
			// unsaved slot 3 shows type 3.
			spinners[i].setSelection(getPositionType(i));
			spinners[i].setOnItemSelectedListener(new SlotSelectedListener(i));

			// 点击整行弹出该位置的选择列表
			final Spinner spinner = spinners[i];
			// The spinner is copied to a final local so the anonymous listener reaches this
			// iteration's spinner, since the loop counter i can't be captured.
			findViewById(linearButtonIds[i]).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							spinner.performClick();
						}
					});
		}

		// Draws all seven slots once the views have been looked up.
		refreshPreview();
	}

	/**
	 * 位置position保存的开关类型，未保存(-1)时为位置本身的序号
	 */
	private int getPositionType(int position) {
		// getSprInt returns -1 for a key that was never written, and only that case falls back to
		// the index.
		int type = Tools.getSprInt(this, Constants.SHORTCUT_LIST,
				buttonKeys[position]);
		if (type == -1) {
			type = position;
		}
		return type;
	}

	/**
	 * 刷新预览，与小部件显示一致
	 */
	private void refreshPreview() {
		for (int i = 0; i < 7; i++) {
			shortcutImages[i].setImageResource(AppWidgetProviderOptimizer
					.getDrawableIdByPositionTypeFromSpr(this, i));
		}
	}

	/**
	 * Each listener is bound to one slot index, and the spinner's reported position is stored
	 * directly as that slot's type.
	 */
	private class SlotSelectedListener implements
			AdapterView.OnItemSelectedListener {
		private int position;

		SlotSelectedListener(int position) {
			this.position = position;
		}

		public void onItemSelected(AdapterView<?> parent, View view, int type,
				long id) {
			// Spinner初始化时也会回调一次当前项，这时不用保存
			if (type == getPositionType(position)) {
				return;
			}
			// Choosing the type already in effect, including the unsaved default, writes nothing.
			// Otherwise the new type is committed before the preview is redrawn.
			Tools.saveSprInt(HomeShortcutActivity.this, Constants.SHORTCUT_LIST,
					buttonKeys[position], type);
			refreshPreview();

			// 通知桌面小部件重绘
			Intent intent = new Intent(Constants.ACTION_APPWIDGET)
					.setPackage(getPackageName());
			sendBroadcast(intent);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * 下拉列表：开关图标和名称
	 */
	private class ShortcutAdapter extends BaseAdapter {
		private String[] names;

		ShortcutAdapter(String[] names) {
			this.names = names;
		}

		public int getCount() {
			return names.length;
		}

		public String getItem(int position) {
			return names[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				// The row is inflated without a parent, and a passed-in view is reused as it is.
				view = getLayoutInflater().inflate(R.layout.spinner_item, null);
			}
			ImageView icon = (ImageView) view.findViewById(R.id.image_icon);
			TextView name = (TextView) view.findViewById(R.id.shortcut_name);
			// The icon is looked up by list position, so imageOpenDrawableId needs an entry for
			// every name in shortcut_array, in the same order.
			icon.setImageResource(AppWidgetProviderOptimizer.imageOpenDrawableId[position]);
			name.setText(names[position]);
			return view;
		}
	}
}
