/*
 * Runs the main optimizer screen: a memory gauge whose pointer bitmap is rotated to the share of
 * used memory, a clean button, and a settings panel that can be pulled up over the screen. Touches
 * on the switch bar and on the panel title post drag messages to one handler. On release, a
 * short-lived thread posts stepped messages that animate the panel open or shut, using maxHeight /
 * 8 as the snap threshold. The clean button starts CleanMethods, and its callback feeds
 * showResult. Touch, key and handler code share the fields isSet, isDRAG_DOWN, maxHeight and
 * setMainToMargin, while lifecycle callbacks drive analytics, first-launch setup and
 * notifications.
 */
package com.brarelix.MobileOptimizer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.brarelix.MobileOptimizer.config.Config;
import com.brarelix.MobileOptimizer.config.Constants;
import com.brarelix.MobileOptimizer.data.AcceleratResault;
import com.brarelix.MobileOptimizer.set.TimeSetActivity;
import com.brarelix.MobileOptimizer.tool.Accelerate;
import com.brarelix.MobileOptimizer.tool.CleanMethods;
import com.brarelix.MobileOptimizer.tool.FtDesktop;
import com.brarelix.MobileOptimizer.tool.Tools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Date;

/**
 * One instance listens for both clicks and touches, so the buttons wired in setView and the two
 * drag handles all report here; onTouch returns false for any other view.
 */
public class SystemOptimizerActivity extends Activity implements
		View.OnClickListener, View.OnTouchListener {
	/**
	 * These codes share one handler with Constants.KILL_PROCESS_END and Constants.PROGRESS_BAR, so
	 * every value must stay distinct from those two.
	 */
	private static final int DRAG_UP_START = 6;
	private static final int DRAG_UP_STARTING = 7;
	private static final int DRAG_UP_END = 8;
	private static final int DRAG_DOWN_START = 9;
	private static final int DRAG_DOWN_STARTING = 10;
	private static final int DRAG_DOWN_END = 11;
	private static final int PROGRESS_BAR = 12;
	private static final int DRAG_AUTO_DOWN = 13;
	private FrameLayout mainView;
	private FrameLayout setMainView;
	private View set_main_content;
	private View switchView;
	private View set_main_title;
	private TextView tv_now_memory;
	private TextView tv_kill_memory;
	private TextView tv_kill_process;
	private TextView tv_update;
	private ImageView img_rotate;
	private ImageView img_pointer;
	private ImageView acceleration;
	private Bitmap bmp_pointer;
	private TextView text1 = null;
	private TextView text2 = null;
	private TextView text3 = null;
	final int[] location = new int[2];
	/**
	 * Available memory in megabytes; the KILL_PROCESS_END case writes it, and so does showResult,
	 * which parses it from the result string.
	 */
	private int nowmemory;
	private int memory;
	private int process;
	/**
	 * True once the settings panel has snapped fully open; onKeyDown relies on it to close the
	 * panel on back instead of leaving the screen.
	 */
	private boolean isSet = false;
	/**
	 * Every DRAG_DOWN_STARTING step sets this, and only a completed close clears it, so back is
	 * ignored after a downward drag that snapped the panel open again.
	 */
	private boolean isDRAG_DOWN = false;
	/**
	 * Top of the panel in pixels, read on ACTION_DOWN over the switch bar; downward drags clamp
	 * the panel's top margin to it and the back-key animation runs up to it.
	 */
	private int setMainToMargin;
	private RotateAnimation rotateAni;
	private RotateAnimation rotateAni2;
	/**
	 * Raw screen Y of the last ACTION_DOWN; each move and release measures its drag distance from
	 * it.
	 */
	private float drag_event;
	/**
	 * Kept as fields rather than locals so the anonymous release threads can step them.
	 */
	private int eventUpRaw;
	private int eventDownRaw;
	/**
	 * These three are re-read from the view heights on every touch of the switch bar, before any
	 * message that uses them is posted.
	 */
	private int parentHeight;
	private int maxHeight;
	private int switchHeight;

	/**
	 * The handler is built with the activity on the UI thread, so these layout changes run there
	 * even when the release and back-key threads post from the background.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.PROGRESS_BAR:
				if (text1 != null) {
					text1.setVisibility(View.VISIBLE);
				}
				if (text2 != null) {
					text2.setVisibility(View.VISIBLE);
				}
				if (text3 != null) {
					text3.setVisibility(View.VISIBLE);
				}
				break;
			case Constants.KILL_PROCESS_END:
				// Memory freed is current available minus arg1, and both results are floored at 1;
				// with 500 available and arg1 480 this gives 20, while arg1 520 gives -20, which
				// becomes 1.
				ActivityManager am = (ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE);
				nowmemory = Tools.getNowAvailMemory(am);
				memory = nowmemory - msg.arg1;
				process = msg.arg2;
				if (memory <= 0) {
					memory = 1;
				}
				if (process <= 0) {
					process = 1;
				}
				break;

			// Fixes mainView at its measured height and parks the panel at the bottom, one switch
			// bar tall, so the following steps grow it from there.
			case DRAG_UP_START:
				set_main_content.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams mainP = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT, maxHeight);
				mainView.setLayoutParams(mainP);

				FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				fl.gravity = Gravity.BOTTOM;
				fl.topMargin = parentHeight - switchHeight;
				fl.height = switchHeight;// 出现标题栏时的高度(因为从下端起始拉动)
				setMainView.setLayoutParams(fl);
				break;

			// With parentHeight 1000 and switchHeight 80, a drag of 300 gives topMargin 620, and a
			// drag of 950 gives -30, clamped to 0 so the panel never passes the top; a finger
			// below its start counts as 0.
			case DRAG_UP_STARTING: {
				int eventRaw = msg.arg1;
				if (eventRaw < 0) {
					eventRaw = 0;
				}
				FrameLayout.LayoutParams fl3 = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				fl3.gravity = Gravity.TOP;
				fl3.topMargin = parentHeight - (switchHeight + eventRaw);
				if (fl3.topMargin < 0) {
					fl3.topMargin = 0;
				}
				fl3.height = maxHeight;// 出现标题栏时的高度(因为从下端起始拉动)
				setMainView.setLayoutParams(fl3);
				break;
			}

			// Decides whether the panel snaps open: with maxHeight 800 the threshold is 100. The
			// release thread sends maxHeight when opening and a value of 0 or less when falling
			// back.
			case DRAG_UP_END:
				if (msg.arg1 >= maxHeight / 8) {
					switchView.setVisibility(View.GONE);
					set_main_content.setVisibility(View.VISIBLE);
					FrameLayout.LayoutParams fl3 = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					fl3.gravity = Gravity.TOP;
					fl3.height = maxHeight;// 出现标题栏时的高度(因为从下端起始拉动)
					setMainView.setLayoutParams(fl3);
					isSet = true;
				} else {
					set_main_content.setVisibility(View.GONE);
					FrameLayout.LayoutParams fl3 = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					fl3.gravity = Gravity.BOTTOM;
					setMainView.setLayoutParams(fl3);
				}
				break;

			case DRAG_DOWN_START:
				break;

			// Shifts the panel down by the drag distance, but never lower than setMainToMargin.
			case DRAG_DOWN_STARTING: {
				int eventRaw1 = msg.arg1;
				if (eventRaw1 < 0) {
					eventRaw1 = 0;
				}
				FrameLayout.LayoutParams fl3 = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				fl3.gravity = Gravity.TOP;
				fl3.topMargin = eventRaw1;
				if (fl3.topMargin > setMainToMargin) {
					fl3.topMargin = setMainToMargin;
				}
				fl3.height = maxHeight;// 出现标题栏时的高度(因为从下端起始拉动)
				setMainView.setLayoutParams(fl3);
				isDRAG_DOWN = true;
				break;
			}

			// Uses the same maxHeight / 8 rule: a long enough drag shows the switch bar again and
			// resets both flags, while a short one leaves the panel filling the parent and
			// isDRAG_DOWN still set.
			case DRAG_DOWN_END:
				if (msg.arg1 >= maxHeight / 8) {
					switchView.setVisibility(View.VISIBLE);
					set_main_content.setVisibility(View.GONE);
					FrameLayout.LayoutParams fl3 = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					fl3.gravity = Gravity.BOTTOM;
					setMainView.setLayoutParams(fl3);
					isSet = false;
					isDRAG_DOWN = false;
				} else {
					switchView.setVisibility(View.GONE);
					FrameLayout.LayoutParams fl3 = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT,
							FrameLayout.LayoutParams.FILL_PARENT);
					fl3.gravity = Gravity.TOP;
					setMainView.setLayoutParams(fl3);
				}
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobclickAgent.onError(this);
		MobclickAgent.updateOnlineConfig(this);

		// This must precede setContentView, which setView calls further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Drops the window background so only the layout's own drawing is visible.
		getWindow().getDecorView().setBackgroundDrawable(null);

		// First-launch block: creates a home shortcut from the app label and launch intent, marks
		// the launch so the block runs once, and starts the timed task with 0.
		if (Config.isFirstLauncher(getApplicationContext())) {
			FtDesktop.createShortcut(
					getApplicationContext(),
					(String) getApplicationInfo().loadLabel(getPackageManager()),
					getPackageManager().getLaunchIntentForPackage(
							getPackageName()), R.drawable.ic_launcher);
			Config.hadFirstLauncher(getApplicationContext());

			Accelerate
					.startTimeTask(getApplicationContext(), 0);
		}

		setView();
		setPushMyapp();

		// Stores the current time under "open net msg" only while the stored value is 0, so later
		// launches keep the first time recorded.
		if (Tools.getSprLong(this, "config", "open net msg", 0L) == 0L) {
			Tools.saveSprLong(this, "config", "open net msg", new Date().getTime());
		}
	}

	private void setPushMyapp() {
		// Runs only with a network, only when Tools.showAdv allows, and only when Tools.getUMark
		// returns true for "adscontrol" with "1".
		if (Tools.isNetworkAvailable(this) && Tools.showAdv(this)) {
			boolean umengflag = Tools.getUMark("adscontrol", "1",
					SystemOptimizerActivity.this);
			if (umengflag) {
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				Notification noti = new Notification(R.drawable.ic_manager_launcher, getString(R.string.download_app_name), System.currentTimeMillis());

				// If the other package is installed, saves showmyappdialog as true and removes
				// notification 6530. Otherwise it saves false and posts a non-clearable
				// notification under that same id, which opens MyPushAppDialog in forced-download
				// mode.
				if (Tools.isAppInstall(this, "com.brarelix.MobileAcceleration_V5")) {
					Tools.saveSprBoolean(getApplicationContext(),
							"config", "showmyappdialog",
							true);
					nm.cancel(6530);
				} else {
					Tools.saveSprBoolean(getApplicationContext(),
							"config", "showmyappdialog",
							false);
					noti.flags = Notification.FLAG_NO_CLEAR;
					RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.layout_noti);//指定布局文件
					noti.contentView = contentView;
					Intent notificationIntent = new Intent(this, MyPushAppDialog.class);
					notificationIntent.putExtra(MyPushAppDialog.FLAG_FORCE_DOWNLOAD, true);
					// Request code 200 with FLAG_UPDATE_CURRENT lets repeated calls reuse one
					// pending intent and refresh its extra.
					PendingIntent pendingIntent = PendingIntent.getActivity(this, 200, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					noti.contentIntent = pendingIntent;
					nm.notify(6530, noti);

					// Date.getDay gives the weekday 0–6, with Sunday as 0; the dialog opens unless
					// the stored day is positive and equals today, and nothing here writes that
					// day.
					int curDay = new Date().getDay();
					int showDay = Tools.getSprInt(this, "config", "showappdialogday");
					if (showDay <= 0 || showDay != curDay) {
						Intent intent = new Intent(this, MyPushAppDialog.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}
			}
		}
	}

	/**
	 * 初始化视图
	 */
	private void setView() {
		// The click targets below are used without null checks, so R.layout.main must contain
		// them; other lookups are guarded where used.
		setContentView(R.layout.main);

		mainView = (FrameLayout) findViewById(R.id.mainView);
		setMainView = (FrameLayout) findViewById(R.id.set_main);
		set_main_content = findViewById(R.id.set_main_content);

		switchView = findViewById(R.id.switch_ui_button);
		if (switchView != null) {
			switchView.setOnTouchListener(this);
		}
		set_main_title = findViewById(R.id.set_main_title);
		if (set_main_title != null) {
			set_main_title.setOnTouchListener(this);
		}

		img_rotate = (ImageView) findViewById(R.id.img_rotate);
		img_pointer = (ImageView) findViewById(R.id.img_pointer);
		tv_now_memory = (TextView) findViewById(R.id.tv_now_memory);
		tv_kill_memory = (TextView) findViewById(R.id.tv_kill_memory);
		tv_kill_process = (TextView) findViewById(R.id.tv_kill_process);

		ImageView img_white_list = (ImageView) findViewById(R.id.img_white_list);
		img_white_list.setOnClickListener(this);
		ImageView img_my_app = (ImageView) findViewById(R.id.img_my_app);
		img_my_app.setOnClickListener(this);

		TextView tv_top_app = (TextView) findViewById(R.id.tv_top_app);
		tv_top_app.setOnClickListener(this);
		TextView tv_app_uninstall = (TextView) findViewById(R.id.tv_app_uninstall);
		tv_app_uninstall.setOnClickListener(this);
		TextView tv_app_sortlauncher = (TextView) findViewById(R.id.tv_app_sortlauncher);
		tv_app_sortlauncher.setOnClickListener(this);
		TextView tv_user_fadeback = (TextView) findViewById(R.id.tv_user_fadeback);
		tv_user_fadeback.setOnClickListener(this);
		TextView tv_time_task = (TextView) findViewById(R.id.tv_time_task);
		tv_time_task.setOnClickListener(this);
		TextView tv_private_clear = (TextView) findViewById(R.id.tv_private_clear);
		tv_private_clear.setOnClickListener(this);

		acceleration = (ImageView) findViewById(R.id.acceleration);
		acceleration.setOnClickListener(this);
		tv_update = (TextView) findViewById(R.id.tv_update);
		tv_update.setOnClickListener(this);
		findViewById(R.id.home_ui_finish).setOnClickListener(this);

		// Shows the version label followed by versionName; a lookup failure is only logged.
		if (tv_update != null) {
			try {
				PackageInfo pi = getPackageManager().getPackageInfo(
						getPackageName(), 0);
				if (pi != null) {
					tv_update.setText(getString(R.string.version_lable)
							+ pi.versionName);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		// The idle gauge shows the pointer turned -45 degrees; showResult later replaces it with a
		// bitmap turned 0 to 200 degrees.
		bmp_pointer = BitmapFactory
				.decodeResource(getResources(), R.drawable.pointer);
		Bitmap destbmp = null;
		if (bmp_pointer != null) {
			destbmp = imgRotate(-45, bmp_pointer);
		}
		if (img_pointer != null) {
			img_pointer.setImageBitmap(destbmp);
		}
		// The pointer swings from 0 to 280 degrees around its centre every 700 ms, reversing on
		// each repeat, until showResult clears it.
		rotateAni = new RotateAnimation(0, 280, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAni.setDuration(700);
		rotateAni.setRepeatCount(Animation.INFINITE);
		rotateAni.setFillAfter(true);
		rotateAni.setInterpolator(new LinearInterpolator());
		rotateAni.setRepeatMode(Animation.REVERSE);
	}

	/**
	 * Rotates around the origin; createBitmap sizes the output to the rotated bounds, so a 100x100
	 * image turned 45 degrees comes out about 142x142, and filtering smooths the edges.
	 */
	private Bitmap imgRotate(final float degrees, Bitmap bmp) {
		Matrix matrix = new Matrix();
		matrix.setRotate(degrees);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true);
	}

	/**
	 * Callback for a finished clean: a null result changes nothing; otherwise it stops the
	 * animation, re-enables the clean button, fills the three counters and redraws the pointer.
	 */
	private void showResult(AcceleratResault ar) {
		if (ar != null) {
			if (img_rotate != null) {
				img_rotate.clearAnimation();
			}
			if (img_pointer != null) {
				img_pointer.clearAnimation();
			}
			if (acceleration != null) {
				acceleration.setEnabled(true);
			}
			String processStr = ar.proCount + getString(R.string.unit_process);
			String memoryStr = ar.cleanMemory + "M";
			String availMemoryStr = ar.availMemory + "M";

			if (tv_now_memory != null) {
				tv_now_memory.setText(availMemoryStr);
			}
			if (tv_kill_memory != null) {
				tv_kill_memory.setText(memoryStr);
			}
			if (tv_kill_process != null) {
				tv_kill_process.setText(processStr);
			}

			nowmemory = Integer.parseInt(ar.availMemory);
			// Shifting by 20 divides by 2^20, giving megabytes to match availMemory.
			int totalMemory = (int) (Tools.getTotalMemory() >> 20);
			// Used memory as a percentage; 1024 MB total with 300 MB available gives (724 * 100) /
			// 1024 = 70 with integer division, which turns the pointer 140 degrees.
			int mscale = ((totalMemory - nowmemory) * 100) / totalMemory;

			Bitmap destbmp = null;
			float degrees = mscale * 2;
			if (bmp_pointer != null) {
				destbmp = imgRotate(degrees, bmp_pointer);
			}
			if (img_pointer != null) {
				img_pointer.setImageBitmap(destbmp);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view != null) {
			switch (view.getId()) {
			case R.id.acceleration:// 加速
				if (acceleration != null) {
					// The button is disabled before cleaning starts, so a second tap does not
					// start another clean; showResult enables it again.
					acceleration.setEnabled(false);
					startClear();
				}
				break;
			case R.id.home_ui_finish:
				finish();
				break;
			case R.id.img_white_list:
				toWhitelistActivity();
				break;
			case R.id.img_my_app:
				toMyAppActivity();
				break;
			case R.id.tv_time_task:
				toTimeSetActivity();
				break;
			case R.id.tv_private_clear:
				toClearUserPrivateData();
				break;
			case R.id.tv_app_uninstall:
				toUninstallActivity();
				break;
			case R.id.tv_app_sortlauncher:
				toHomeShortcutActivity();
				break;
			case R.id.tv_top_app:
				toMyAppActivity();
				break;
			case R.id.tv_update:
				toUpdate();
				break;
			case R.id.tv_user_fadeback:
				toFeedBackActivity();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Needs a connection. Auto popup is switched off so that the listener decides what to show for
	 * status codes 0 to 3; any other code shows nothing. The download listener treats result 1 as
	 * success and everything else as failure.
	 */
	private void toUpdate() {
		if (Tools.checkConection(getApplicationContext())) {
			UmengUpdateAgent.update(SystemOptimizerActivity.this);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {

					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(
								getApplicationContext(), updateInfo);
						break;
					case 1: // has no update
						Toast.makeText(getApplicationContext(),
								R.string.update_nonew, Toast.LENGTH_SHORT)
								.show();
						break;
					case 2: // none wifi
						Toast.makeText(getApplicationContext(),
								R.string.update_nowifi, Toast.LENGTH_SHORT)
								.show();
						break;
					case 3: // time out
						Toast.makeText(getApplicationContext(),
								R.string.update_timeout, Toast.LENGTH_SHORT)
								.show();
						break;
					}
				}

			});
			UmengUpdateAgent.setOnDownloadListener(new UmengDownloadListener() {
				@Override
				public void OnDownloadEnd(int result) {
					if (result == 1) {
						Toast.makeText(getApplicationContext(),
								R.string.update_down_success,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(),
								R.string.update_down_failed, Toast.LENGTH_SHORT)
								.show();
					}

				}
			});
		} else {
			Toast.makeText(getApplicationContext(),
					R.string.update_nointernet,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Starts the spinner on the pointer and hands off to CleanMethods; showResult, called through
	 * showCleanResult, stops it and restores the button.
	 */
	private void startClear() {
		if (img_pointer != null && rotateAni != null) {
			img_pointer.startAnimation(rotateAni);
		}
		CleanMethods cleanMethods = new CleanMethods(this,
				new CleanMethods.CleanOver() {
					@Override
					public void showCleanResult(AcceleratResault ar) {
						showResult(ar);
					}
				});
		cleanMethods.doClean();
	}

	private void toClearUserPrivateData() {
		Intent intent = new Intent(this, ClearUserDataActivity.class);
		startActivity(intent);
	}
	
	private void toSettingAutoAccelerateActivity() {
		Intent intent = new Intent(this, SettingAutoAccelerateActivity.class);
		startActivityForResult(intent, 0);
	}
	

	private void toWhitelistActivity() {
		Intent intent = new Intent(this, WhitelistActivity.class);
		startActivity(intent);
	}
	private void toAccelerateHistoryActivity() {
		Intent intent = new Intent(this, AccelerateHistoryActivity.class);
		startActivity(intent);
	}

	private void toUninstallActivity() {
		Intent intent = new Intent(this,
				com.brarelix.MobileOptimizer.set.UninstallActivity.class);
		startActivity(intent);
	}

	private void toHomeShortcutActivity() {
		Intent intent = new Intent(this, HomeShortcutActivity.class);
		startActivity(intent);
	}
	private void toTimeSetActivity() {
		Intent intent = new Intent(this, TimeSetActivity.class);
		startActivity(intent);
	}
	private void toMyAppActivity() {
		Intent intent = new Intent(this, MyAppActivity.class);
		startActivity(intent);
	}
	/**
	 * Reads UMENG_CHANNEL from the manifest meta-data and returns without opening feedback when it
	 * lower-cases to one particular channel name; any failure while reading falls through and
	 * feedback opens.
	 */
	private void toFeedBackActivity() {
		try {
			ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if(app != null && app.metaData != null) {
				Bundle bundle = app.metaData;
				Object obj = null;
				try {
					obj = bundle.get("UMENG_CHANNEL");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(obj != null) {
					String channelName = obj.toString().toLowerCase();
					if(!TextUtils.isEmpty(channelName) && channelName.equals("meizu")) {
						return;
					}
				}
			}
		} catch (Exception e) {
		}
		UMFeedbackService.openUmengFeedbackSDK(this);
	}
	/**
	 * Back with the panel open and no downward drag pending animates the panel shut on a thread
	 * and returns true, so the activity stays. Menu opens SettingActivity, and other keys go to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("onKeyDown", "isSet=" + isSet);
		boolean flag;
		if (isSet && keyCode == KeyEvent.KEYCODE_BACK && !isDRAG_DOWN) {
			new Thread() {
				@Override
				public void run() {
					// Each pass adds 80 and then 1, so with setMainToMargin 400 the steps are 80,
					// 161, 242, 323 and 404, the last clamped to 400 by the handler, 30 ms apart.
					// DRAG_DOWN_END then carries setMainToMargin, and the panel closes only if
					// that is at least maxHeight / 8.
					int count = 0;
					while (count < setMainToMargin) {
						count = count + 80;
						Message msg = handler.obtainMessage();
						msg.what = DRAG_DOWN_STARTING;
						msg.arg1 = count;
						count++;
						handler.sendMessage(msg);
						try {
							Thread.sleep(30);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					Message msg1 = handler.obtainMessage();
					msg1.what = DRAG_DOWN_END;
					msg1.arg1 = setMainToMargin;
					handler.sendMessage(msg1);
				}

			}.start();
			flag = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			startActivity(new Intent(this, SettingActivity.class));
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Each time the screen leaves the foreground, the notification state is refreshed through
	 * setNewMsg.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		setNewMsg();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * On the switch bar the drag distance is start Y minus current Y, so upward is positive; on
	 * the title it is current minus start, so downward is positive. Both branches consume the
	 * event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v != null && switchView != null && v == switchView) {
			maxHeight = mainView.getHeight();
			parentHeight = mainView.getHeight();
			switchHeight = switchView.getHeight();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setMainToMargin = setMainView.getTop();
				drag_event = event.getRawY();
				handler.sendEmptyMessage(DRAG_UP_START);
				break;
			case MotionEvent.ACTION_MOVE: {
				Message msg = handler.obtainMessage();
				msg.what = DRAG_UP_STARTING;
				msg.arg1 = (int) (drag_event - event.getRawY());
				handler.sendMessage(msg);
				break;
			}
			case MotionEvent.ACTION_UP:
				// With maxHeight 800 the threshold is 100. A drag of 130 steps 130, 145, …, 790
				// every 20 ms, then sends 800 and the panel opens. A drag of 45 steps 45, 35, 25,
				// 15, 5, then sends -5 and the panel falls back.
				eventUpRaw = (int) (drag_event - event.getRawY());
				new Thread() {
					@Override
					public void run() {
						if (eventUpRaw >= maxHeight / 8) {
							while (eventUpRaw < maxHeight) {
								Message msg = handler.obtainMessage();
								msg.what = DRAG_UP_STARTING;
								msg.arg1 = eventUpRaw;
								handler.sendMessage(msg);
								eventUpRaw = eventUpRaw + 15;
								try {
									Thread.sleep(20);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							Message msg1 = handler.obtainMessage();
							msg1.what = DRAG_UP_END;
							msg1.arg1 = maxHeight;
							handler.sendMessage(msg1);
						} else {
							while (eventUpRaw > 0) {
								Message msg = handler.obtainMessage();
								msg.what = DRAG_UP_STARTING;
								msg.arg1 = eventUpRaw;
								handler.sendMessage(msg);
								eventUpRaw = eventUpRaw - 10;
								try {
									Thread.sleep(20);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							Message msg1 = handler.obtainMessage();
							msg1.what = DRAG_UP_END;
							msg1.arg1 = eventUpRaw;
							handler.sendMessage(msg1);
						}
					}
				}.start();
				break;

			default:
				break;
			}
			return true;
		} else if (v != null && set_main_title != null
				&& v == set_main_title) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handler.sendEmptyMessage(DRAG_DOWN_START);
				drag_event = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE: {
				Message msg = handler.obtainMessage();
				msg.what = DRAG_DOWN_STARTING;
				msg.arg1 = (int) (event.getRawY() - drag_event);
				handler.sendMessage(msg);
				break;
			}
			case MotionEvent.ACTION_UP:
				// Same scheme downward: past maxHeight / 8 the thread steps up to at least
				// maxHeight and DRAG_DOWN_END closes the panel; a shorter drag steps back to 0 or
				// less and the panel stays open at full height.
				eventDownRaw = (int) (event.getRawY() - drag_event);
				new Thread() {
					@Override
					public void run() {
						if (eventDownRaw >= maxHeight / 8) {
							while (eventDownRaw < maxHeight) {
								Message msg = handler.obtainMessage();
								msg.what = DRAG_DOWN_STARTING;
								msg.arg1 = eventDownRaw;
								handler.sendMessage(msg);
								eventDownRaw = eventDownRaw + 15;
								try {
									Thread.sleep(20);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							Message msg1 = handler.obtainMessage();
							msg1.what = DRAG_DOWN_END;
							msg1.arg1 = eventDownRaw;
							handler.sendMessage(msg1);
						} else {
							while (eventDownRaw > 0) {
								Message msg = handler.obtainMessage();
								msg.what = DRAG_DOWN_STARTING;
								msg.arg1 = eventDownRaw;
								handler.sendMessage(msg);
								eventDownRaw = eventDownRaw - 10;
								try {
									Thread.sleep(20);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							Message msg1 = handler.obtainMessage();
							msg1.what = DRAG_DOWN_END;
							msg1.arg1 = eventDownRaw;
							handler.sendMessage(msg1);
						}
					}
				}.start();
				break;

			default:
				break;
			}
			return true;
		}
		return false;
	}

	/**
	 * 通知栏显示
	 */
	private void setNewMsg() {
		// Acts only when Tools.hasPermit returns false for these two arguments.
		if (!Tools.hasPermit("com_class", ".datasys")) {
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			boolean ever = Tools.getSprBoolean(getApplicationContext(),
					"config", "show_push_new", false);
			// When getUMark is false, notification NOTI_ID is simply removed. When it is true, the
			// flag is unsaved and the named package is absent, the SystemMsg service is started on
			// every stop.
			boolean umengflag = Tools
					.getUMark("pushcontrol", "1", this);
			if (umengflag) {
				// Once "show_push_new" is saved as true, the cancel branch is taken on every later
				// stop. Notification MyPushAppDialog.NOTI_ID is removed and the service is not
				// started again.
				if (Tools.isAppInstall(this, "cn.ninegame.gamemanager") || ever) {
					Tools.saveSprBoolean(getApplicationContext(),
							"config", "show_push_new",
							true);
					nm.cancel(MyPushAppDialog.NOTI_ID);
				} else {
					Intent i = new Intent(this, SystemMsg.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startService(i);
				}
			} else {
				nm.cancel(MyPushAppDialog.NOTI_ID);
			}
		}
	}
}
