/*
 * Two kinds of helpers live here: persisted app flags and numbers, read and written through Tools
 * against named files and keys from Constants, and live device states read from Android system
 * services and Settings.System. Getter and setter pairs share a file and key, so a value saved by
 * one is what the other returns, and the boolean getters supply their own default when nothing has
 * been saved. First-run flags follow a read-then-mark order: isFirstLauncher or isFirstShortcut
 * return true until hadFirstLauncher or hadFirstShortcut store false, and setFirstShortcut stores
 * true again.
 */
package com.brarelix.MobileOptimizer.config;

import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.brarelix.MobileOptimizer.tool.Tools;

/**
 * 配置类，手机管理配置列表相关
 */
public class Config {
	/**
	 * 判断当前是否为用户自定义手机管理后台时间
	 * 
	 * @param context
	 *            上下文
	 * @return true(用户已经改变了手机管理后台开关时间),false(用户没有进入过手机管理后台)
	 */
	public static final boolean isUserSetAutoaccele(Context context) {
		// Defaults to false, so this is true only once userChangeAutoaccele has stored true under
		// the same key.
		return Tools.getSprBoolean(context, Constants.configSPName,
				Constants.userChangedAutoacceleKeyName, false);
	}

	/**
	 * 取用户保存的wifi状态
	 */
	public static final boolean getWifiState(Context context) {
		return Tools.getSprBoolean(context, Constants.WIFICONFIG,
				Constants.WIFISTATE, false);
	}

	/**
	 * 保存当前Wifi状态
	 */
	public static final boolean saveWifiState(Context context, boolean b) {
		return Tools.saveSprBoolean(context, Constants.WIFICONFIG,
				Constants.WIFISTATE, b);
	}

	/**
	 * 取用户保存的gps状态
	 */
	public static final boolean getGpsState(Context context) {
		return Tools.getSprBoolean(context, Constants.GPSCONFIG,
				Constants.GPSSTATE, false);
	}

	/**
	 * 保存当前Gps状态
	 */
	public static final boolean saveGpsState(Context context, boolean b) {
		return Tools.saveSprBoolean(context, Constants.GPSCONFIG,
				Constants.GPSSTATE, b);
	}

	/**
	 * 判断当前是否为第一次收到快捷开关广播
	 */
	public static final boolean isFirstShortcut(Context context) {
		// The shortcut flag is kept in its own file, configShortcut, not in configSPName with the
		// other flags.
		return Tools.getSprBoolean(context, Constants.configShortcut,
				Constants.firstShortcut, true);
	}

	/**
	 * 记录已经收到过快捷开关广播
	 * 
	 * @param context
	 *            上下文
	 */
	public static final boolean hadFirstShortcut(Context context) {
		return Tools.saveSprBoolean(context, Constants.configShortcut,
				Constants.firstShortcut, false);
	}

	/**
	 * 重新设置为第一次收到快捷开关广播
	 * 
	 * @param context
	 *            上下文
	 */
	public static final boolean setFirstShortcut(Context context) {
		return Tools.saveSprBoolean(context, Constants.configShortcut,
				Constants.firstShortcut, true);
	}

	/**
	 * 判断当前是否为第一次打开软件
	 * 
	 * @param context
	 *            上下文
	 * @return true(用户当前是第一次打开软件),false(用户已经进行过首次打开操作)
	 */
	public static final boolean isFirstLauncher(Context context) {
		return Tools.getSprBoolean(context, Constants.configSPName,
				Constants.firstLaunchKeyName, true);
	}

	/**
	 * 记录用户已经进行过首次打开操作
	 * 
	 * @param context
	 *            上下文
	 */
	public static final boolean hadFirstLauncher(Context context) {
		return Tools.saveSprBoolean(context, Constants.configSPName,
				Constants.firstLaunchKeyName, false);
	}

	/**
	 * 记录已经点击过了创建桌面快捷方式
	 * 
	 * @param context
	 *            上下文
	 */
	public static final boolean createShortcutClicked(Context context) {
		return Tools.saveSprBoolean(context, Constants.configSPName,
				Constants.hadCreateShortcutKeyName, true);
	}

	/**
	 * 判断是否创建至桌面快捷方式
	 * 
	 * @param context
	 *            上下文
	 * @return true(当前已经在桌面创建快捷方式)
	 */
	public static final boolean hadCreateShortcut(Context context,
			boolean shortcutExist) {
		// The caller's shortcutExist is only the fallback for when nothing is stored; once
		// createShortcutClicked has saved true, this returns true whatever is passed.
		return Tools.getSprBoolean(context, Constants.configSPName,
				Constants.hadCreateShortcutKeyName, shortcutExist);
	}

	/**
	 * 记录手机自动加速是否开启
	 * 
	 * @param context
	 *            上下文
	 * @param is
	 *            true(自动加速开启), false(自动加速关闭)
	 */
	public static final boolean setAutoAccelerate(Context context, boolean is) {
		return Tools.saveSprBoolean(context, Constants.configSPName,
				Constants.autoacceleKeyName, is);
	}

	/**
	 * 记录自动加速的小时
	 * 
	 * @param context
	 *            上下文
	 * @param Hour
	 *            24小时制,比如下午5点为17
	 */
	public static final boolean setAutoAccelerateHour(Context context, int Hour) {
		// Hour and minutes are stored under separate keys; for 17:10, pass 17 here and 10 to
		// setAutoAccelerateMinutes.
		return Tools.saveSprInt(context, Constants.configSPName,
				Constants.autoacceleHourKeyName, Hour);
	}

	/** 记录自动加速的分钟数： 11:10 10即为分钟数 */
	public static final boolean setAutoAccelerateMinutes(Context context,
			int minutes) {
		return Tools.saveSprInt(context, Constants.configSPName,
				Constants.autoacceleMinutesKeyName, minutes);
	}

	/** 记录自动加速的间隔分钟数 */
	public static boolean setIntervalMinutes(Context context, int minutes) {
		// Uses a literal key rather than one from Constants, so getIntervalMinutes must spell it
		// the same way.
		return Tools.saveSprInt(context, Constants.configSPName,
				"intervalMinutes", minutes);
	}

	/** 得到保存的自动加速的间隔分钟数 */
	public static int getIntervalMinutes(Context context) {
		return Tools.getSprInt(context, Constants.configSPName,
				"intervalMinutes");
	}

	/** 记录自动加速的执行时间点 */
	public static final boolean setAutoAccelerateTime(Context context, int time) {
		return Tools.saveSprInt(context, Constants.configSPName,
				Constants.autoacceleTimeKeyName, time);
	}

	/** 记录用户改变了手机管理后台快捷开关小时和分钟数*/
	public static final boolean userChangeAutoaccele(Context context) {
		return Tools.saveSprBoolean(context, Constants.configSPName,
				Constants.userChangedAutoacceleKeyName, true);
	}

	public static final int getAutoAccelerateHour(Context context) {
		// Reads what setAutoAccelerateHour stored under the same key; the value for an unsaved key
		// is whatever Tools.getSprInt supplies.
		return Tools.getSprInt(context, Constants.configSPName,
				Constants.autoacceleHourKeyName);
	}

	public static final int getAutoAccelerateMinutes(Context context) {
		return Tools.getSprInt(context, Constants.configSPName,
				Constants.autoacceleMinutesKeyName);
	}

	public static final int getAutoAccelerateTime(Context context) {
		return Tools.getSprInt(context, Constants.configSPName,
				Constants.autoacceleTimeKeyName);
	}

	/**
	 * 获取手机自动加速是否开启
	 * 
	 * @param context
	 *            上下文
	 * @return true(自动加速开启), false(自动加速关闭)
	 */
	public static final boolean isAutoAccelerate(Context context) {
		return Tools.getSprBoolean(context, Constants.configSPName,
				Constants.autoacceleKeyName, false);
	}

	/**
	 * 取当前Wifi是否开启
	 */
	public static final boolean isWifi(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Reports whether the Wi-Fi radio is enabled, not whether a network is connected;
		// isNetworkAvailable covers connectivity.
		return wifiManager.isWifiEnabled();
	}

	/**
	 * 取当前飞行模式是否开启
	 */
	public static final boolean isAirPlantMode(Context context) {
		if (null == context) {
			return false;
		}
		String airMode = Settings.System
				.getString(context.getContentResolver(),
						Settings.System.AIRPLANE_MODE_ON);
		// Any stored value other than "0" counts as airplane mode on.
		return !airMode.equals("0");
	}

	/**
	 * 取当前自动旋转状态
	 */
	public static final boolean isRotationMode(Context context) {
		if (null == context) {
			return false;
		}
		// A missing setting falls back to 0, which reads as rotation off.
		int flag = Settings.System.getInt(context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0);

		return flag != 0;

	}

	/**
	 * 取当前声音模式状态
	 */
	public static final int isRingerMode(Context context) {
		if (null == context) {
			// A null context reports silent; otherwise the result is one of the AudioManager
			// RINGER_MODE values.
			return AudioManager.RINGER_MODE_SILENT;
		}
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getRingerMode();
	}

	/**
	 * 取当前亮度状态，自动亮度时返回1
	 */
	public static final int isBrightness(Context context) {
		if (null == context) {
			// Without a context a fixed manual value of 125 is returned.
			return 125;
		}
		int mode = Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		// Automatic mode is reported as 1, which a caller cannot tell apart from a manual
		// brightness of 1.
		if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			return 1;
		}
		int brightness = 0;
		try {
			// Manual brightness comes back in the platform's 0 to 255 range; if the setting is
			// absent the exception is logged and 0 is returned.
			brightness = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		return brightness;
	}

	/**
	 * 取当前网络连接状态
	 */
	public static final boolean isNetworkAvailable(Context context) {
		if (null == context) {
			return false;
		}
		// A null context, a missing service or no connected active network all give false.
		ConnectivityManager connec = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connec != null) {
			// The active network of any type, and only when it is actually connected.
			NetworkInfo info = connec.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static final boolean isGps(Context context) {
		if (null == context) {
			return false;
		}
		LocationManager m = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked; network-based location being on does not make this
		// true.
		return m.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

}
