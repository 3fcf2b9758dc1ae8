/*
 * Shared string keys, file names, intent actions and integer message codes used across the app.
 * The strings name preference files and keys that Config and other code read and write, so
 * changing a value leaves data stored under the old name unread. The int codes are offsets from
 * 1110 spaced by 3, so each START, FAIL and END triple and every other code stays distinct, with
 * STEP chaining the progress codes after KILL_PROCESS_END.
 */
package com.brarelix.MobileOptimizer.config;

public class Constants {
	/** 用户是否修改过手机管理后台时间的key */
	public final static String userChangedAutoacceleKeyName = "userChangedAutoaccele";

	/** 保存配置信息的文件名 */
	public final static String configSPName = "config";
	/** 保存Shortcut标签文件名 */
	public final static String configShortcut = "shortcut";
	/** 是否第一次启动 */
	public final static String firstLaunchKeyName = "isfirstlauncher";
	/** 关键字 用来判断是否第一次收到快捷开关广播 */
	public final static String firstShortcut = "firstshortcut";
	/** 用来存取wifi当前状态的文件名 */
	public final static String WIFICONFIG = "wificonfig";
	/** 用来获取对应wifi是否当前开着的key */
	public final static String WIFISTATE = "wifistate";
	/** 关键字flag 用来判断状态是否打开 */
	public final static String OPEN = "open";
	/** 关键字flag 用来判断状态是否关闭 */
	public final static String CLOSE = "close";
	/** 关键字flag */
	public final static String FLAG = "flag";
	/** 关键字ImageId 按钮图片 */
	public final static String DRAWABLEID = "imageId";
	/** 用来广播wifi连接状态的action flag */
	public final static String WIFISTATECHANGE = "wifi_state_changed";
	/** 用来存取GPS当前状态的文件名 */
	public final static String GPSCONFIG = "gpsconfig";
	/** 用来获取对应GPS是否当前开着的key */
	public final static String GPSSTATE = "gpsstate";
	/** 手机管理Service ACTION_SERVICE */
	public final static String ACTION_SERVICE = "com.brarelix.MobileOptimizer.SHORTCUT_SERVICE";
	/**
	 * Intent action for the widget broadcast, prefixed with the package name in the same way as
	 * ACTION_SERVICE.
	 */
	public final static String ACTION_APPWIDGET = "com.brarelix.MobileOptimizer.APPWIDGET_BROADCAST";
	/** 小部件的8个按钮的shared_Preferences关键字 */
	// 按钮1
	public final static String SHORTCUT_BUTTON1 = "shortcut_button1";
	// 按钮2
	public final static String SHORTCUT_BUTTON2 = "shortcut_button2";
	// 按钮3
	public final static String SHORTCUT_BUTTON3 = "shortcut_button3";
	// 按钮4
	public final static String SHORTCUT_BUTTON4 = "shortcut_button4";
	// 按钮5
	public final static String SHORTCUT_BUTTON5 = "shortcut_button5";
	// 按钮6
	public final static String SHORTCUT_BUTTON6 = "shortcut_button6";
	// 按钮7
	public final static String SHORTCUT_BUTTON7 = "shortcut_button7";
	// 按钮8
	public final static String SHORTCUT_BUTTON8 = "shortcut_button8";

	/** 常规设定界面 */
	public final static String WIFI_SET = "wifi_set";
	/**
	 * Keys for the Wi-Fi schedule: a left and a right hour and minute pair, then one key per
	 * weekday from Sunday to Saturday.
	 */
	public final static String WIFI_LEFT_HOUR = "wifi_left_hour";
	public final static String WIFI_LEFT_MINUTE = "wifi_left_minute";
	public final static String WIFI_RIGHT_HOUR = "wifi_right_hour";
	public final static String WIFI_RIGHT_MINUTE = "wifi_right_minute";
	public final static String WIFI_DAY_SUN = "wifi_day_sun";
	public final static String WIFI_DAY_MON = "wifi_day_mon";
	public final static String WIFI_DAY_TUES = "wifi_day_tues";
	public final static String WIFI_DAY_WEDNES = "wifi_day_wednes";
	public final static String WIFI_DAY_THURS = "wifi_day_thurs";
	public final static String WIFI_DAY_FRI = "wifi_day_fri";
	public final static String WIFI_DAY_SATUR = "wifi_day_satur";
	/** 高级设定界面 */
	public final static String PLANE_SET = "plane_set";
	/**
	 * Same arrangement of keys as the Wi-Fi block, for the plane schedule.
	 */
	public final static String PLANE_LEFT_HOUR = "plane_left_hour";
	public final static String PLANE_LEFT_MINUTE = "plane_left_minute";
	public final static String PLANE_RIGHT_HOUR = "plane_right_hour";
	public final static String PLANE_RIGHT_MINUTE = "plane_right_minute";
	public final static String PLANE_DAY_SUN = "plane_day_sun";
	public final static String PLANE_DAY_MON = "planei_day_mon";
	public final static String PLANE_DAY_TUES = "plane_day_tues";
	public final static String PLANE_DAY_WEDNES = "plane_day_wednes";
	public final static String PLANE_DAY_THURS = "plane_day_thurs";
	public final static String PLANE_DAY_FRI = "plane_day_fri";
	public final static String PLANE_DAY_SATUR = "plane_day_satur";
	/** 通用设置界面(存数据直接都放在这里) */
	public final static String SYSTEM_OPTIMIZER_SET = "system_optimizer_set";
	/** 设置按钮点击事件 */
	public final static String ONCLICKSHORTCUT_BUTTON7 = "onclick_shortcut_button";
	public final static String SHOW_PUSH_NEW = "show_push_new";
	/** 手机系统优化设定快捷选单(缩时器) */
	public final static String MOBILE_SYSTEM_ACC_NOTI = "system_acc_noti";
	public final static String MOBILE_TIME_SET_SPR = "mobile_time_set_spr";
	public final static String MOBILE_TIME_SET_TYPE = "time_set_type";

	/***** 小部件消息msg **********************************************************************************/
	/** 关键字匹配小部件界面类型SHORTCUT_LIST */
	public static final String SHORTCUT_LIST = "shortcut_list";

	/***** 自动加速对应时间设置 *********************************************************************************/
	/*** autoaccele 为手机管理自动加速shared_preferences关键字 value为其值是否选择(bolean值) ****/
	public final static String autoacceleKeyName = "autoaccele";
	/***
	 * autoaccelehour 为手机管理自动加速shared_preferences 关键字 value 为加速启动hour
	 * 点 (int型)
	 ****/
	public final static String autoacceleHourKeyName = "autoaccelehour";
	/***
	 * autoacceleMinutes 为手机管理自动加速shared_preferences 关键字 value 为加速启动分钟数
	 * 点 (int型)
	 ****/
	public final static String autoacceleMinutesKeyName = "autoacceleminutes";
	/***
	 * autoacceletime 为手机管理自动加速shared_preferences 关键字 value 为启动时间 (int型)
	 ****/
	public final static String autoacceleTimeKeyName = "autoacceletime";
	/** 是否在桌面上创建了快捷方式 */
	public final static String hadCreateShortcutKeyName = "hadcreateshortcut";

	/**
	 * Gap between consecutive message codes; being private, it only shapes PROGRESS_BAR and
	 * PROGRESS_REFLASH here.
	 */
	private final static int STEP = 3;

	/** 云清理启动结束标志 **/
	public final static int KILL_PROCESS_START = 1110 + 1;
	/**
	 * Codes 1111, 1114 and 1117: START, FAIL and END sit 3 apart, a pattern every block below
	 * repeats.
	 */
	public final static int KILL_PROCESS_FAIL = 1110 + 4;
	public final static int KILL_PROCESS_END = 1110 + 7;
	/** 云清理浏览器启动结束标志 **/
	public final static int CLEAR_BROWSER_START = 1110 + 37;
	/**
	 * In numeric order READ_HISTORY (1129 to 1135) comes first, then CLEAR_HISTORY (1138 to 1144),
	 * CLEAR_BROWSER (1147 to 1153) and CLEAR_CACHE (1156 to 1162), unlike the order written here.
	 */
	public final static int CLEAR_BROWSER_FAIL = 1110 + 40;
	public final static int CLEAR_BROWSER_END = 1110 + 43;
	/** 云清理历史启动结束标志 **/
	public final static int CLEAR_HISTORY_START = 1110 + 28;
	public final static int CLEAR_HISTORY_FAIL = 1110 + 31;
	public final static int CLEAR_HISTORY_END = 1110 + 34;
	/** 清除缓存标志 **/
	public final static int CLEAR_CACHE_START = 1110 + 46;
	public final static int CLEAR_CACHE_FAIL = 1110 + 49;
	public final static int CLEAR_CACHE_END = 1110 + 52;
	/** 读取云清理历史记录 **/
	public final static int READ_HISTORY_START = 1110 + 19;
	public final static int READ_HISTORY_FAIL = 1110 + 22;
	public final static int READ_HISTORY_END = 1110 + 25;
	/** 进度条 **/
	public final static int PROGRESS_BAR = KILL_PROCESS_END + STEP;
	/**
	 * Chained from KILL_PROCESS_END: 1117 + 3 = 1120 for PROGRESS_BAR, then 1123 here, and
	 * PROGRESS_REFLASH_END is written out as 1126 to continue the run.
	 */
	public final static int PROGRESS_REFLASH = PROGRESS_BAR + STEP;
	public final static int PROGRESS_REFLASH_END = 1110 + 16;
	/** 获取当前运行任务 **/
	public final static int GET_CURRENT_TASK_START = 1110 + 55;
	public final static int GET_CURRENT_TASK_FAIL = 1110 + 58;
	public final static int GET_CURRENT_TASK_END = 1110 + 61;
	/** 获取未使用运用任务 **/
	public final static int GET_NOT_USE_TASK = 1110 + 64;
	/** 获取当前运行应用结束 **/
	public final static int GET_CURRENT_TASK = 1110 + 67;

	/**
	 * Codes 1180, 1183 and 1186, after GET_NOT_USE_TASK (1174) and GET_CURRENT_TASK (1177).
	 */
	public final static int GET_APP_TASK_START = 1110 + 70;
	public final static int GET_APP_TASK_FAIL = 1110 + 73;
	public final static int GET_APP_TASK_END = 1110 + 76;
	/** 小部件8个按钮开始启动 **/
	public final static int SHORT_CUT_BUTTON1 = 1110 + 79;
	/**
	 * Button codes run from 1189 to 1207 in steps of 3.
	 */
	public final static int SHORT_CUT_BUTTON2 = 1110 + 82;
	public final static int SHORT_CUT_BUTTON3 = 1110 + 85;
	public final static int SHORT_CUT_BUTTON4 = 1110 + 88;
	public final static int SHORT_CUT_BUTTON5 = 1110 + 91;
	public final static int SHORT_CUT_BUTTON6 = 1110 + 94;
	public final static int SHORT_CUT_BUTTON7 = 1110 + 97;
	// GET_ALL_APPS_TASK_START has 1110 + 100, so this takes the next free value.
	public final static int SHORT_CUT_BUTTON8 = 1110 + 115;

	/**
	 * Codes 1210 through 1222, just below SHORT_CUT_BUTTON8 at 1225, so a new code needs 1228 or
	 * above to stay distinct from the rest.
	 */
	public final static int GET_ALL_APPS_TASK_START = 1110 + 100;
	public final static int GET_ALL_APPS_TASK_FAIL = 1110 + 103;
	public final static int GET_ALL_APPS_TASK_END = 1110 + 106;
	public final static int GET_ALL_APPS_TAST_REFRESH = 1110 + 109;
	public final static int GET_ALL_APPS_SIZE_TAST_SUCCESS = 1110 + 112;
}
