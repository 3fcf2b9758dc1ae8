/*
 * Shows the user-installed apps in one list, split into a whitelist and the rest, each with its
 * memory use, and lets a checkbox move an app between the two. refreshList sums each running
 * process's PSS in KB and reads each non-system app's stored flag on a worker thread. It then
 * hands the results to refreshHandler, which runs on the main thread, fills whiteList and
 * blackList, sorts them by memory and redraws. MyAdapter renders both lists as one sequence with a
 * header row before each non-empty group. A checkbox tap saves the new flag in shared preferences
 * at once and moves the item between the lists on the main thread.
 */
package com.brarelix.MobileOptimizer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarelix.MobileOptimizer.data.AppSize;
import com.brarelix.MobileOptimizer.tool.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class WhitelistActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Message codes for refreshHandler: each _start code and the change code show the progress
	 * dialog with its own text, and each _end code dismisses it.
	 */
	private static final int change_bootitem_state = 0x308d; // 开关boot项目状态
	private static final int ban_all_start = 0x308e; // 禁止所有项目的开关
	private static final int ban_all_end = 0x308f;
	private static final int refresh_data_start = 0x3090; // 刷新数据的开关
	private static final int refresh_data_end = 0x3091;
	/**
	 * Preference file in which each package name maps to "1" when whitelisted; any other value, or
	 * none, counts as not whitelisted.
	 */
	public static final String SHARED_NAME_WHITELIST = "shared_name_whitelist";
	private static final String WHITELIST_PKGNAME = "whitelist_pkgname";
	
	private MyAdapter adapter;
	
	private List<AppItem> whiteList = new ArrayList<AppItem>();
	private List<AppItem> blackList = new ArrayList<AppItem>();
	
	public static final String bootBanCmpNameConfigName = "bootbancmpname"; // bootban列表的保存文件名
	
	// 对话框
	private ProgressDialog pd;
	
	private String bootaccelerateTimeUnit;
	/**
	 * App count from the latest full refresh; toggles send no count, so it keeps its value through
	 * them.
	 */
	int appCountSaved;
	/**
	 * Per-group app counts and memory totals in KB, shown in the header rows; a toggle shifts one
	 * app's count and size from one group to the other.
	 */
	private int whiteApps = 0;
	private int whiteMemorys = 0;
	private int blackApps = 0;
	private int blackMemeorys = 0;

	/**
	 * Created on the main thread with the activity, so every message and post below is handled
	 * there, in the order sent.
	 */
	private final Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case change_bootitem_state:
				pd.setMessage(getString(R.string.boot_dialog_change_bootitem_state));
				pd.show();
				break;
			case ban_all_start:
				pd.setMessage(getString(R.string.boot_dialog_ban_all));
				pd.show();
				break;
			case ban_all_end:
				pd.dismiss();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case refresh_data_start:
				pd.setMessage(getString(R.string.boot_dialog_refresh_data));
				pd.show();
				break;
			case refresh_data_end:
				pd.dismiss();
				Integer appCount = (Integer) msg.obj;
				if (appCount != null) {
					appCountSaved = appCount.intValue();
				}
				// Resorting here puts items appended by a toggle in place by memory size before
				// the list is redrawn.
				sortList(whiteList);
				sortList(blackList);
				
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};
	TextView whitelist_apptotalsize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whitelist);
		
		Button whitelist_confirm = (Button)findViewById(R.id.whitelist_confirm);
		whitelist_confirm.setOnClickListener(this);
		
		pd = new ProgressDialog(this);
		pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pd.setCancelable(false); // 不允许按返回键取消
		
		whitelist_apptotalsize = (TextView)findViewById(R.id.whitelist_apptotalsize);
		// Shifting by 20 divides by 1048576, so 2147483648 becomes 2048; the difference with
		// freeMemory is shown as used memory, though the view is then hidden.
		int totalMemory = (int) (Tools.getTotalMemory() >> 20);
		ActivityManager am = (ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		int freeMemory = Tools.getNowAvailMemory(am);
		whitelist_apptotalsize.setText(getString(R.string.use_memory) + (totalMemory-freeMemory) + "M");
		whitelist_apptotalsize.setVisibility(View.GONE);
		adapter = new MyAdapter(whiteList, blackList);
		ListView lv = (ListView)findViewById(R.id.whitelist_list);
		lv.setAdapter(adapter);
		
		// refreshList runs 200 ms later on the main thread and only starts the loading thread, so
		// onCreate returns without waiting for the load.
		getWindow().getDecorView().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				refreshList();
			}
		}, 200);
	}
	
	private void refreshList() {
		new Thread() {
			
			@Override
			public void run() {
				refreshHandler.sendEmptyMessage(refresh_data_start);
				// 获取所有进程和其占据的内存, <pkgName, Memory占用>
				HashMap<String, Integer> map = new HashMap<String, Integer>();
				ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> processRuns = activityManager.getRunningAppProcesses();
				if (processRuns != null) {
					
					for (ActivityManager.RunningAppProcessInfo processInfo : processRuns) {
						int pid = processInfo.pid;
						// Only the first package of each process is used, and put replaces, so
						// when two processes share that package the last one's total is kept.
						String packageName = processInfo.pkgList[0];
						Debug.MemoryInfo[] memorys = activityManager.getProcessMemoryInfo(new int[]{pid});
						int processMemory = 0;
						if (memorys != null) {
							for (Debug.MemoryInfo mInfo : memorys) {
								// getTotalPss is in KB, so memorySize and the group totals are in
								// KB too.
								processMemory = processMemory + mInfo.getTotalPss();
							}
						}
						map.put(packageName, processMemory);
					}
				}
				
				// Filled here, then handed to the adapter's lists on the main thread just before
				// refresh_data_end, so the list view never sees them change under it.
				final List<AppItem> whites = new ArrayList<AppItem>();
				final List<AppItem> blacks = new ArrayList<AppItem>();
				PackageManager pm = getPackageManager();
				List<ApplicationInfo> installedApplications = pm.getInstalledApplications(0);
				for (ApplicationInfo info : installedApplications) {
					// 是否是系统或系统更新程序
					if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0
							&& (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
						
						// 用户安装的非系统软件
						AppItem ai = new AppItem();
						ai.label = pm.getApplicationLabel(info).toString();
						ai.pkgName = info.packageName;
						if (map.containsKey(info.packageName)) {
							ai.memorySize = map.get(info.packageName);
						} else {
							ai.memorySize = 0;
						}
						
						// Whitelisted means the stored string is exactly "1"; the default "0" puts
						// apps that were never toggled in the other group.
						String allWLStr = Tools.getSprStr(WhitelistActivity.this, SHARED_NAME_WHITELIST, ai.pkgName, "0");
						int iconSize = 48;
						// The 48-unit icon size is scaled by the screen's scaledDensity, for
						// example to 72 pixels at 1.5.
						iconSize = (int) (iconSize * getResources().getDisplayMetrics().scaledDensity);
						ai.icon = Tools.zoomDrawable(getApplicationContext(), pm.getApplicationIcon(info), iconSize, iconSize);
						
						if (allWLStr.equals("1")) {
							ai.isWhite = true;
							whites.add(ai);
							whiteApps++;
							whiteMemorys += ai.memorySize;
						} else {
							ai.isWhite = false;
							blacks.add(ai);
							blackApps++;
							blackMemeorys += ai.memorySize;
						}
					}
				}
				
				sortList(whites);
				sortList(blacks);
				
				refreshHandler.post(new Runnable() {
					@Override
					public void run() {
						whiteList.addAll(whites);
						blackList.addAll(blacks);
					}
				});
				// The count goes out after the post above through the same handler, so the lists
				// are filled before refresh_data_end sorts and redraws them.
				int appCount = whites.size() + blacks.size();
				Message msg = refreshHandler.obtainMessage();
				msg.what = refresh_data_end;
				msg.obj = appCount;
				refreshHandler.sendMessage(msg);
				
			}
		}.start();
	}
	
	/**
	 * Formats a millisecond count as seconds with three decimals followed by
	 * bootaccelerateTimeUnit, padding the remainder to three digits: 12345 gives 12.345 and 5
	 * gives 0.005.
	 */
	public final String showLong(long value) {
		StringBuffer sb = new StringBuffer();
		sb.append(value % 1000);
		if (sb.length() == 1) {
			sb.insert(0, "00");
		} else if (sb.length() == 2) {
			sb.insert(0, "0");
		}
		sb.insert(0, ".");
		sb.insert(0, value / 1000);
		sb.append(bootaccelerateTimeUnit);
		return sb.toString();
	}
	
	public class AppItem {
		public String label; // app名
		public String pkgName;
		public String cmpName;
		public Drawable icon;
		public boolean isWhite; // 是否是白名单
		public int	memorySize; // 内存size
		public AppSize as;
	}
	
	public class ViewHolder {
		public ImageView icon;
		public TextView label;
		public TextView title;
		public TextView title1;
		public TextView size;
		public CheckBox checkbox;
		public FrameLayout frame_title;
	}
	
	/**
	 * item1 and item2 hold the activity's own whiteList and blackList references, so changes to
	 * those lists show after notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter {
		
		private List<AppItem> item1;
		private List<AppItem> item2;
		
		public MyAdapter(List<AppItem> item1, List<AppItem> item2) {
			this.item1 = item1;
			this.item2 = item2;
		}

		@Override
		public int getCount() {
			// Each non-empty list adds its size plus one header row: 3 whitelisted and 5 other
			// apps give 10 rows, and two empty lists give 0.
			int count = 0;
			if (item1 != null && item1.size() > 0) {
				count = count + item1.size() + 1;
			}
			if (item2 != null && item2.size() > 0) {
				count = count + item2.size() + 1;
			}
			return count;
		}
		
		@Override
		public Object getItem(int position) {
			// Rows run white header, white items, other header, other items, and -1 marks an
			// absent group so no position matches it. With 3 and 5 items the headers sit at 0 and
			// 4, whites at 1 to 3 and others at 5 to 9, so position 6 maps to item2.get(1).
			int item1HeadPosition = -1;
			int item1StartPosition = -1;
			int item1EndPosition = -1;
			int item2HeadPosition = -1;
			int item2StartPosition = -1;
			int item2EndPosition = -1;
			if (item1 != null && item1.size() > 0) {
				item1HeadPosition = 0;
				item1StartPosition = 1;
				item1EndPosition = item1.size();
			}
			if (item2 != null && item2.size() > 0) {
				if (item1HeadPosition == 0) {
					item2HeadPosition = 1 + item1EndPosition;
					item2StartPosition = item2HeadPosition + 1;
					item2EndPosition = item2HeadPosition + item2.size();
				} else {
					item2HeadPosition = 0;
					item2StartPosition = item2HeadPosition + 1;
					item2EndPosition = item2.size();
				}
			}
			if (position == item1HeadPosition) {
				// Integer division by 1024 happens before the float conversion, so 2500 KB shows
				// as 2.0 and anything under 1 MB shows as 0.95. toString keeps only the text, in
				// which @@ separates the count part from the memory part for getView.
				float whiteM = whiteMemorys/1024;
				if (whiteM <= 0.95) {
					whiteM = 0.95f;
				}
				return Html.fromHtml("<font size=20>" + getString(R.string.whitelist_white) + ":</font><font color=#FF0000 size=20>" 
			+ whiteApps+getString(R.string.unit_process)+"</font>@@"+getString(R.string.use_memory)+"</font><font color=#FF0000 size=20>"+whiteM+"</font><font size=20>M</font>").toString();
			} else if (position == item2HeadPosition) {
				float blackM = blackMemeorys/1024;
				if (blackM <= 0.95) {
					blackM = 0.95f;
				}
				return Html.fromHtml(getString(R.string.whitelist_black) + ":<font color=#FF0000 >" + blackApps+getString(R.string.unit_process)+"</font>@@"
						+getString(R.string.use_memory)+"<font color=#FF0000>"+blackM+"</font>M").toString();
			} else if (position >= item1StartPosition && position <= item1EndPosition) {
				return item1.get(position - 1);
			} else if (position >= item2StartPosition && position <= item2EndPosition) {
				return item2.get(position - item2HeadPosition - 1);
			}
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			// A recycled row keeps its ViewHolder in its tag, so the view lookups run only for
			// newly inflated rows; each new row gets the activity as its checkbox listener.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.whitelistitem, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.icon = (ImageView)convertView.findViewById(R.id.icon);
				holder.checkbox = (CheckBox)convertView.findViewById(R.id.whitelist_item_cb);
				holder.checkbox.setOnClickListener(WhitelistActivity.this);
				holder.label = (TextView)convertView.findViewById(R.id.pkgname);
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.title1 = (TextView)convertView.findViewById(R.id.title1);
				holder.size = (TextView)convertView.findViewById(R.id.size);
				holder.frame_title = (FrameLayout)convertView.findViewById(R.id.frame_title);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if (holder == null) {
				return convertView;
			}
			
			Object obj = getItem(position);
			// Rows are told apart by the type getItem returns: an AppItem shows icon, label, size
			// and checkbox, while a String shows the header frame instead. Both branches set all
			// five visibilities, since a recycled view may have been the other kind.
			if (obj instanceof AppItem) {
				// 是包的item
				AppItem item = (AppItem) obj;
				if (item == null) {
					return convertView;
				}
				String memory = getAppSize(item.memorySize);
				holder.icon.setVisibility(View.VISIBLE);
				holder.label.setVisibility(View.VISIBLE);
				holder.checkbox.setVisibility(View.VISIBLE);
				holder.frame_title.setVisibility(View.GONE);
				holder.size.setVisibility(View.VISIBLE);
				if (item.icon != null) {
					holder.icon.setImageDrawable(item.icon);
				}
				holder.size.setText(memory);
				if (item.label != null) {
					holder.label.setText(item.label);
				}
				if (item.isWhite) {
					holder.checkbox.setChecked(true);
					holder.checkbox.setButtonDrawable(getResources().getDrawable(R.drawable.check_selected));
				} else {
					holder.checkbox.setChecked(false);
					holder.checkbox.setButtonDrawable(getResources().getDrawable(R.drawable.check_no_select));
				}
				// The checkbox carries its item so that onClick can tell which app was tapped.
				holder.checkbox.setTag(item);
			} else if (obj instanceof String){
				// 是标题行的item
				String title = (String) obj;
				if (title == null) {
					return convertView;
				}
				// Header strings from getItem contain @@, which yields the left and right titles.
				String[] titles = title.split("@@");
				holder.icon.setVisibility(View.GONE);
				holder.label.setVisibility(View.GONE);
				holder.checkbox.setVisibility(View.GONE);
				holder.size.setVisibility(View.GONE);
				holder.frame_title.setVisibility(View.VISIBLE);
				holder.title.setText(titles[0]);
				holder.title1.setText(titles[1]);
				holder.title.setFocusable(true);
                holder.title.setFocusableInTouchMode(true);
                holder.title.requestFocus();
                holder.title1.setFocusable(true);
                holder.title1.setFocusableInTouchMode(true);
                holder.title1.requestFocus();
			}
			return convertView;
		}
	}
	
	/**
	 * Formats a KB value. Up to 1024 it stays in KB, so 512 gives 512.0KB; above that it is shown
	 * in MB cut, not rounded, to one decimal, so 1536 gives 1.5MB and 2000 gives 1.9MB from
	 * 1.953125.
	 */
	private String getAppSize(int size) {
		String appSize = "";
		float tem = size;
		if (tem <= 1024) {
			appSize = tem + "KB";
		} else {
			appSize = tem / 1024 + "";
			int position = appSize.indexOf(".");
			int leng = appSize.length();
			// When the MB string has at most one decimal, such as 2.0, it is kept whole.
			if (leng <= position + 2) {
				appSize = appSize.substring(0, leng) + "MB";
			} else {
				appSize = appSize.substring(0, position + 2) + "MB";
			}
		}
		return appSize;
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.whitelist_item_cb:
			final Object obj = v.getTag();
			if (obj == null || (!(obj instanceof AppItem))) {
				return;
			}
			// A toggle saves the choice at once and flips the item, one tap at a time; the move to
			// the other list and the counts and memory totals are posted to the main thread, then
			// refresh_data_end closes the dialog, resorts and redraws.
			new Thread() {
				@Override
				public void run() {
					refreshHandler.sendEmptyMessage(change_bootitem_state);
					final AppItem item = (AppItem)obj;
					// Locking on the item makes the threads from quick taps on the same row read
					// and flip isWhite one after another, so each tap saves the opposite of the
					// previous one.
					synchronized (item) {
						if (!item.isWhite) {
							Tools.saveSprStr(WhitelistActivity.this, SHARED_NAME_WHITELIST, item.pkgName, "1");
							item.isWhite = !item.isWhite;
							refreshHandler.post(new Runnable() {
								@Override
								public void run() {
									whiteList.add(item);
									blackList.remove(item);
									whiteApps++;
									whiteMemorys += item.memorySize;
									blackApps--;
									blackMemeorys -= item.memorySize;
								}
							});
							// Sent after the post, so the move is done before refresh_data_end
							// resorts and redraws; it carries no count, so appCountSaved is kept.
							refreshHandler.sendEmptyMessage(refresh_data_end);
						} else {
							Tools.saveSprStr(WhitelistActivity.this, SHARED_NAME_WHITELIST, item.pkgName, "0");
							item.isWhite = !item.isWhite;
							refreshHandler.post(new Runnable() {
								@Override
								public void run() {
									whiteList.remove(item);
									blackList.add(item);
									whiteApps--;
									whiteMemorys -= item.memorySize;
									blackApps++;
									blackMemeorys += item.memorySize;
								}
							});
							refreshHandler.sendEmptyMessage(refresh_data_end);
						}
					}
				}
			}.start();
			break;
		case R.id.boot_refresh_list:
			refreshList();
			break;
		case R.id.whitelist_confirm:
			finish();
			break;
		default:
			break;
		}
	}
	
	public void sortList(List<AppItem> list) {
		
		// 对里面的数据进行排序
		Collections.sort(list, new Comparator<AppItem>() {

			@Override
			public int compare(AppItem object1, AppItem object2) {
				if (object1.memorySize < object2.memorySize) {
					// -1-升序，1-降序
					return 1;
				} else if (object1.memorySize == object2.memorySize) {
					return 0;
				}
				return -1;
			}
		});
	}
	
	protected void onDestroy() {
		// Dismissing here keeps the progress dialog from outliving the activity's window; the
		// toast follows because every toggle was already saved when tapped.
		pd.dismiss();
		Toast.makeText(this, getString(R.string.whitelist_on_save), Toast.LENGTH_SHORT).show();
	    super.onDestroy();
	};

}
