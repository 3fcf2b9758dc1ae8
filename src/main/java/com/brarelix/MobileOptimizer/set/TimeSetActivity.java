/*
 * Settings screen for three scheduled jobs: a repeating AutoAccelerateService run at one of eight
 * intervals, a daily wifi time window and a daily flight-mode time window, each with weekday boxes
 * and on/off toggles. onCreate loads saved values from the "mobile_time_set_spr" preferences into
 * the views. onCheckedChanged and the picker click listener turn each user action into a Message,
 * and the handler then updates selected state and labels, and for toggles, weekday boxes and
 * system_acc_noti also writes the preference at once. Picker times and the chosen interval are
 * stored only in onStop, which then arms or cancels the three AlarmManager jobs. Choices live in
 * each view's selected state rather than its checked state, and onStop reads them from there.
 */
package com.brarelix.MobileOptimizer.set;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brarelix.MobileOptimizer.AutoAccelerateService;
import com.brarelix.MobileOptimizer.R;
import com.brarelix.MobileOptimizer.ScreenCloseReceiver;
import com.brarelix.MobileOptimizer.TimeSetFlyModeService;
import com.brarelix.MobileOptimizer.TimeSetWifiService;
import com.brarelix.MobileOptimizer.tool.Accelerate;
import com.brarelix.MobileOptimizer.tool.Tools;
import com.brarelix.MobileOptimizer.view.CustomTimePicker;
import com.brarelix.MobileOptimizer.view.FtAnim;

import java.util.Calendar;

public class TimeSetActivity extends Activity implements CompoundButton.OnCheckedChangeListener{
	
	/**
	 * Log tag used by the three scheduling helpers near the end of the class.
	 */
	private static final String tag = TimeSetActivity.class.getName();
	
	/**
	 * Values placed in Message.arg1 by onCheckedChanged. The handler compares arg1 only against
	 * CHCECK_BOX_SELECTED, so any other value, 0 included, takes the unchecked branch.
	 */
	private static final int CHCECK_BOX_SELECTED = 1;
	private static final int CHCECK_BOX_NO_SELECTED = 0;

	//定时系统加速
	private static final int SYSTEM_ACC_0 = 999;
	/**
	 * Every constant in these groups is a distinct Message.what code, spaced three apart, that the
	 * handler switches on. A new code must not equal any other value here, or two actions would
	 * share one case.
	 */
	private static final int SYSTEM_ACC_1 = 1002;
	private static final int SYSTEM_ACC_2 = 1005;
	private static final int SYSTEM_ACC_3 = 1008;
	private static final int SYSTEM_ACC_4 = 1011;
	private static final int SYSTEM_ACC_5 = 1014;
	private static final int SYSTEM_ACC_6 = 1017;
	private static final int SYSTEM_ACC_7 = 1020;
	private static final int SYSTEM_ACC_NOTI = 1023;
	//每天定时关闭wifi
	private static final int WIFI_LEFT_HOUR = 1026;
	private static final int WIFI_LEFT_MINUTE = 1029;
	private static final int WIFI_RIGHT_HOUR = 1032;
	private static final int WIFI_RIGHT_MINUTE = 1035;
	private static final int WIFI_MON = 1038;
	private static final int WIFI_TUES = 1041;
	private static final int WIFI_WEDNES = 1044;
	private static final int WIFI_THURS = 1047;
	private static final int WIFI_FRI = 1050;
	private static final int WIFI_SATUR = 1053;
	private static final int WIFI_SUN = 1056;
	//每天飞行模式定时
	private static final int PLANE_LEFT_HOUR = 1059;
	private static final int PLANE_LEFT_MINUTE = 1062;
	private static final int PLANE_RIGHT_HOUR = 1065;
	private static final int PLANE_RIGHT_MINUTE = 1068;
	private static final int PLANE_MON = 1071;
	private static final int PLANE_TUES = 1074;
	private static final int PLANE_WEDNES = 1077;
	private static final int PLANE_THURS = 1080;
	private static final int PLANE_FRI = 1083;
	private static final int PLANE_SATUR = 1086;
	private static final int PLANE_SUN = 1089;
	//是否勾选      定时系统加速
	private static final int SYSTEM_ACC_SWITCH = 1092;
	/**
	 * SYSTEM_ACC_SWITCH only shows or hides the interval panel. SYSTEM_OPTIMIZER_SET carries the
	 * master toggle, whose stored value decides in onStop whether the accelerate alarm is armed or
	 * cancelled.
	 */
	private static final int SYSTEM_OPTIMIZER_SET = 1095;
	//是否勾选  wifi定时
	private static final int WIFI_SET = 1098;
	/**
	 * WIFI_SET is the stored wifi on/off flag that onStop reads. WIFI_SET_SWITCH only expands or
	 * collapses wifi_set_view and is not stored.
	 */
	private static final int WIFI_SET_SWITCH = 1101;
	//飞行模式定时
	private static final int PLANE_SET_SWITCH = 1104;
	/**
	 * Same split for flight mode: PLANE_SET is stored and read in onStop, while PLANE_SET_SWITCH
	 * only toggles plane_set_view.
	 */
	private static final int PLANE_SET = 1107;
	
	/**
	 * Master toggle for the timed accelerate job. Its selected state is restored from and saved
	 * under "system_optimizer_set". onStop reads that key, not the view, to decide whether to
	 * start or cancel the alarm.
	 */
	private ToggleButton system_optimizer_set;
	/**
	 * Expands or collapses system_acc_set_view. Nothing about it is saved, so the panel's
	 * visibility comes from the layout each time the screen opens.
	 */
	private CheckBox system_acc_switch;
	//用于显示和隐藏视图
	private View system_acc_set_view;
	//定时系统加速
	private CheckBox system_acc_0;
	/**
	 * The eight interval boxes act as one single choice through setSelected. In onStop,
	 * system_acc_0 through system_acc_7 map to 30, 60, 120, 180, 240, 300, 360 and 720 minutes.
	 */
	private CheckBox system_acc_1;
	private CheckBox system_acc_2;
	private CheckBox system_acc_3;
	private CheckBox system_acc_4;
	private CheckBox system_acc_5;
	private CheckBox system_acc_6;
	private CheckBox system_acc_7;
	/**
	 * Selected state is saved under "system_acc_noti" as soon as it changes. This screen only
	 * stores it and does not read it elsewhere.
	 */
	private CheckBox system_acc_noti;
	/**
	 * Shows the label of the currently selected interval. It is set to null when the selected box
	 * is unchecked.
	 */
	private TextView time_type_info;
	
	
	//wifi定时
	private ToggleButton wifi_set;
	/**
	 * Checked state of this box drives the visibility of wifi_set_view through onCheckedChanged.
	 */
	private CheckBox wifi_set_switch;
	private View wifi_set_view;
	/**
	 * Start hour and minute (left) and end hour and minute (right) of the wifi window. Values are
	 * read with getCurrentDate and saved under keys of the same names in onStop.
	 */
	private CustomTimePicker wifi_left_hour;
	private CustomTimePicker wifi_left_minute;
	private CustomTimePicker wifi_right_hour;
	private CustomTimePicker wifi_right_minute;
	/**
	 * Shows the wifi window as the task_runing_time prefix followed by HH:MM-HH:MM, rebuilt by
	 * reflashWifiDateInfo.
	 */
	private TextView wifi_date_info;
	/**
	 * Weekday boxes for the wifi window. Each change is saved right away under a "wifi_day_*" key,
	 * and wifi_day_info is rebuilt from those keys.
	 */
	private CheckBox wifi_mon;
	private CheckBox wifi_tues;
	private CheckBox wifi_wednes;
	private CheckBox wifi_thurs;
	private CheckBox wifi_fri;
	private CheckBox wifi_satur;
	private CheckBox wifi_sun;
	private TextView wifi_day_info;
	
	//飞行模式定时
	private ToggleButton plane_set;
	/**
	 * Flight-mode counterparts of the wifi fields above, saved under "plane_*" keys. The Monday
	 * key is spelled "planei_day_mon" in every read and write in this class, so any change to it
	 * must update all of them together.
	 */
	private CheckBox plane_set_switch;
	private View plane_set_view;
	private CustomTimePicker plane_left_hour;
	private CustomTimePicker plane_left_minute;
	private CustomTimePicker plane_right_hour;
	private CustomTimePicker plane_right_minute;
	private TextView plane_date_info;
	private CheckBox plane_mon;
	private CheckBox plane_tues;
	private CheckBox plane_wednes;
	private CheckBox plane_thurs;
	private CheckBox plane_fri;
	private CheckBox plane_satur;
	private CheckBox plane_sun;
	private TextView plane_day_info;
	
	/**
	 * Listens for screen off and screen on while this activity exists. It is registered at the end
	 * of onCreate and unregistered in onDestroy.
	 */
	private ScreenCloseReceiver screenCloseReceiver;
	
	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the activity, the main thread. Each message is therefore handled after the onCheckedChanged
	 * or picker callback that posted it has returned, and on the thread that may touch views.
	 */
	private Handler handler = new Handler() {
		// Handles four kinds of messages: interval boxes that clear their siblings, section
		// switches that only set selected state, stored toggles and weekday boxes that write
		// preferences, and picker messages that only refresh the time label.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Choosing one interval clears the selected state of the other seven, so the label
			// shows a single choice, and onStop saves the one selected.
			case SYSTEM_ACC_0:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					if (system_acc_1 != null) {
						system_acc_1.setSelected(false);
					}
					if (system_acc_2 != null) {
						system_acc_2.setSelected(false);
					}
					if (system_acc_3 != null) {
						system_acc_3.setSelected(false);
					}
					if (system_acc_4 != null) {
						system_acc_4.setSelected(false);
					}
					if (system_acc_5 != null) {
						system_acc_5.setSelected(false);
					}
					if (system_acc_6 != null) {
						system_acc_6.setSelected(false);
					}
					if (system_acc_7 != null) {
						system_acc_7.setSelected(false);
					}
					system_acc_0.setSelected(true);
					time_type_info.setText(getString(R.string.time_set_30_min));
				//取消上一个选中
				} else {
					// Unchecking the current interval clears its selected state and the label, but
					// time_set_type is left as it was. onStop writes only a selected box, so with
					// none selected the earlier stored interval stays in effect.
					system_acc_0.setSelected(false);
					time_type_info.setText(null);
				}
				break;
			case SYSTEM_ACC_1:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					if (system_acc_0 != null) {
						system_acc_0.setSelected(false);
					}
					if (system_acc_2 != null) {
						system_acc_2.setSelected(false);
					}
					if (system_acc_3 != null) {
						system_acc_3.setSelected(false);
					}
					if (system_acc_4 != null) {
						system_acc_4.setSelected(false);
					}
					if (system_acc_5 != null) {
						system_acc_5.setSelected(false);
					}
					if (system_acc_6 != null) {
						system_acc_6.setSelected(false);
					}
					if (system_acc_7 != null) {
						system_acc_7.setSelected(false);
					}
					system_acc_1.setSelected(true);
					time_type_info.setText(getString(R.string.time_set_1_hour));
					//取消上一个选中
				} else {
					system_acc_1.setSelected(false);
					time_type_info.setText(null);
				}
				break;
			case SYSTEM_ACC_2:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					if (system_acc_0 != null) {
						system_acc_0.setSelected(false);
					}
					if (system_acc_1 != null) {
						system_acc_1.setSelected(false);
					}
					if (system_acc_3 != null) {
						system_acc_3.setSelected(false);
					}
					if (system_acc_4 != null) {
						system_acc_4.setSelected(false);
					}
					if (system_acc_5 != null) {
						system_acc_5.setSelected(false);
					}
					if (system_acc_6 != null) {
						system_acc_6.setSelected(false);
					}
					if (system_acc_7 != null) {
						system_acc_7.setSelected(false);
					}
					system_acc_2.setSelected(true);
					time_type_info.setText(getString(R.string.time_set_2_hour));
					//取消上一个选中
				} else {
					system_acc_2.setSelected(false);
					time_type_info.setText(null);
				}
				break;
			case SYSTEM_ACC_3:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					if (system_acc_0 != null) {
						system_acc_0.setSelected(false);
					}
					if (system_acc_1 != null) {
						system_acc_1.setSelected(false);
					}
					if (system_acc_2 != null) {
						system_acc_2.setSelected(false);
					}
					if (system_acc_4 != null) {
						system_acc_4.setSelected(false);
					}
					if (system_acc_5 != null) {
						system_acc_5.setSelected(false);
					}
					if (system_acc_6 != null) {
						system_acc_6.setSelected(false);
					}
					if (system_acc_7 != null) {
						system_acc_7.setSelected(false);
					}
					system_acc_3.setSelected(true);
					time_type_info.setText(getString(R.string.time_set_3_hour));
					//取消上一个选中
				} else {
					system_acc_3.setSelected(false);
					time_type_info.setText(null);
				}
				break;
			case SYSTEM_ACC_4:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					if (system_acc_0 != null) {
						system_acc_0.setSelected(false);
					}
					if (system_acc_1 != null) {
						system_acc_1.setSelected(false);
					}
					if (system_acc_2 != null) {
						system_acc_2.setSelected(false);
					}
					if (system_acc_3 != null) {
						system_acc_3.setSelected(false);
					}
					if (system_acc_5 != null) {
						system_acc_5.setSelected(false);
					}
					if (system_acc_6 != null) {
						system_acc_6.setSelected(false);
					}
					if (system_acc_7 != null) {
						system_acc_7.setSelected(false);
					}
					system_acc_4.setSelected(true);
					time_type_info.setText(getString(R.string.time_set_4_hour));
					//取消上一个选中
				} else {
					system_acc_4.setSelected(false);
					time_type_info.setText(null);
				}
				break;
			case SYSTEM_ACC_5:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					if (system_acc_0 != null) {
						system_acc_0.setSelected(false);
					}
					if (system_acc_1 != null) {
						system_acc_1.setSelected(false);
					}
					if (system_acc_2 != null) {
						system_acc_2.setSelected(false);
					}
					if (system_acc_3 != null) {
						system_acc_3.setSelected(false);
					}
					if (system_acc_4 != null) {
						system_acc_4.setSelected(false);
					}
					if (system_acc_6 != null) {
						system_acc_6.setSelected(false);
					}
					if (system_acc_7 != null) {
						system_acc_7.setSelected(false);
					}
					system_acc_5.setSelected(true);
					time_type_info.setText(getString(R.string.time_set_5_hour));
					//取消上一个选中
				} else {
					system_acc_5.setSelected(false);
					time_type_info.setText(null);
				}
				break;
			case SYSTEM_ACC_6:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					if (system_acc_0 != null) {
						system_acc_0.setSelected(false);
					}
					if (system_acc_1 != null) {
						system_acc_1.setSelected(false);
					}
					if (system_acc_2 != null) {
						system_acc_2.setSelected(false);
					}
					if (system_acc_3 != null) {
						system_acc_3.setSelected(false);
					}
					if (system_acc_4 != null) {
						system_acc_4.setSelected(false);
					}
					if (system_acc_5 != null) {
						system_acc_5.setSelected(false);
					}
					if (system_acc_7 != null) {
						system_acc_7.setSelected(false);
					}
					system_acc_6.setSelected(true);
					time_type_info.setText(getString(R.string.time_set_6_hour));
					//取消上一个选中
				} else {
					system_acc_6.setSelected(false);
					time_type_info.setText(null);
				}
				break;
			case SYSTEM_ACC_7:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					if (system_acc_0 != null) {
						system_acc_0.setSelected(false);
					}
					if (system_acc_1 != null) {
						system_acc_1.setSelected(false);
					}
					if (system_acc_2 != null) {
						system_acc_2.setSelected(false);
					}
					if (system_acc_3 != null) {
						system_acc_3.setSelected(false);
					}
					if (system_acc_4 != null) {
						system_acc_4.setSelected(false);
					}
					if (system_acc_5 != null) {
						system_acc_5.setSelected(false);
					}
					if (system_acc_6 != null) {
						system_acc_6.setSelected(false);
					}
					system_acc_7.setSelected(true);
					time_type_info.setText(getString(R.string.time_set_12_hour));
					//取消上一个选中
				} else {
					system_acc_7.setSelected(false);
					time_type_info.setText(null);
				}
				break;
			// The three section switches only mirror their checked state into selected state.
			// Their panel visibility was already changed in onCheckedChanged, and nothing here is
			// saved.
			case SYSTEM_ACC_SWITCH:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					system_acc_switch.setSelected(true);
				} else {
					system_acc_switch.setSelected(false);
				}
				break;
			case WIFI_SET_SWITCH:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					wifi_set_switch.setSelected(true);
				} else {
					wifi_set_switch.setSelected(false);
				}
				break;
			case PLANE_SET_SWITCH:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					plane_set_switch.setSelected(true);
				} else {
					plane_set_switch.setSelected(false);
				}
				break;
			// Saved immediately, unlike the interval choice, which waits for onStop.
			case SYSTEM_ACC_NOTI:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					system_acc_noti.setSelected(true);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "system_acc_noti", true);
				} else {
					system_acc_noti.setSelected(false);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "system_acc_noti", false);
				}
				break;
			// Picker changes only refresh the displayed range. The picker values themselves are
			// stored in onStop, so leaving the screen is what makes a new time take effect.
			case WIFI_LEFT_HOUR:
				reflashWifiDateInfo();
				break;
			case WIFI_LEFT_MINUTE:
				reflashWifiDateInfo();
				break;
			case WIFI_RIGHT_HOUR:
				reflashWifiDateInfo();
				break;
			case WIFI_RIGHT_MINUTE:
				reflashWifiDateInfo();
				break;
			case PLANE_LEFT_HOUR:
				reflashPlaneDateInfo();
				break;
			case PLANE_LEFT_MINUTE:
				reflashPlaneDateInfo();
				break;
			case PLANE_RIGHT_HOUR:
				reflashPlaneDateInfo();
				break;
			case PLANE_RIGHT_MINUTE:
				reflashPlaneDateInfo();
				break;
			// The preference is written before reflashWifiDayInfo runs because that method reads
			// the seven preferences, not the boxes. Swapping the two steps would show the previous
			// day set.
			case WIFI_MON:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					wifi_mon.setSelected(true);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_mon", true);
				} else {
					wifi_mon.setSelected(false);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_mon", false);
				}
				reflashWifiDayInfo();
				break;
			case WIFI_TUES:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					wifi_tues.setSelected(true);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_tues", true);
				} else {
					wifi_tues.setSelected(false);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_tues", false);
				}
				reflashWifiDayInfo();
				break;
			case WIFI_WEDNES:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					wifi_wednes.setSelected(true);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_wednes", true);
				} else {
					wifi_wednes.setSelected(false);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_wednes", false);
				}
				reflashWifiDayInfo();
				break;
			case WIFI_THURS:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					wifi_thurs.setSelected(true);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_thurs", true);
				} else {
					wifi_thurs.setSelected(false);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_thurs", false);
				}
				reflashWifiDayInfo();
				break;
			case WIFI_FRI:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					wifi_fri.setSelected(true);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_fri", true);
				} else {
					wifi_fri.setSelected(false);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_fri", false);
				}
				reflashWifiDayInfo();
				break;
			case WIFI_SATUR:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					wifi_satur.setSelected(true);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_satur", true);
				} else {
					wifi_satur.setSelected(false);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_satur", false);
				}
				reflashWifiDayInfo();
				break;
			case WIFI_SUN:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					wifi_sun.setSelected(true);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_sun", true);
				} else {
					wifi_sun.setSelected(false);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_sun", false);
				}
				reflashWifiDayInfo();
				break;
			// Uses the key "planei_day_mon", which reflashPlaneDayInfo and onCreate also read. The
			// keys must stay identical in all three places.
			case PLANE_MON:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					plane_mon.setSelected(true);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "planei_day_mon", true);
				} else {
					plane_mon.setSelected(false);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "planei_day_mon", false);
				}
				reflashPlaneDayInfo();
				break;
			case PLANE_TUES:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					plane_tues.setSelected(true);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_tues", true);
				} else {
					plane_tues.setSelected(false);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_tues", false);
				}
				reflashPlaneDayInfo();
				break;
			case PLANE_WEDNES:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					plane_wednes.setSelected(true);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_wednes", true);
				} else {
					plane_wednes.setSelected(false);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_wednes", false);
				}
				reflashPlaneDayInfo();
				break;
			case PLANE_THURS:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					plane_thurs.setSelected(true);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_thurs", true);
				} else {
					plane_thurs.setSelected(false);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_thurs", false);
				}
				reflashPlaneDayInfo();
				break;
			case PLANE_FRI:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					plane_fri.setSelected(true);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_fri", true);
				} else {
					plane_fri.setSelected(false);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_fri", false);
				}
				reflashPlaneDayInfo();
				break;
			case PLANE_SATUR:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					plane_satur.setSelected(true);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_satur", true);
				} else {
					plane_satur.setSelected(false);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_satur", false);
				}
				reflashPlaneDayInfo();
				break;
			case PLANE_SUN:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					plane_sun.setSelected(true);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_sun", true);
				} else {
					plane_sun.setSelected(false);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_sun", false);
				}
				reflashPlaneDayInfo();
				break;
			// The stored "wifi_set" flag is what onStop reads to choose between timeSetWifi(60)
			// and closeWifi.
			case WIFI_SET:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					wifi_set.setSelected(true);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_set", true);
				} else {
					wifi_set.setSelected(false);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_set", false);
				}
				break;
			// The stored "plane_set" flag decides in onStop between timeSetPlane(60) and
			// closePlane.
			case PLANE_SET:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					plane_set.setSelected(true);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_set", true);
				} else {
					plane_set.setSelected(false);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_set", false);
				}
				break;
			// The stored "system_optimizer_set" flag, combined with a known interval, decides in
			// onStop whether the accelerate alarm is restarted or cancelled.
			case SYSTEM_OPTIMIZER_SET:
				if (msg.arg1 == CHCECK_BOX_SELECTED) {
					system_optimizer_set.setSelected(true);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "system_optimizer_set", true);
				} else {
					system_optimizer_set.setSelected(false);
					Tools.saveSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "system_optimizer_set", false);
				}
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Rebuilds wifi_date_info from the four wifi pickers' current values, with each number
	 * zero-padded to two digits. With the onCreate defaults 9, 0, 18 and 0 it appends
	 * "09:00-18:00" to the task_runing_time prefix. All four picker fields and wifi_date_info must
	 * already be assigned.
	 */
	private void reflashWifiDateInfo() {
		StringBuilder wifiDateinfo = new StringBuilder();
		wifiDateinfo.append(getString(R.string.task_runing_time));
		int start_hour = wifi_left_hour.getCurrentDate();
		int start_minute = wifi_left_minute.getCurrentDate();
		int end_hour  = wifi_right_hour.getCurrentDate();
		int end_minute = wifi_right_minute.getCurrentDate();
		// Padding is applied only below 10, so a value of 5 becomes "05" and 15 stays "15". A
		// value of 100 or more would print as is.
		if (start_hour < 10) {
			wifiDateinfo.append("0").append(start_hour);
		} else {
			wifiDateinfo.append(start_hour);
		}
		wifiDateinfo.append(":");
		if (start_minute < 10) {
			wifiDateinfo.append("0").append(start_minute);
		} else {
			wifiDateinfo.append(start_minute);
		}
		wifiDateinfo.append("-");
		if (end_hour < 10) {
			wifiDateinfo.append("0").append(end_hour);
		} else {
			wifiDateinfo.append(end_hour);
		}
		wifiDateinfo.append(":");
		if (end_minute < 10) {
			wifiDateinfo.append("0").append(end_minute);
		} else {
			wifiDateinfo.append(end_minute);
		}
		wifi_date_info.setText(wifiDateinfo.toString());
	}
	
	/**
	 * Builds the weekday text from the saved "wifi_day_*" preferences rather than from the boxes,
	 * so the handler saves a change before calling this. A day never saved counts as unselected
	 * through the false default.
	 */
	private void reflashWifiDayInfo() {
		StringBuilder wifiDayinfo = new StringBuilder();
		final boolean iswifi_mon = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_mon", false);
		final boolean iswifi_tues = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_tues", false);
		final boolean iswifi_wednes = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_wednes", false);
		final boolean iswifi_thurs = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_thurs", false);
		final boolean iswifi_fri = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_fri", false);
		final boolean iswifi_satur = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_satur", false);
		final boolean iswifi_sun = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_sun", false);
		// All seven days collapse to the single time_day string instead of a list.
		if (iswifi_mon && iswifi_tues && iswifi_wednes && iswifi_thurs && iswifi_fri && iswifi_satur && iswifi_sun) {
			wifiDayinfo.append(getResources().getString(R.string.time_day));
		} else {
			// Days are listed Monday to Sunday, each followed by a comma except Sunday. For
			// example, Monday, Tuesday and Sunday give "Mon,Tue,Sun" with the resource names in
			// place. No days selected leaves the label empty.
			if (iswifi_mon) {
				wifiDayinfo.append(getResources().getString(R.string.time_mon)).append(",");
			}
			if (iswifi_tues) {
				wifiDayinfo.append(getResources().getString(R.string.time_tues)).append(",");
			}
			if (iswifi_wednes) {
				wifiDayinfo.append(getResources().getString(R.string.time_wednes)).append(",");
			}
			if (iswifi_thurs) {
				wifiDayinfo.append(getResources().getString(R.string.time_thurs)).append(",");
			}
			if (iswifi_fri) {
				wifiDayinfo.append(getResources().getString(R.string.time_fri)).append(",");
			}
			if (iswifi_satur) {
				wifiDayinfo.append(getResources().getString(R.string.time_satur)).append(",");
			}
			if (iswifi_sun) {
				wifiDayinfo.append(getResources().getString(R.string.time_sun));
			}
		}
		wifi_day_info.setText(wifiDayinfo.toString());
	}
	
	/**
	 * Same formatting as reflashWifiDateInfo, applied to the four flight-mode pickers and written
	 * to plane_date_info. Those fields must be assigned before it runs.
	 */
	private void reflashPlaneDateInfo() {
		StringBuilder planeDateinfo = new StringBuilder();
		planeDateinfo.append(getString(R.string.task_runing_time));
		int start_hour = plane_left_hour.getCurrentDate();
		int start_minute = plane_left_minute.getCurrentDate();
		int end_hour  = plane_right_hour.getCurrentDate();
		int end_minute = plane_right_minute.getCurrentDate();
		if (start_hour < 10) {
			planeDateinfo.append("0").append(start_hour);
		} else {
			planeDateinfo.append(start_hour);
		}
		planeDateinfo.append(":");
		if (start_minute < 10) {
			planeDateinfo.append("0").append(start_minute);
		} else {
			planeDateinfo.append(start_minute);
		}
		planeDateinfo.append("-");
		if (end_hour < 10) {
			planeDateinfo.append("0").append(end_hour);
		} else {
			planeDateinfo.append(end_hour);
		}
		planeDateinfo.append(":");
		if (end_minute < 10) {
			planeDateinfo.append("0").append(end_minute);
		} else {
			planeDateinfo.append(end_minute);
		}
		plane_date_info.setText(planeDateinfo.toString());
	}
	
	/**
	 * Flight-mode version of reflashWifiDayInfo. It reads the "plane_day_*" keys plus
	 * "planei_day_mon" for Monday, so the Monday key must match the one the handler writes.
	 */
	private void reflashPlaneDayInfo() {
		StringBuilder planeDayinfo = new StringBuilder();
		final boolean isplane_mon = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "planei_day_mon", false);
		final boolean isplane_tues = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_tues", false);
		final boolean isplane_wednes = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_wednes", false);
		final boolean isplane_thurs = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_thurs", false);
		final boolean isplane_fri = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_fri", false);
		final boolean isplane_satur = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_satur", false);
		final boolean isplane_sun = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_sun", false);
		if (isplane_mon && isplane_tues && isplane_wednes && isplane_thurs && isplane_fri && isplane_satur && isplane_sun) {
			planeDayinfo.append(getResources().getString(R.string.time_day));
		} else {
			if (isplane_mon) {
				planeDayinfo.append(getResources().getString(R.string.time_mon)).append(",");
			}
			if (isplane_tues) {
				planeDayinfo.append(getResources().getString(R.string.time_tues)).append(",");
			}
			if (isplane_wednes) {
				planeDayinfo.append(getResources().getString(R.string.time_wednes)).append(",");
			}
			if (isplane_thurs) {
				planeDayinfo.append(getResources().getString(R.string.time_thurs)).append(",");
			}
			if (isplane_fri) {
				planeDayinfo.append(getResources().getString(R.string.time_fri)).append(",");
			}
			if (isplane_satur) {
				planeDayinfo.append(getResources().getString(R.string.time_satur)).append(",");
			}
			if (isplane_sun) {
				planeDayinfo.append(getResources().getString(R.string.time_sun));
			}
		}
		plane_day_info.setText(planeDayinfo.toString());
	}
	
	/**
	 * Looks up every view and, only if it exists and has the expected type, keeps it and restores
	 * its saved state. Listeners are attached as it goes, and the screen receiver is registered
	 * last. A view that is missing or of another type leaves its field null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the platform rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //无标题
		setContentView(R.layout.time_set_main);
		//定时系统加速开关
		View system_acc_switch_t = findViewById(R.id.system_acc_switch);
		// The instanceof test also rejects null, so the explicit null check adds nothing. Either
		// failure leaves the field null.
		if (system_acc_switch_t != null && system_acc_switch_t instanceof CheckBox) {
			this.system_acc_switch = (CheckBox)system_acc_switch_t;
			system_acc_switch.setOnCheckedChangeListener(this);
		}
		//总开关
		View system_optimizer_set_t = findViewById(R.id.system_optimizer_set);
		if (system_optimizer_set_t != null && system_optimizer_set_t instanceof ToggleButton) {
			this.system_optimizer_set = (ToggleButton)system_optimizer_set_t;
			// Restores selected state, not checked state. setSelected does not fire
			// OnCheckedChangeListener, so restoring here writes nothing back to the preferences.
			boolean isSelected = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "system_optimizer_set", false);
			system_optimizer_set.setSelected(isSelected);
			system_optimizer_set.setOnCheckedChangeListener(this);
		}
		//wifi开关
		View wifi_set_t = findViewById(R.id.wifi_set);
		if (wifi_set_t != null && wifi_set_t instanceof ToggleButton) {
			this.wifi_set = (ToggleButton)wifi_set_t;
			boolean isSelected = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_set", false);
			wifi_set.setSelected(isSelected);
			wifi_set.setOnCheckedChangeListener(this);
		}
		//飞行模式开关
		View plane_set_t = findViewById(R.id.plane_set);
		if (plane_set_t != null && plane_set_t instanceof ToggleButton) {
			this.plane_set = (ToggleButton)plane_set_t;
			boolean isSelected = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_set", false);
			plane_set.setSelected(isSelected);
			plane_set.setOnCheckedChangeListener(this);
		}
		//定时加速
		View system_acc_set_view_t = findViewById(R.id.system_acc_set_view);
		if (system_acc_set_view_t != null) {
			this.system_acc_set_view = system_acc_set_view_t;
		}
		// The code treats -1 as no stored interval yet and falls back to system_acc_0, the
		// 30-minute choice. Nothing is saved at this point; time_set_type is first written in
		// onStop.
		int system_acc_selected = Tools.getSprInt(TimeSetActivity.this, "mobile_time_set_spr", "time_set_type");
		//第一次 设置定时清理 默认30分钟
		if (system_acc_selected == -1) {
			system_acc_selected = R.id.system_acc_0;
		}
		//0
		View system_acc_0_t = findViewById(R.id.system_acc_0);
		if (system_acc_0_t != null && system_acc_0_t instanceof CheckBox) {
			system_acc_0 = ((CheckBox)system_acc_0_t);
			// Exactly one box ends up selected when the stored value equals one of the eight ids.
			// If it matches none, all eight stay unselected and the label below keeps its
			// 30-minute default text.
			system_acc_0.setSelected(system_acc_selected == R.id.system_acc_0);
			system_acc_0.setOnCheckedChangeListener(this);
		}
		//1
		View system_acc_1_t = findViewById(R.id.system_acc_1);
		if (system_acc_1_t != null && system_acc_1_t instanceof CheckBox) {
			system_acc_1 = ((CheckBox)system_acc_1_t);
			system_acc_1.setSelected(system_acc_selected == R.id.system_acc_1);
			system_acc_1.setOnCheckedChangeListener(this);
		}
		//2
		View system_acc_2_t = findViewById(R.id.system_acc_2);
		if (system_acc_2_t != null && system_acc_2_t instanceof CheckBox) {
			system_acc_2 = ((CheckBox)system_acc_2_t);
			system_acc_2.setSelected(system_acc_selected == R.id.system_acc_2);
			system_acc_2.setOnCheckedChangeListener(this);
		}
		//3
		View system_acc_3_t = findViewById(R.id.system_acc_3);
		if (system_acc_3_t != null && system_acc_3_t instanceof CheckBox) {
			system_acc_3 = ((CheckBox)system_acc_3_t);
			system_acc_3.setSelected(system_acc_selected == R.id.system_acc_3);
			system_acc_3.setOnCheckedChangeListener(this);
		}
		//4
		View system_acc_4_t = findViewById(R.id.system_acc_4);
		if (system_acc_4_t != null && system_acc_4_t instanceof CheckBox) {
			system_acc_4 = ((CheckBox)system_acc_4_t);
			system_acc_4.setSelected(system_acc_selected == R.id.system_acc_4);
			system_acc_4.setOnCheckedChangeListener(this);
		}
		//5
		View system_acc_5_t = findViewById(R.id.system_acc_5);
		if (system_acc_5_t != null && system_acc_5_t instanceof CheckBox) {
			system_acc_5 = ((CheckBox)system_acc_5_t);
			system_acc_5.setSelected(system_acc_selected == R.id.system_acc_5);
			system_acc_5.setOnCheckedChangeListener(this);
		}
		//6
		View system_acc_6_t = findViewById(R.id.system_acc_6);
		if (system_acc_6_t != null && system_acc_6_t instanceof CheckBox) {
			system_acc_6 = ((CheckBox)system_acc_6_t);
			system_acc_6.setSelected(system_acc_selected == R.id.system_acc_6);
			system_acc_6.setOnCheckedChangeListener(this);
		}
		//12
		View system_acc_7_t = findViewById(R.id.system_acc_7);
		if (system_acc_7_t != null && system_acc_7_t instanceof CheckBox) {
			system_acc_7 = ((CheckBox)system_acc_7_t);
			system_acc_7.setSelected(system_acc_selected == R.id.system_acc_7);
			system_acc_7.setOnCheckedChangeListener(this);
		}
		//是否加速完成提示音
		View system_acc_noti_t = findViewById(R.id.system_acc_noti);
		if (system_acc_noti_t != null && system_acc_noti_t instanceof CheckBox) {
			this.system_acc_noti = ((CheckBox)system_acc_noti_t);
			boolean isSelected = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "system_acc_noti", false);
			system_acc_noti.setSelected(isSelected);
			system_acc_noti.setOnCheckedChangeListener(this);
		}
		// The label text follows the same id-to-string mapping as the handler, so opening the
		// screen shows the same text that choosing that box would.
		View time_type_info_t = findViewById(R.id.time_type_info);
		if (time_type_info_t != null && time_type_info_t instanceof TextView) {
			this.time_type_info = ((TextView)time_type_info_t);
			String info = getString(R.string.time_set_30_min);
			// Switching on R.id values works because the stored time_set_type is the id of a box
			// itself. Renaming or regenerating ids would make an old stored value match no case.
			switch (system_acc_selected) {
			case R.id.system_acc_0:
				info = getString(R.string.time_set_30_min);
				break;
			case R.id.system_acc_1:
				info = getString(R.string.time_set_1_hour);
				break;
			case R.id.system_acc_2:
				info = getString(R.string.time_set_2_hour);
				break;
			case R.id.system_acc_3:
				info = getString(R.string.time_set_3_hour);
				break;
			case R.id.system_acc_4:
				info = getString(R.string.time_set_4_hour);
				break;
			case R.id.system_acc_5:
				info = getString(R.string.time_set_5_hour);
				break;
			case R.id.system_acc_6:
				info = getString(R.string.time_set_6_hour);
				break;
			case R.id.system_acc_7:
				info = getString(R.string.time_set_12_hour);
				break;
			default:
				break;
			}
			time_type_info.setText(info);
		}
		//定时wifi打开
		View wifi_switch_t = findViewById(R.id.wifi_set_switch);
		if (wifi_switch_t != null && wifi_switch_t instanceof CheckBox) {
			this.wifi_set_switch = (CheckBox)wifi_switch_t;
			wifi_set_switch.setOnCheckedChangeListener(this);
		}
		View wifi_set_view_t = findViewById(R.id.wifi_set_view);
		if (wifi_set_view_t != null) {
			this.wifi_set_view = wifi_set_view_t;
		}
		// Missing start hour falls back to 9, and missing minutes fall back to 0 below. These
		// defaults are not saved until onStop stores the picker values.
		View wifi_left_hour_t = findViewById(R.id.wifi_left_hour);
		if (wifi_left_hour_t != null && wifi_left_hour_t instanceof CustomTimePicker) {
			int left_hour = Tools.getSprInt(TimeSetActivity.this, "mobile_time_set_spr", "wifi_left_hour");
			if (left_hour == -1) {
				left_hour = 9;
			}
			wifi_left_hour = (CustomTimePicker)wifi_left_hour_t;
			wifi_left_hour.setCurrentDate(left_hour);
			wifi_left_hour.setCustomTimePickerOnClick(new CustomTimePickerOnClickImpl());
		}
		View wifi_left_minute_t = findViewById(R.id.wifi_left_minute);
		if (wifi_left_minute_t != null && wifi_left_minute_t instanceof CustomTimePicker) {
			int left_minute = Tools.getSprInt(TimeSetActivity.this, "mobile_time_set_spr", "wifi_left_minute");
			if (left_minute == -1) {
				left_minute = 0;
			}
			wifi_left_minute = (CustomTimePicker)wifi_left_minute_t;
			// Only the minute pickers get setDateType(this, Calendar.MINUTE). The hour pickers keep
			// the default type of CustomTimePicker.
			wifi_left_minute.setDateType(TimeSetActivity.this, Calendar.MINUTE);
			wifi_left_minute.setCurrentDate(left_minute);
			wifi_left_minute.setCustomTimePickerOnClick(new CustomTimePickerOnClickImpl());
		}
		View wifi_right_hour_t = findViewById(R.id.wifi_right_hour);
		if (wifi_right_hour_t != null && wifi_right_hour_t instanceof CustomTimePicker) {
			int right_hour = Tools.getSprInt(TimeSetActivity.this, "mobile_time_set_spr", "wifi_right_hour");
			if (right_hour == -1) {
				right_hour = 18;
			}
			wifi_right_hour = (CustomTimePicker)wifi_right_hour_t;
			wifi_right_hour.setCurrentDate(right_hour);
			wifi_right_hour.setCustomTimePickerOnClick(new CustomTimePickerOnClickImpl());
		}
		View wifi_right_minute_t = findViewById(R.id.wifi_right_minute);
		if (wifi_right_minute_t != null && wifi_right_minute_t instanceof CustomTimePicker) {
			int right_minute = Tools.getSprInt(TimeSetActivity.this, "mobile_time_set_spr", "wifi_right_minute");
			if (right_minute == -1) {
				right_minute = 0;
			}
			wifi_right_minute = (CustomTimePicker)wifi_right_minute_t;
			wifi_right_minute.setDateType(TimeSetActivity.this, Calendar.MINUTE);
			wifi_right_minute.setCurrentDate(right_minute);
			wifi_right_minute.setCustomTimePickerOnClick(new CustomTimePickerOnClickImpl());
		}
		// Runs after all four wifi pickers are assigned, because reflashWifiDateInfo reads all of
		// them. Moving this block above them would dereference unassigned fields.
		View wifi_date_info_t = findViewById(R.id.wifi_date_info);
		if (wifi_date_info_t != null && wifi_date_info_t instanceof TextView) {
			wifi_date_info = (TextView)wifi_date_info_t;
			reflashWifiDateInfo();
		}
		//周一
		View wifi_mon_t = findViewById(R.id.wifi_mon);
		// Attaching the listener before or after setSelected makes no difference here, because
		// only a checked change triggers onCheckedChanged.
		if (wifi_mon_t != null && wifi_mon_t instanceof CheckBox) {
			wifi_mon = (CheckBox)wifi_mon_t;
			wifi_mon.setOnCheckedChangeListener(this);
			boolean isSelected = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_mon", false);
			wifi_mon.setSelected(isSelected);
		}
		//周二
		View wifi_tues_t = findViewById(R.id.wifi_tues);
		if (wifi_tues_t != null && wifi_tues_t instanceof CheckBox) {
			wifi_tues = (CheckBox)wifi_tues_t;
			wifi_tues.setOnCheckedChangeListener(this);
			boolean isSelected = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_tues", false);
			wifi_tues.setSelected(isSelected);
		}
		//周三
		View wifi_wednes_t = findViewById(R.id.wifi_wednes);
		if (wifi_wednes_t != null && wifi_wednes_t instanceof CheckBox) {
			wifi_wednes = (CheckBox)wifi_wednes_t;
			wifi_wednes.setOnCheckedChangeListener(this);
			boolean isSelected = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_wednes", false);
			wifi_wednes.setSelected(isSelected);
		}
		//周四
		View wifi_thurs_t = findViewById(R.id.wifi_thurs);
		if (wifi_thurs_t != null && wifi_thurs_t instanceof CheckBox) {
			wifi_thurs = (CheckBox)wifi_thurs_t;
			boolean isSelected = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_thurs", false);
			wifi_thurs.setSelected(isSelected);
			wifi_thurs.setOnCheckedChangeListener(this);
		}
		//周五
		View wifi_fri_t = findViewById(R.id.wifi_fri);
		if (wifi_fri_t != null && wifi_fri_t instanceof CheckBox) {
			wifi_fri = (CheckBox)wifi_fri_t;
			boolean isSelected = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_fri", false);
			wifi_fri.setSelected(isSelected);
			wifi_fri.setOnCheckedChangeListener(this);
		}
		//周六
		View wifi_satur_t = findViewById(R.id.wifi_satur);
		if (wifi_satur_t != null && wifi_satur_t instanceof CheckBox) {
			wifi_satur = (CheckBox)wifi_satur_t;
			boolean isSelected = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_satur", false);
			wifi_satur.setSelected(isSelected);
			wifi_satur.setOnCheckedChangeListener(this);
		}
		//周日
		View wifi_sun_t = findViewById(R.id.wifi_sun);
		if (wifi_sun_t != null && wifi_sun_t instanceof CheckBox) {
			wifi_sun = (CheckBox)wifi_sun_t;
			boolean isSelected = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_sun", false);
			wifi_sun.setSelected(isSelected);
			wifi_sun.setOnCheckedChangeListener(this);
		}
		// Builds the same text as reflashWifiDayInfo from the same seven keys. The two must be
		// kept identical, or the label would change on the first weekday click.
		View wifi_day_info_t = findViewById(R.id.wifi_day_info);
		if (wifi_day_info_t != null && wifi_day_info_t instanceof TextView) {
			wifi_day_info = (TextView)wifi_day_info_t;
			StringBuilder wifiDayinfo = new StringBuilder();
			final boolean iswifi_mon = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_mon", false);
			final boolean iswifi_tues = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_tues", false);
			final boolean iswifi_wednes = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_wednes", false);
			final boolean iswifi_thurs = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_thurs", false);
			final boolean iswifi_fri = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_fri", false);
			final boolean iswifi_satur = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_satur", false);
			final boolean iswifi_sun = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "wifi_day_sun", false);
			if (iswifi_mon && iswifi_tues && iswifi_wednes && iswifi_thurs && iswifi_fri && iswifi_satur && iswifi_sun) {
				wifiDayinfo.append(getResources().getString(R.string.time_day));
			} else {
				if (iswifi_mon) {
					wifiDayinfo.append(getResources().getString(R.string.time_mon)).append(",");
				}
				if (iswifi_tues) {
					wifiDayinfo.append(getResources().getString(R.string.time_tues)).append(",");
				}
				if (iswifi_wednes) {
					wifiDayinfo.append(getResources().getString(R.string.time_wednes)).append(",");
				}
				if (iswifi_thurs) {
					wifiDayinfo.append(getResources().getString(R.string.time_thurs)).append(",");
				}
				if (iswifi_fri) {
					wifiDayinfo.append(getResources().getString(R.string.time_fri)).append(",");
				}
				if (iswifi_satur) {
					wifiDayinfo.append(getResources().getString(R.string.time_satur)).append(",");
				}
				if (iswifi_sun) {
					wifiDayinfo.append(getResources().getString(R.string.time_sun));
				}
			}
			wifi_day_info.setText(wifiDayinfo.toString());
		}
		//飞行模式
		View plane_switch_t = findViewById(R.id.plane_set_switch);
		// Flight-mode controls follow the wifi pattern: section switch, panel, four pickers with
		// defaults 9:00 and 18:00, a time label, seven weekday boxes and a day label.
		if (plane_switch_t != null && plane_switch_t instanceof CheckBox) {
			this.plane_set_switch = (CheckBox)plane_switch_t;
			plane_set_switch.setOnCheckedChangeListener(this);
		}
		View plane_set_view_t = findViewById(R.id.plane_set_view);
		if (plane_set_view_t != null) {
			this.plane_set_view = plane_set_view_t;
		}
		View plane_left_hour_t = findViewById(R.id.plane_left_hour);
		if (plane_left_hour_t != null && plane_left_hour_t instanceof CustomTimePicker) {
			int left_hour = Tools.getSprInt(TimeSetActivity.this, "mobile_time_set_spr", "plane_left_hour");
			if (left_hour == -1) {
				left_hour = 9;
			}
			plane_left_hour = (CustomTimePicker)plane_left_hour_t;
			plane_left_hour.setCurrentDate(left_hour);
			plane_left_hour.setCustomTimePickerOnClick(new CustomTimePickerOnClickImpl());
		}
		View plane_left_minute_t = findViewById(R.id.plane_left_minute);
		if (plane_left_minute_t != null && plane_left_minute_t instanceof CustomTimePicker) {
			int left_minute = Tools.getSprInt(TimeSetActivity.this, "mobile_time_set_spr", "plane_left_minute");
			if (left_minute == -1) {
				left_minute = 0;
			}
			plane_left_minute = (CustomTimePicker)plane_left_minute_t;
			plane_left_minute.setDateType(TimeSetActivity.this, Calendar.MINUTE);
			plane_left_minute.setCurrentDate(left_minute);
			plane_left_minute.setCustomTimePickerOnClick(new CustomTimePickerOnClickImpl());
		}
		View plane_right_hour_t = findViewById(R.id.plane_right_hour);
		if (plane_right_hour_t != null && plane_right_hour_t instanceof CustomTimePicker) {
			int right_hour = Tools.getSprInt(TimeSetActivity.this, "mobile_time_set_spr", "plane_right_hour");
			if (right_hour == -1) {
				right_hour = 18;
			}
			plane_right_hour = (CustomTimePicker)plane_right_hour_t;
			plane_right_hour.setCurrentDate(right_hour);
			plane_right_hour.setCustomTimePickerOnClick(new CustomTimePickerOnClickImpl());
		}
		View plane_right_minute_t = findViewById(R.id.plane_right_minute);
		if (plane_right_minute_t != null && plane_right_minute_t instanceof CustomTimePicker) {
			int right_minute = Tools.getSprInt(TimeSetActivity.this, "mobile_time_set_spr", "plane_right_minute");
			if (right_minute == -1) {
				right_minute = 0;
			}
			plane_right_minute = (CustomTimePicker)plane_right_minute_t;
			plane_right_minute.setDateType(TimeSetActivity.this, Calendar.MINUTE);
			plane_right_minute.setCurrentDate(right_minute);
			plane_right_minute.setCustomTimePickerOnClick(new CustomTimePickerOnClickImpl());
		}
		
		// Refreshes only after the four plane pickers above are assigned, for the same reason as
		// the wifi label.
		View plane_date_info_t = findViewById(R.id.plane_date_info);
		if (plane_date_info_t != null && plane_date_info_t instanceof TextView) {
			plane_date_info = (TextView)plane_date_info_t;
			reflashPlaneDateInfo();
		}
		//周一
		View plane_mon_t = findViewById(R.id.plane_mon);
		if (plane_mon_t != null && plane_mon_t instanceof CheckBox) {
			plane_mon = (CheckBox)plane_mon_t;
			plane_mon.setOnCheckedChangeListener(this);
			// Reads "planei_day_mon", the same key the PLANE_MON handler case writes.
			boolean isSelected = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "planei_day_mon", false);
			plane_mon.setSelected(isSelected);
		}
		//周二
		View plane_tues_t = findViewById(R.id.plane_tues);
		if (plane_tues_t != null && plane_tues_t instanceof CheckBox) {
			plane_tues = (CheckBox)plane_tues_t;
			plane_tues.setOnCheckedChangeListener(this);
			boolean isSelected = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_tues", false);
			plane_tues.setSelected(isSelected);
		}
		//周三
		View plane_wednes_t = findViewById(R.id.plane_wednes);
		if (plane_wednes_t != null && plane_wednes_t instanceof CheckBox) {
			plane_wednes = (CheckBox)plane_wednes_t;
			plane_wednes.setOnCheckedChangeListener(this);
			boolean isSelected = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_wednes", false);
			plane_wednes.setSelected(isSelected);
		}
		//周四
		View plane_thurs_t = findViewById(R.id.plane_thurs);
		if (plane_thurs_t != null && plane_thurs_t instanceof CheckBox) {
			plane_thurs = (CheckBox)plane_thurs_t;
			boolean isSelected = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_thurs", false);
			plane_thurs.setSelected(isSelected);
			plane_thurs.setOnCheckedChangeListener(this);
		}
		//周五
		View plane_fri_t = findViewById(R.id.plane_fri);
		if (plane_fri_t != null && plane_fri_t instanceof CheckBox) {
			plane_fri = (CheckBox)plane_fri_t;
			boolean isSelected = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_fri", false);
			plane_fri.setSelected(isSelected);
			plane_fri.setOnCheckedChangeListener(this);
		}
		//周六
		View plane_satur_t = findViewById(R.id.plane_satur);
		if (plane_satur_t != null && plane_satur_t instanceof CheckBox) {
			plane_satur = (CheckBox)plane_satur_t;
			boolean isSelected = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_satur", false);
			plane_satur.setSelected(isSelected);
			plane_satur.setOnCheckedChangeListener(this);
		}
		//周日
		View plane_sun_t = findViewById(R.id.plane_sun);
		if (plane_sun_t != null && plane_sun_t instanceof CheckBox) {
			plane_sun = (CheckBox)plane_sun_t;
			boolean isSelected = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_sun", false);
			plane_sun.setSelected(isSelected);
			plane_sun.setOnCheckedChangeListener(this);
		}
		// Same text as reflashPlaneDayInfo, built from the same keys including "planei_day_mon".
		View plane_day_info_t = findViewById(R.id.plane_day_info);
		if (plane_day_info_t != null && plane_day_info_t instanceof TextView) {
			plane_day_info = (TextView)plane_day_info_t;
			StringBuilder planeDayinfo = new StringBuilder();
			final boolean isplane_mon = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "planei_day_mon", false);
			final boolean isplane_tues = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_tues", false);
			final boolean isplane_wednes = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_wednes", false);
			final boolean isplane_thurs = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_thurs", false);
			final boolean isplane_fri = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_fri", false);
			final boolean isplane_satur = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_satur", false);
			final boolean isplane_sun = Tools.getSprBoolean(TimeSetActivity.this, "mobile_time_set_spr", "plane_day_sun", false);
			if (isplane_mon && isplane_tues && isplane_wednes && isplane_thurs && isplane_fri && isplane_satur && isplane_sun) {
				planeDayinfo.append(getResources().getString(R.string.time_day));
			} else {
				if (isplane_mon) {
					planeDayinfo.append(getResources().getString(R.string.time_mon)).append(",");
				}
				if (isplane_tues) {
					planeDayinfo.append(getResources().getString(R.string.time_tues)).append(",");
				}
				if (isplane_wednes) {
					planeDayinfo.append(getResources().getString(R.string.time_wednes)).append(",");
				}
				if (isplane_thurs) {
					planeDayinfo.append(getResources().getString(R.string.time_thurs)).append(",");
				}
				if (isplane_fri) {
					planeDayinfo.append(getResources().getString(R.string.time_fri)).append(",");
				}
				if (isplane_satur) {
					planeDayinfo.append(getResources().getString(R.string.time_satur)).append(",");
				}
				if (isplane_sun) {
					planeDayinfo.append(getResources().getString(R.string.time_sun));
				}
			}
			plane_day_info.setText(planeDayinfo.toString());
		}
		// Screen on and off broadcasts are delivered only to receivers registered in code, so this
		// happens at runtime, and it is paired with unregisterReceiver in onDestroy.
		screenCloseReceiver = new ScreenCloseReceiver();
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenCloseReceiver, intentFilter);
	}
	
	/**
	 * Unregisters the receiver from onCreate. The null check covers an onCreate that ended before
	 * the receiver was created.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (screenCloseReceiver != null) {
			unregisterReceiver(screenCloseReceiver);
		}
	}
	
	/**
	 * Commits the screen each time it stops, not only when it closes. It stores the interval and
	 * picker times, then arms or cancels each alarm from the stored flags, and shows the saved
	 * toast at the end.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		//保存cpu加速定时加速的选中状态
		//0
		if (system_acc_0 != null && system_acc_0.isSelected()) {
			Tools.saveSprInt(TimeSetActivity.this, "mobile_time_set_spr", "time_set_type", R.id.system_acc_0);
		}
		//1
		if (system_acc_1 != null && system_acc_1.isSelected()) {
			Tools.saveSprInt(TimeSetActivity.this, "mobile_time_set_spr", "time_set_type", R.id.system_acc_1);
		}
		//2
		if (system_acc_2 != null && system_acc_2.isSelected()) {
			Tools.saveSprInt(TimeSetActivity.this, "mobile_time_set_spr", "time_set_type", R.id.system_acc_2);
		}
		//3
		if (system_acc_3 != null && system_acc_3.isSelected()) {
			Tools.saveSprInt(TimeSetActivity.this, "mobile_time_set_spr", "time_set_type", R.id.system_acc_3);
		}
		//4
		if (system_acc_4 != null && system_acc_4.isSelected()) {
			Tools.saveSprInt(TimeSetActivity.this, "mobile_time_set_spr", "time_set_type", R.id.system_acc_4);
		}
		//5
		if (system_acc_5 != null && system_acc_5.isSelected()) {
			Tools.saveSprInt(TimeSetActivity.this, "mobile_time_set_spr", "time_set_type", R.id.system_acc_5);
		}
		//6
		if (system_acc_6 != null && system_acc_6.isSelected()) {
			Tools.saveSprInt(TimeSetActivity.this, "mobile_time_set_spr", "time_set_type", R.id.system_acc_6);
		}
		//12
		if (system_acc_7 != null && system_acc_7.isSelected()) {
			Tools.saveSprInt(TimeSetActivity.this, "mobile_time_set_spr", "time_set_type", R.id.system_acc_7);
		}
		// Reads the value back so a stored choice counts even when no box is selected now. For
		// example, R.id.system_acc_3 gives 180 minutes, and an unknown or -1 value leaves
		// intervalMinute at -1.
		int system_acc_selected = Tools.getSprInt(TimeSetActivity.this, "mobile_time_set_spr", "time_set_type");
		int intervalMinute = -1;
		switch (system_acc_selected) {
		case R.id.system_acc_0:
			intervalMinute = 30;
			break;
		case R.id.system_acc_1:
			intervalMinute = 60;
			break;
		case R.id.system_acc_2:
			intervalMinute = 120;
			break;
		case R.id.system_acc_3:
			intervalMinute = 180;
			break;
		case R.id.system_acc_4:
			intervalMinute =  240;
			break;
		case R.id.system_acc_5:
			intervalMinute = 300;
			break;
		case R.id.system_acc_6:
			intervalMinute = 360;
			break;
		case R.id.system_acc_7:
			intervalMinute = 720;
			break;
		default:
			break;
		}
		// The master flag comes from the preferences the handler wrote, not from the toggle's
		// current state.
		final boolean issystem_open = Tools.getSprBoolean(getApplicationContext(),
				"mobile_time_set_spr", "system_optimizer_set", false);
		// Open with a known interval restarts the alarm, and closed cancels it. Open with
		// intervalMinute still -1 changes nothing, so any earlier alarm stays as it was.
		if (intervalMinute != -1 && issystem_open) {
			startAutoAccelerate(intervalMinute);
		}
		if (!issystem_open) {
			closeAccelerate();
		}
		//设置wifi定时开启关闭
		//保存时间
		Tools.saveSprInt(TimeSetActivity.this, "mobile_time_set_spr", "wifi_left_hour", wifi_left_hour.getCurrentDate());
		Tools.saveSprInt(TimeSetActivity.this, "mobile_time_set_spr", "wifi_left_minute", wifi_left_minute.getCurrentDate());
		Tools.saveSprInt(TimeSetActivity.this, "mobile_time_set_spr", "wifi_right_hour", wifi_right_hour.getCurrentDate());
		Tools.saveSprInt(TimeSetActivity.this, "mobile_time_set_spr", "wifi_right_minute", wifi_right_minute.getCurrentDate());
		// The wifi alarm is set up with a fixed 60 on every stop while "wifi_set" is true. The
		// picker times and weekday keys are stored for whatever Accelerate.timerSetWifi and the
		// service read; this method does not pass them.
		final boolean iswifi_open = Tools.getSprBoolean(getApplicationContext(),
				"mobile_time_set_spr", "wifi_set", false);
		if (iswifi_open) {
			timeSetWifi(60);
		} else {
			closeWifi();
		}
		//保存飞行模式定时
		Tools.saveSprInt(TimeSetActivity.this, "mobile_time_set_spr", "plane_left_hour", plane_left_hour.getCurrentDate());
		Tools.saveSprInt(TimeSetActivity.this, "mobile_time_set_spr", "plane_left_minute", plane_left_minute.getCurrentDate());
		Tools.saveSprInt(TimeSetActivity.this, "mobile_time_set_spr", "plane_right_hour", plane_right_hour.getCurrentDate());
		Tools.saveSprInt(TimeSetActivity.this, "mobile_time_set_spr", "plane_right_minute", plane_right_minute.getCurrentDate());
		// Flight mode is handled like wifi: the picker times are stored above, then
		// timeSetPlane(60) or closePlane is chosen from the "plane_set" flag.
		final boolean isplane_open = Tools.getSprBoolean(getApplicationContext(),
				"mobile_time_set_spr", "plane_set", false);
		if (isplane_open) {
			timeSetPlane(60);
		} else {
			closePlane();
		}
		// Shown on every onStop, including when the activity is only backgrounded.
		Toast.makeText(getApplicationContext(), getString(R.string.saved), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 取消飞行模式定时任务
	 */
	private void closePlane() {
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// AlarmManager.cancel removes alarms whose Intent matches by filterEquals, here an
		// explicit Intent for TimeSetFlyModeService with no extras, so this PendingIntent only
		// needs to name the same service. FLAG_CANCEL_CURRENT also drops any existing
		// PendingIntent built from that Intent.
		PendingIntent pi = PendingIntent.getService(getApplicationContext(), 0, 
				new Intent(TimeSetActivity.this, TimeSetFlyModeService.class), PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pi);
	}
	
	/**
	 * 开启飞行模式定时任务
	 */
	private void timeSetPlane(int intervalMinute) {
		// Cancelling first leaves a single flight-mode alarm after Accelerate.timerSetPlane
		// schedules a new one, so repeated onStop calls do not add more.
		closePlane();
		Accelerate.timerSetPlane(this, intervalMinute);
		Log.d(tag, "开启定时任务timeSetPlane=" + intervalMinute);
	}
	
	/**
	 * 取消wifi定时任务
	 */
	private void closeWifi() {
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// Same cancellation pattern as closePlane, matched on an Intent for TimeSetWifiService.
		PendingIntent pi = PendingIntent.getService(getApplicationContext(), 0, 
				new Intent(TimeSetActivity.this, TimeSetWifiService.class), PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pi);
	}
	
	/**
	 * 开启wifi定时任务
	 */
	private void timeSetWifi(int intervalMinute) {
		// Cancels before Accelerate.timerSetWifi schedules, so each onStop replaces the wifi alarm
		// instead of adding another.
		closeWifi();
		Accelerate.timerSetWifi(this, intervalMinute);
		Log.d(tag, "开启定时任务timerSetWifi=" + intervalMinute);
	}
	
	/**
	 * 取消定时加速任务
	 */
	private void closeAccelerate() {
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// Same cancellation pattern, matched on an Intent for AutoAccelerateService. onStop calls
		// it directly when the master flag is off.
		PendingIntent pi = PendingIntent.getService(getApplicationContext(), 0, 
				new Intent(TimeSetActivity.this, AutoAccelerateService.class), PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pi);
	}
	
	
	/**
	 * 开启自动加速
	 */
	private void startAutoAccelerate(int intervalMinute) {
		// Cancels the previous alarm first, so choosing a new interval replaces the old schedule
		// instead of running both.
		closeAccelerate();
		Accelerate.startAutoAccelerate(this, intervalMinute);
		Log.d(tag, "开启定时任务startAutoAccelerate=" + intervalMinute);
	}
	
	/**
	 * Maps the changed view's id to a Message.what code and carries the checked flag in arg1. The
	 * handler does the state and preference work later on the same thread. Only the three section
	 * switches also act here directly, and a null buttonView is ignored.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView != null) {
			Message msg;
			switch (buttonView.getId()) {
			case R.id.system_acc_switch:
				msg = handler.obtainMessage();
				msg.what = SYSTEM_ACC_SWITCH;
				if (isChecked) {
					// The panel becomes visible and then fades in with FtAnim's animation.
					// Unchecking hides it with GONE and no animation, so it frees its layout
					// space.
					Animation animation = FtAnim.getFadeInAnim();
					system_acc_set_view.setVisibility(View.VISIBLE);
					system_acc_set_view.startAnimation(animation);
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					system_acc_set_view.setVisibility(View.GONE);
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.system_optimizer_set:
				msg = handler.obtainMessage();
				msg.what = SYSTEM_OPTIMIZER_SET;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			// Each interval box only posts its code. The handler clears the other seven boxes, so
			// this switch stays a plain one-to-one id-to-code table.
			case R.id.system_acc_0:
				msg = handler.obtainMessage();
				msg.what = SYSTEM_ACC_0;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.system_acc_1:
				msg = handler.obtainMessage();
				msg.what = SYSTEM_ACC_1;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.system_acc_2:
				msg = handler.obtainMessage();
				msg.what = SYSTEM_ACC_2;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.system_acc_3:
				msg = handler.obtainMessage();
				msg.what = SYSTEM_ACC_3;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.system_acc_4:
				msg = handler.obtainMessage();
				msg.what = SYSTEM_ACC_4;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.system_acc_5:
				msg = handler.obtainMessage();
				msg.what = SYSTEM_ACC_5;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.system_acc_6:
				msg = handler.obtainMessage();
				msg.what = SYSTEM_ACC_6;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.system_acc_7:
				msg = handler.obtainMessage();
				msg.what = SYSTEM_ACC_7;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.system_acc_noti:
				msg = handler.obtainMessage();
				msg.what = SYSTEM_ACC_NOTI;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			// Only the master wifi toggle's state is saved by its handler case. wifi_set_switch
			// below only shows or hides the panel.
			case R.id.wifi_set:
				msg = handler.obtainMessage();
				msg.what = WIFI_SET;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.wifi_set_switch:
				msg = handler.obtainMessage();
				msg.what = WIFI_SET_SWITCH;
				if (isChecked) {
					Animation animation = FtAnim.getFadeInAnim();
					wifi_set_view.setVisibility(View.VISIBLE);
					wifi_set_view.startAnimation(animation);
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					wifi_set_view.setVisibility(View.GONE);
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.wifi_mon:
				msg = handler.obtainMessage();
				msg.what = WIFI_MON;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.wifi_tues:
				msg = handler.obtainMessage();
				msg.what = WIFI_TUES;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.wifi_wednes:
				msg = handler.obtainMessage();
				msg.what = WIFI_WEDNES;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.wifi_thurs:
				msg = handler.obtainMessage();
				msg.what = WIFI_THURS;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.wifi_fri:
				msg = handler.obtainMessage();
				msg.what = WIFI_FRI;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.wifi_satur:
				msg = handler.obtainMessage();
				msg.what = WIFI_SATUR;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.wifi_sun:
				msg = handler.obtainMessage();
				msg.what = WIFI_SUN;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.plane_set:
				msg = handler.obtainMessage();
				msg.what = PLANE_SET;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.plane_set_switch:
				msg = handler.obtainMessage();
				msg.what = PLANE_SET_SWITCH;
				if (isChecked) {
					Animation animation = FtAnim.getFadeInAnim();
					plane_set_view.setVisibility(View.VISIBLE);
					plane_set_view.startAnimation(animation);
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					plane_set_view.setVisibility(View.GONE);
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.plane_mon:
				msg = handler.obtainMessage();
				msg.what = PLANE_MON;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.plane_tues:
				msg = handler.obtainMessage();
				msg.what = PLANE_TUES;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.plane_wednes:
				msg = handler.obtainMessage();
				msg.what = PLANE_WEDNES;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.plane_thurs:
				msg = handler.obtainMessage();
				msg.what = PLANE_THURS;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.plane_fri:
				msg = handler.obtainMessage();
				msg.what = PLANE_FRI;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.plane_satur:
				msg = handler.obtainMessage();
				msg.what = PLANE_SATUR;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			case R.id.plane_sun:
				msg = handler.obtainMessage();
				msg.what = PLANE_SUN;
				if (isChecked) {
					msg.arg1 = CHCECK_BOX_SELECTED;
				} else {
					msg.arg1 = CHCECK_BOX_NO_SELECTED;
				}
				handler.sendMessage(msg);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Listener attached to all eight pickers, each with its own instance. It holds no state and
	 * only translates the picker id into a handler message, so the time label refreshes after the
	 * click.
	 */
	private class CustomTimePickerOnClickImpl implements CustomTimePicker.CustomTimePickerOnClick {

		@Override
		public void onClick(CustomTimePicker view) {
			if (view != null) {
				// The four wifi ids all end in reflashWifiDateInfo and the four plane ids in
				// reflashPlaneDateInfo. An unlisted id is ignored, so a new picker needs its own
				// case here and in the handler.
				switch (view.getId()) {
				case R.id.wifi_left_hour:
					handler.sendEmptyMessage(WIFI_LEFT_HOUR);
					break;
				case R.id.wifi_left_minute:
					handler.sendEmptyMessage(WIFI_LEFT_MINUTE);
					break;
				case R.id.wifi_right_hour:
					handler.sendEmptyMessage(WIFI_RIGHT_HOUR);
					break;
				case R.id.wifi_right_minute:
					handler.sendEmptyMessage(WIFI_RIGHT_MINUTE);
					break;
				case R.id.plane_left_hour:
					handler.sendEmptyMessage(PLANE_LEFT_HOUR);
					break;
				case R.id.plane_left_minute:
					handler.sendEmptyMessage(PLANE_LEFT_MINUTE);
					break;
				case R.id.plane_right_hour:
					handler.sendEmptyMessage(PLANE_RIGHT_HOUR);
					break;
				case R.id.plane_right_minute:
					handler.sendEmptyMessage(PLANE_RIGHT_MINUTE);
					break;
				default:
					break;
				}
			}
		}
		
	}

}
