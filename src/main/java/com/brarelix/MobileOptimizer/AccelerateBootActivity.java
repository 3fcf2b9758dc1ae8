/*
 * Shows the user-installed apps whose receivers answer the boot-completed broadcast, and lets the
 * user disable or re-enable those components through root pm commands. refreshList builds an
 * allowed list and a banned list on a worker thread and hands both to the main thread. The banned
 * list comes from a SharedPreferences file keyed "package#component". MyAdapter shows banned rows
 * first, then allowed rows, each section under a title row. Worker threads never touch the
 * adapter's lists directly: they post moves or replacements to refreshHandler, then send a message
 * that triggers notifyDataSetChanged, so each change lands before the redraw.
 */
package com.brarelix.MobileOptimizer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarelix.MobileOptimizer.tool.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccelerateBootActivity extends Activity implements View.OnClickListener {
	/**
	 * Name of the SharedPreferences file holding one key per banned component, in the form
	 * package#component, with an empty string as value.
	 */
	public static final String bootBanCmpNameConfigName = "bootbancmpname";
	/**
	 * Message codes for refreshHandler. The *_start codes and change_bootitem_state show the
	 * progress dialog; refresh_data_end and ban_all_end dismiss it and redraw the list.
	 */
	private static final int change_bootitem_state = 12429;
	private static final int ban_all_start = 12430;
	private static final int ban_all_end = 12431;
	private static final int refresh_data_start = 12432;
	private static final int refresh_data_end = 12433;
	private static final int alert_dialog_dismiss = 12434;
	private static final int alert_dialog_dismiss1 = 12435;
	private static final int alert_dialog_show = 12436;
	private static final int alert_dialog_show2 = 12437;
	/**
	 * Unit suffix read from resources in onCreate and appended by showLong.
	 */
	private String bootaccelerateTimeUnit;
	private ListView list;
	private MyAdapter adapter;
	/**
	 * Backing lists shared with the adapter. Worker threads never change them: they are replaced
	 * or moved only inside runnables posted to refreshHandler.
	 */
	private List<BootItem> allowItems;
	private List<BootItem> banItems;
	/**
	 * Non-cancelable progress dialog shown between a start message and its matching end message.
	 */
	private ProgressDialog pd;
	/**
	 * Both root dialogs are created only when haveRoot is false in onCreate, and the buttons that
	 * send the dialog messages are wired only inside them.
	 */
	private Dialog dialog;
	private Dialog dialog2;

	/**
	 * Created without a Looper argument while the activity is built, so it runs on the main
	 * thread. Messages and posted runnables from worker threads are handled there one at a time,
	 * in the order they were sent.
	 */
	private final Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case refresh_data_start:
				pd.setMessage(getString(R.string.boot_dialog_refresh_data));
				pd.show();
				break;
			case refresh_data_end:
				pd.dismiss();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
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
			case change_bootitem_state:
				pd.setMessage(getString(R.string.boot_dialog_change_bootitem_state));
				pd.show();
				break;
			// alert_dialog_show closes the first root dialog and opens the second, which holds the
			// rooting instructions.
			case alert_dialog_dismiss:
				dialog.dismiss();
				break;
			case alert_dialog_show:
				dialog.dismiss();
				dialog2.show();
				break;
			case alert_dialog_show2:
				dialog.show();
				break;
			case alert_dialog_dismiss1:
				dialog2.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or the window has already been set
		// up with a title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bootaccelerate);
		// 判断是否获取root权限
		if (!Tools.haveRoot()) {
			// Without root, two dialog layouts are inflated: a notice, shown at once, and an
			// instructions view, shown only when its button is pressed. Their buttons send this
			// activity's onClick ids.
			View rootShowView = getLayoutInflater().inflate(
					R.layout.bootaccelerate_root_show, null);
			View rootOperView = getLayoutInflater().inflate(R.layout.root_oper, null);
			if (rootOperView != null) {
				View child = rootOperView.findViewById(R.id.root_oper_msg_1);
				if (child != null && child instanceof TextView) {
					TextView message = (TextView) child;
					Spanned msg = Html
							.fromHtml("<font color=#ff6100 size=20>ROOT</font>"
									+ "<font size=20>权限是管理手机的最高权限</font>"
									+ "<br>"
									+ "<font size=20>可以操作手机中所有对象</font>");
					message.setText(msg);
				}
				child = rootOperView.findViewById(R.id.root_oper_msg_2);
				if (child != null && child instanceof TextView) {
					TextView message = (TextView) child;
					Spanned msg = Html
							.fromHtml("<font size=20 color=#ff6100>ROOT</font>"
									+ "<font size=20>方法:(</font>"
									+ "<font size=20 color=#FF0000>刷机有风险,务必要小心.</font>"
									+ "<font size=20>)</font>"
									+ "<br>"
									+ "<font size=20>方法一:下载适合您手机的一键ROOT工具</font>"
									+ "<br>"
									+ "<font size=20>方法二:通过刷自带ROOT的系统包实现</font>"
									+ "<br>"
									+ "<font size=20>"
									+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
									+ "ROOT权限" + "</font>");
					message.setText(msg);
				}
				child = rootOperView
						.findViewById(R.id.bootaccelerate_root_btn);
				if (child != null && child instanceof Button) {
					Button button = (Button) child;
					button.setOnClickListener(this);
				}
			}
			if (rootShowView != null) {
				View child = rootShowView
						.findViewById(R.id.bootaccelerate_root_message);
				if (child != null && child instanceof TextView) {
					TextView message = (TextView) child;
					Spanned msg = Html
							.fromHtml("<font size=20>此功能需要获取</font><font color=#FF0000 size=20>ROOT</font><font size=20>权限才能生效，</font><br>"
									+ "<font size=20>检测到您的手机未开启ROOT权限</font>");
					message.setText(msg);
				}
				child = rootShowView
						.findViewById(R.id.bootaccelerate_root_btn2);
				if (child != null && child instanceof Button) {
					Button button = (Button) child;
					button.setOnClickListener(this);
				}
				child = rootShowView
						.findViewById(R.id.bootaccelerate_root_btn1);
				if (child != null && child instanceof Button) {
					Button button = (Button) child;
					button.setOnClickListener(this);
				}
			}
			// Neither dialog can be cancelled with back, so each closes only through its own
			// buttons.
			dialog = new Dialog(this, R.style.custom_dialog_style);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);
			dialog.setContentView(rootShowView);
			dialog.show();
			dialog2 = new Dialog(this, R.style.custom_dialog_style);
			dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog2.setCancelable(false);
			dialog2.setContentView(rootOperView);
		}
		// The rest of setup runs whether or not root is present, so the list still loads behind
		// the root dialog.
		bootaccelerateTimeUnit = getString(R.string.boot_time_unit);
		// 显示上次开机时间
		View view = findViewById(R.id.boot_last_time);
		if (view != null && view instanceof TextView) {
			// Reads the stored last boot duration in milliseconds from the "config" preferences; 0
			// means nothing was recorded.
			long lastSpeedTime = Tools.getSprLong(this,
					"config", "lastboottime",
					0L);
			if (lastSpeedTime != 0) {
				// Converts to whole seconds, then formats as minutes and seconds. For example
				// 75000 ms gives 75 s, shown as 1 minute 15 seconds, while 42000 ms stays 42
				// seconds.
				lastSpeedTime = lastSpeedTime / 1000;
				String timeInfo = null;
				if (lastSpeedTime >= 60) {
					long minute = lastSpeedTime / 60;
					long second = lastSpeedTime % 60;
					timeInfo = minute + "分" + second + "秒";
				} else {
					timeInfo = lastSpeedTime + "秒";
				}
				((TextView) view).setText(timeInfo);
			} else {
				((TextView) view).setText(R.string.boot_time_not_record);
			}
		}
		View view1 = findViewById(R.id.list);
		if (view1 instanceof ListView) {
			list = (ListView) view1;
			if (list != null) {
				// These empty lists become the adapter's lists. Refreshes later fill them in
				// place, so the adapter never needs to be swapped.
				allowItems = new ArrayList<BootItem>();
				banItems = new ArrayList<BootItem>();
				adapter = new MyAdapter(allowItems, banItems);
				list.setAdapter(adapter);
			}
		}
		view = findViewById(R.id.boot_refresh_list);
		if (view != null) {
			view.setOnClickListener(this);
		}
		view = findViewById(R.id.boot_ban_all);
		if (view != null) {
			view.setOnClickListener(this);
		}
		pd = new ProgressDialog(this);
		pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog shows no title, and the user cannot dismiss it while work is running.
		pd.setCancelable(false);
		// 启动的时候，自动刷新一次项目
		getWindow().getDecorView().postDelayed(new Runnable() {
			// Runs on the main thread 200 ms after being posted, so the first refresh starts after
			// onCreate has returned and the views exist.
			@Override
			public void run() {
				refreshList();
			}
		}, 200);
	}

	private void refreshList() {
		// Package and preference lookups and root commands run on this worker thread. Only handler
		// messages and posted runnables reach the UI.
		Thread t = new Thread() {
			@Override
			public void run() {
				// Shows the progress dialog. refresh_data_end at the end dismisses it and redraws
				// the list.
				refreshHandler.sendEmptyMessage(refresh_data_start);
				// This app's own ApplicationInfo supplies dataDir, the base of the shared_prefs
				// path used in the chmod commands.
				ApplicationInfo appi = null;
				try {
					appi = getPackageManager().getApplicationInfo(
							getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
				if (appi != null) {
					// The first command's return value is ignored. Only the second one's boolean
					// is kept as result, which decides below how stored bans that still resolve
					// are handled.
					Tools.runRootCommand("chmod 777 "
							+ appi.dataDir
							+ File.separator
							+ "shared_prefs"
							+ File.separator
							+ "config.xml");
					// 返回值表示root命令是否执行成功
					boolean result = Tools.runRootCommand("chmod 660 "
							+ appi.dataDir
							+ File.separator
							+ "shared_prefs"
							+ File.separator
							+ "config.xml");
					// Both lists are built anew on every refresh and handed to the adapter's lists
					// on the main thread at the end. allowItems holds receivers that currently
					// resolve for BOOT_COMPLETED, and banItems holds the stored ban entries.
					final List<BootItem> allowItems = new ArrayList<BootItem>();
					final List<BootItem> banItems = new ArrayList<BootItem>();
					PackageManager pm = getPackageManager();
					// 获取系统中能在开机时收到Intent.ACTION_BOOT_COMPLETED广播而且未被禁用的Receiver
					Intent intent = new Intent(Intent.ACTION_BOOT_COMPLETED);
					// Flag 0 asks for the default resolution, so the result holds only receivers
					// that currently match the broadcast.
					List<ResolveInfo> list = pm.queryBroadcastReceivers(intent,
							0);

					if (list != null && allowItems != null) {
						// Each receiver becomes an allowed item, unless it has an empty package or
						// class name, belongs to this app, or belongs to a system app.
						for (ResolveInfo info : list) {
							if (info != null) {
								// Set to false when the icon lookup fails, so that receiver is
								// left out.
								boolean add = true;
								BootItem item = new BootItem();
								item.pkgName = info.activityInfo.packageName;
								item.cmpName = info.activityInfo.name;
								// 去掉本应用
								if (TextUtils.isEmpty(item.pkgName)
										|| TextUtils.isEmpty(item.cmpName)
										|| item.pkgName
												.equals(getPackageName())) {
									continue;
								}
								ApplicationInfo tempApp = null;
								try {
									tempApp = pm.getApplicationInfo(
											item.pkgName, 0);
								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
								}
								// FLAG_SYSTEM clear means an app the user installed; system apps
								// are never listed.
								if (tempApp != null
										&& (tempApp.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
									try {
										item.icon = pm
												.getApplicationIcon(item.pkgName);
									} catch (PackageManager.NameNotFoundException e) {
										e.printStackTrace();
										add = false;
									}
									if (item.icon != null) {
										// Scales the icon to a square of 48 scaled pixels; with
										// scaledDensity 2.0 that is 96 by 96.
										int defaultSize = 48;
										float density = getResources()
												.getDisplayMetrics().scaledDensity;
										int size = (int) (defaultSize * density);
										item.icon = Tools
												.zoomDrawable(
														getApplicationContext(),
														item.icon, size, size);
									}
									// Applies the label to tempApp, which is not null here, so
									// this lookup cannot throw NameNotFoundException.
									item.label = (String) pm
											.getApplicationLabel(tempApp);
									if (add) {
										item.ban = false;
										allowItems.add(item);
									}
								}
							}
						}
					}
					// Every stored key is a banned component written by disableItem. Each one is
					// rebuilt as an item and compared with the allowed list built above.
					SharedPreferences sp = getSharedPreferences(
							bootBanCmpNameConfigName, Context.MODE_PRIVATE);
					if (sp != null) {
						Map<String, ?> map = sp.getAll();
						if (map != null && map.size() > 0 && banItems != null) {
							Set<String> set = map.keySet();
							if (set != null) {
								Iterator<String> iter = set.iterator();
								if (iter != null) {
									while (iter.hasNext()) {
										String key = iter.next();
										if (key != null) {
											// 键的格式为 包名#组件名
											String[] keys = key.split("#");
											// keys[0] is the package and keys[1] the component
											// class, matching the "#" join used in enableItem and
											// disableItem.
											if (keys != null) {
												boolean add = true;
												BootItem item = new BootItem();
												item.pkgName = keys[0];
												item.cmpName = keys[1];
												if (TextUtils
														.isEmpty(item.pkgName)
														|| TextUtils
																.isEmpty(item.cmpName)) {
													continue;
												}
												// A package that is no longer installed clears add
												// on the icon or label lookup. That entry leaves the
												// banned list unless it matched a listed receiver
												// while result is false.
												try {
													item.icon = pm
															.getApplicationIcon(item.pkgName);
												} catch (PackageManager.NameNotFoundException e) {
													e.printStackTrace();
													add = false;
												}
												if (item.icon != null) {
													int defaultSize = 48;
													float density = getResources()
															.getDisplayMetrics().scaledDensity;
													int size = (int) (defaultSize * density);
													item.icon = Tools
															.zoomDrawable(
																	getApplicationContext(),
																	item.icon,
																	size, size);
												}
												try {
													item.label = (String) pm
															.getApplicationLabel(pm
																	.getApplicationInfo(
																			item.pkgName,
																			0));
												} catch (PackageManager.NameNotFoundException e) {
													e.printStackTrace();
													add = false;
												}
												// The match is on both package and component name,
												// so two receivers from the same package are kept
												// apart.
												BootItem matchedItem = null;
												for (BootItem allowItem : allowItems) {
													if (allowItem != null
															&& item.pkgName
																	.equals(allowItem.pkgName)
															&& item.cmpName
																	.equals(allowItem.cmpName)) {
														matchedItem = allowItem;
														break;
													}
												}
												// result is the boolean from the second chmod
												// command above.
												if (result) {
													// With result true, a stored ban whose receiver
													// still resolves is treated as enabled. Its key is
													// removed, and it stays in the allowed list.
													if (matchedItem != null) {
														matchedItem.enableItem();
														add = false;
													}
													if (add) {
														item.ban = true;
														banItems.add(item);
													}
												} else {
													// With result false, a matching receiver is taken
													// out of the allowed list and shown as banned
													// instead, even if its icon or label lookup failed.
													if (matchedItem != null) {
														allowItems.remove(matchedItem);
														add = true;
													}
													if (add) {
														item.ban = true;
														banItems.add(item);
													}
												}
											}
										}
									}
								}
							}
						}
					}
					// Posted before refresh_data_end is sent, so the lists are replaced before
					// notifyDataSetChanged runs. The fields are qualified because the local lists
					// shadow them.
					refreshHandler.post(new Runnable() {
						@Override
						public void run() {
							setItems(AccelerateBootActivity.this.allowItems, allowItems);
							setItems(AccelerateBootActivity.this.banItems, banItems);
						}
					});
					refreshHandler.sendEmptyMessage(refresh_data_end);
				}
			}
		};
		t.start();
	}

	/** Replaces the adapter's list with items; only on the main thread. */
	private static void setItems(List<BootItem> list, List<BootItem> items) {
		// The list is cleared and refilled in place because the adapter holds this same list
		// object.
		list.clear();
		list.addAll(items);
	}

	/** Moves items between the adapter's lists on the main thread, before the next message. */
	private void moveItems(final List<BootItem> items, final List<BootItem> from,
			final List<BootItem> to) {
		refreshHandler.post(new Runnable() {
			@Override
			public void run() {
				// BootItem does not override equals, so removeAll removes these exact objects
				// rather than items with equal names.
				from.removeAll(items);
				to.addAll(items);
			}
		});
	}

	/**
	 * Formats a millisecond count as seconds with three decimal places. For example 65007 gives 7
	 * ms, padded to "007", then ".007", then "65.007", followed by the unit. 5 gives "0.005".
	 */
	public final String showLong(long time) {
		StringBuffer sb = new StringBuffer();
		long milliSeconds = time % 1000;
		sb.append(milliSeconds);
		// Pads the millisecond part to three digits so that 7 ms reads .007, not .7.
		if (sb.length() == 1) {
			sb.insert(0, "00");
		} else if (sb.length() == 2) {
			sb.insert(0, "0");
		}
		sb.insert(0, ".");
		sb.insert(0, time / 1000);
		sb.append(bootaccelerateTimeUnit);
		return sb.toString();
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// MyAdapter
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public class ViewHolder {
		/**
		 * Caches one row's child views. The same row layout serves both item rows and title rows.
		 */
		public ImageView icon;
		public Button button;
		public TextView label;
		public TextView cmp;
		public TextView title;
	}

	public class MyAdapter extends BaseAdapter {
		/**
		 * item1 is the allowed list and item2 the banned list; both are the activity's own list
		 * objects.
		 */
		private List<BootItem> item1;// 允许开机的
		private List<BootItem> item2;// 禁止开机的

		public MyAdapter(List<BootItem> item1, List<BootItem> item2) {
			this.item1 = item1;
			this.item2 = item2;
		}

		/**
		 * Each non-empty section adds one title row. For example 2 banned and 3 allowed give 3 + 4
		 * = 7 rows, and two empty lists give 0.
		 */
		@Override
		public int getCount() {
			int count = 0;
			if (item1 != null && item1.size() > 0) {
				count += item1.size() + 1;
			}
			if (item2 != null && item2.size() > 0) {
				count += item2.size() + 1;
			}
			return count;
		}

		@Override
		public Object getItem(int iPosition) {
			// Returns a String for a title row, a BootItem for an item row, or null for a position
			// outside both sections.
			Object item = null;
			// The ban* positions describe the ban section (item2) and the allow* positions describe
			// the allow section (item1). With 2 banned and 3 allowed items, position 0 is the ban
			// header, 1–2 are banned items, 3 is the allow header and 4–6 are allowed items. All six
			// stay -1 when their section is empty, so no position matches them.
			int banHeadPosition = -1;
			int banStartPosition = -1;
			int banEndPosition = -1;
			int allowHeadPosition = -1;
			int allowStartPosition = -1;
			int allowEndPosition = -1;

			// 禁止列表在前，允许列表在后
			if (item2 != null && item2.size() > 0) {
				banHeadPosition = 0;
				banStartPosition = 1;
				banEndPosition = item2.size();
			}
			if (item1 != null && item1.size() > 0) {
				// A banned section exists, so the allowed title comes right after the last banned
				// row.
				if (banHeadPosition == 0) {
					allowHeadPosition = banEndPosition + 1;
					allowStartPosition = allowHeadPosition + 1;
					allowEndPosition = allowHeadPosition + item1.size();
				} else {
					allowHeadPosition = 0;
					allowStartPosition = 1;
					allowEndPosition = item1.size();
				}
			}
			// Title checks come first because, when a section is empty, its start and end values
			// are -1 and can never match a real position.
			if (iPosition == banHeadPosition) {
				item = getString(R.string.boot_title_ban_list);
			} else if (iPosition == allowHeadPosition) {
				item = getString(R.string.boot_title_allow_list);
			} else if (iPosition >= banStartPosition
					&& iPosition <= banEndPosition) {
				// Banned rows start at 1, right after the title at 0, so position p maps to index
				// p - 1.
				item = item2.get(iPosition - 1);
			} else if (iPosition >= allowStartPosition
					&& iPosition <= allowEndPosition) {
				// With the allowed title at 3, position 5 maps to index 5 - 3 - 1 = 1.
				item = item1.get(iPosition - allowHeadPosition - 1);
			}
			return item;
		}

		@Override
		public long getItemId(int iPosition) {
			return iPosition;
		}

		@Override
		public View getView(int iPosition, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows route their button clicks to the activity's onClick, which reads the
			// BootItem from the button's tag.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.bootaccelerateline,
						null);
				holder = new ViewHolder();
				view.setTag(holder);
				holder.icon = (ImageView) view.findViewById(R.id.icon);
				Button button = (Button) view.findViewById(R.id.button);
				button.setOnClickListener(AccelerateBootActivity.this);
				holder.button = button;
				holder.label = (TextView) view.findViewById(R.id.pkgname);
				holder.cmp = (TextView) view.findViewById(R.id.cmpname);
				holder.title = (TextView) view.findViewById(R.id.title);
			} else {
				// A recycled view may last have shown a title row, which is why each branch below
				// sets the visibility of every child again.
				holder = (ViewHolder) view.getTag();
			}
			if (holder != null) {
				Object object = getItem(iPosition);
				if (object instanceof BootItem) {
					BootItem item = (BootItem) object;
					if (item != null) {
						// Item rows show icon, label, component name and toggle button, and hide
						// the title.
						holder.icon.setVisibility(View.VISIBLE);
						holder.label.setVisibility(View.VISIBLE);
						holder.cmp.setVisibility(View.VISIBLE);
						holder.button.setVisibility(View.VISIBLE);
						holder.title.setVisibility(View.GONE);

						if (item.icon != null) {
							holder.icon.setImageDrawable(item.icon);
						}
						if (item.label != null) {
							holder.label.setText(item.label);
						}
						if (item.cmpName != null) {
							holder.cmp.setText(item.cmpName);
						}
						// The selected state marks the button as banned; a click reads ban to
						// choose whether to enable or disable.
						if (item.ban) {
							holder.button.setSelected(true);
						} else {
							holder.button.setSelected(false);
						}
						// Binds the current item to the button, so a recycled row always acts on
						// the item it now shows.
						holder.button.setTag(item);
					}
				} else if (object instanceof String) {
					String title = (String) object;
					if (title != null) {
						// Title rows hide everything except the title text, which takes focus.
						holder.icon.setVisibility(View.GONE);
						holder.label.setVisibility(View.GONE);
						holder.cmp.setVisibility(View.GONE);
						holder.button.setVisibility(View.GONE);
						holder.title.setVisibility(View.VISIBLE);
						holder.title.setText(title);
						holder.title.setFocusable(true);
						holder.title.setFocusableInTouchMode(true);
						holder.title.requestFocus();
					}
				}
			}
			return view;
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// BootItem
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public class BootItem {
		/**
		 * Scaled app icon; may be null if the icon lookup failed.
		 */
		public Drawable icon;
		public String pkgName;
		public String cmpName;
		public String label;
		/**
		 * True when the item sits in the banned list. Kept in step with the stored key by
		 * enableItem and disableItem.
		 */
		public boolean ban;

		/**
		 * Clears the flag and removes this component's key from the ban preferences. commit writes
		 * the change before returning.
		 */
		public void enableItem() {
			ban = false;
			SharedPreferences sp = getSharedPreferences(bootBanCmpNameConfigName,
					Context.MODE_PRIVATE);
			if (sp != null) {
				sp.edit().remove(pkgName + "#" + cmpName).commit();
			}
		}

		/**
		 * Sets the flag and stores this component's key with an empty value, which refreshList
		 * later reads back as a ban.
		 */
		public void disableItem() {
			ban = true;
			SharedPreferences sp = getSharedPreferences(bootBanCmpNameConfigName,
					Context.MODE_PRIVATE);
			if (sp != null) {
				boolean result = sp.edit().putString(pkgName + "#" + cmpName, "")
						.commit();
				Log.v("result", "result:" + result);
			}
		}
	}

	/**
	 * Handles the refresh and ban-all controls, each row's toggle button and the root dialog
	 * buttons.
	 */
	@Override
	public void onClick(View view) {
		if (view != null) {
			switch (view.getId()) {
			case R.id.boot_refresh_list:
				refreshList();
				break;
			case R.id.boot_ban_all:
				// Root is checked again here at click time, not only at startup.
				if (!Tools.haveRoot()) {
					Toast.makeText(this, "该操作需要root权限", Toast.LENGTH_SHORT)
							.show();
				} else if (allowItems.size() == 0) {
					Toast.makeText(getApplicationContext(),
							R.string.boot_ban_all_none, Toast.LENGTH_SHORT)
							.show();
				} else {
					// Disables every component from a copy of the list. Only after all
					// commands have run are the copied items moved into banItems, on the main
					// thread.
					final ArrayList<BootItem> toBan = new ArrayList<BootItem>(
							allowItems.size());
					toBan.addAll(allowItems);
					Thread t = new Thread() {
						@Override
						public void run() {
							refreshHandler.sendEmptyMessage(ban_all_start);
							// Runs the disable command for each copied item, then stores its ban
							// key.
							for (BootItem item : toBan) {
								Tools.runRootCommand("pm disable " + item.pkgName
										+ "/" + item.cmpName);
								item.disableItem();
							}
							// The move is posted before ban_all_end, so the lists change before
							// the redraw.
							moveItems(toBan, allowItems, banItems);
							refreshHandler.sendEmptyMessage(ban_all_end);
						}
					};
					t.start();
				}
				break;
			case R.id.button:
				if (!Tools.haveRoot()) {
					Toast.makeText(this, "该操作需要root权限", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The tag was set in getView to the BootItem bound to this row.
					Object obj = view.getTag();
					if (obj != null && obj instanceof BootItem) {
						Thread t = new Thread() {
							@Override
							public void run() {
								// Shows the progress dialog; the refresh_data_end sent below
								// dismisses it.
								refreshHandler.sendEmptyMessage(change_bootitem_state);
								BootItem item = (BootItem) obj;
								// ban decides the direction. The pm command is run first, then the
								// item moves between lists on the main thread, then the stored key
								// is updated.
								if (item.ban) {
									Tools.runRootCommand("pm enable "
											+ item.pkgName + "/" + item.cmpName);
									moveItems(Collections.singletonList(item), banItems, allowItems);
									item.enableItem();
									// Sent after the move runnable is posted, so the redraw sees
									// the item in its new section.
									refreshHandler
											.sendEmptyMessage(refresh_data_end);
								} else {
									Tools.runRootCommand("pm disable "
											+ item.pkgName + "/" + item.cmpName);
									moveItems(Collections.singletonList(item), allowItems, banItems);
									item.disableItem();
									refreshHandler
											.sendEmptyMessage(refresh_data_end);
								}
							}
						};
						t.start();
					}
				}
				break;
			// Closes the instructions dialog.
			case R.id.bootaccelerate_root_btn:
				refreshHandler.sendEmptyMessage(alert_dialog_dismiss1);
				break;
			case R.id.bootaccelerate_root_btn1:
				// Replaces the notice dialog with the instructions dialog.
				refreshHandler.sendEmptyMessage(alert_dialog_show);
				break;
			case R.id.bootaccelerate_root_btn2:
				// Closes the notice dialog without showing the instructions.
				refreshHandler.sendEmptyMessage(alert_dialog_dismiss);
				break;
			default:
				break;
			}
		}
	}
}
