/*
 * Static helpers with no shared state, grouped by topic: string joining, SharedPreferences reads
 * and writes by file name and key, memory figures, network and install checks, an ad-channel
 * check, su commands, icon scaling, the reflective mobile-data switch and SDK version checks.
 * Every preference save commits synchronously and returns the commit result. Every read opens the
 * named private file and falls back to a default.
 */
package com.brarelix.MobileOptimizer.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.brarelix.MobileOptimizer.R;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 常用工具方法：字符串拼接、配置文件读写、内存、网络、root命令等
 */
public class Tools {

	/**
	 * 拼接各部分的文字，如 string(5, "次") 得到 "5次"
	 */
	public static String string(Object... objs) {
		StringBuilder sb = new StringBuilder();
		for (Object obj : objs) {
			// append(Object) uses String.valueOf, so a null part adds the text "null".
			sb.append(obj);
		}
		return sb.toString();
	}

	/***** SharedPreferences 读写 *****/

	public static boolean getSprBoolean(Context context, String name, String key, boolean defValue) {
		SharedPreferences spr = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return spr.getBoolean(key, defValue);
	}

	/** 返回是否写入成功 */
	public static boolean saveSprBoolean(Context context, String name, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		// commit writes before it returns, so the caller can read the new value straight away.
		return editor.commit();
	}

	/** 没有保存过时返回 -1 */
	public static int getSprInt(Context context, String name, String key) {
		SharedPreferences spr = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// Because -1 marks a missing key, a stored -1 can't be told apart from no value;
		// HomeShortcutActivity treats -1 as unset.
		return spr.getInt(key, -1);
	}

	public static boolean saveSprInt(Context context, String name, String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		return editor.commit();
	}

	public static long getSprLong(Context context, String name, String key, long defValue) {
		SharedPreferences spr = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return spr.getLong(key, defValue);
	}

	public static boolean saveSprLong(Context context, String name, String key, long value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.putLong(key, value);
		return editor.commit();
	}

	public static String getSprStr(Context context, String name, String key, String defValue) {
		SharedPreferences spr = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return spr.getString(key, defValue);
	}

	public static boolean saveSprStr(Context context, String name, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		return editor.commit();
	}

	/***** 内存 *****/

	/**
	 * 总内存(字节)，取自 /proc/meminfo 的 MemTotal；读取失败返回 0
	 */
	public static long getTotalMemory() {
		long total = 0;
		BufferedReader br = null;
		try {
			// The file is read line by line, and reading stops at the first MemTotal line.
			br = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
			String line;
			while ((line = br.readLine()) != null) {
				if (line.startsWith("MemTotal")) {
					// 如 "MemTotal:  1024000 kB"
					String[] arr = line.split("\\s+");
					// Splitting on runs of whitespace puts the number in arr[1]. Multiplying kB by
					// 1024 gives bytes, e.g. 1024000 kB becomes 1048576000 bytes.
					total = Long.parseLong(arr[1]) * 1024;
					break;
				}
			}
		} catch (IOException e) {
			// An I/O error leaves total at 0.
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return total;
	}

	/**
	 * 当前可用内存(M)
	 */
	public static int getNowAvailMemory(ActivityManager am) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Shifting right by 20 divides bytes by 1048576 and drops the remainder, e.g. 536870912
		// becomes 512.
		return (int) (mi.availMem >> 20);
	}

	/***** 网络 *****/

	/** 当前是否有连接着的网络 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, info is null and the method returns false.
		return info != null && info.isConnected();
	}

	public static boolean checkConection(Context context) {
		// Gives the same result as isNetworkAvailable.
		return isNetworkAvailable(context);
	}

	/** 应用是否已安装 */
	public static boolean isAppInstall(Context context, String pkgName) {
		try {
			// Flag 0 asks for no extra details, because only whether the lookup succeeds matters.
			context.getPackageManager().getPackageInfo(pkgName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 友盟在线参数 key 的值是否等于 value
	 */
	public static boolean getUMark(String key, String value, Context context) {
		String param = MobclickAgent.getConfigParams(context, key);
		// The comparison is value.equals(param), so a null param gives false, and value itself
		// must not be null.
		return value.equals(param);
	}

	/**
	 * 本渠道(UMENG_CHANNEL)是否可以显示推广：不在 R.array.no_ads 中即可显示
	 */
	public static boolean showAdv(Context context) {
		Object channel = null;
		try {
			ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest has no meta-data; the channel then stays null and
			// ads are allowed.
			if (app.metaData != null) {
				channel = app.metaData.get("UMENG_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (channel == null) {
			return true;
		}
		String[] noAds = context.getResources().getStringArray(R.array.no_ads);
		for (String name : noAds) {
			// The match ignores case, and toString also covers a channel stored as a number.
			if (name.equalsIgnoreCase(channel.toString())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * SD卡目录 dir 下是否有标记文件 name
	 */
	public static boolean hasPermit(String dir, String name) {
		// Only the file's existence is checked; its content is never read.
		File file = new File(new File(Environment.getExternalStorageDirectory(), dir), name);
		return file.exists();
	}

	/***** root *****/

	/** 能否以 su 运行命令 */
	public static boolean haveRoot() {
		// True only if su starts and the shell exits with status 0.
		return runRootCommand("echo root");
	}

	/**
	 * 通过 su 执行命令，等待结束，返回是否以 0 退出
	 */
	public static boolean runRootCommand(String command) {
		Process process = null;
		DataOutputStream os = null;
		try {
			// Starts a shell through su, and the commands are fed to it on its standard input.
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			// exit ends the su shell, so waitFor returns instead of blocking.
			os.writeBytes("exit\n");
			os.flush();
			// Exit status 0 means success. Any exception, such as su being absent, yields false.
			return process.waitFor() == 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (process != null) {
					// destroy runs after a normal exit as well.
					process.destroy();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 把图片缩放为 w x h
	 */
	public static Drawable zoomDrawable(Context context, Drawable drawable, int w, int h) {
		// ARGB_8888 keeps transparency. setBounds below changes the passed drawable's bounds to w
		// × h.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/***** 数据网络开关(隐藏接口，反射调用) *****/

	public static boolean getMobileDataEnabled(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// The hidden getDataEnabled is looked up by reflection, and any failure, such as a
			// missing method, returns false.
			Method method = tm.getClass().getMethod("getDataEnabled");
			return (Boolean) method.invoke(tm);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void setMobileDataEnabled(Context context, boolean enabled) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			Method method = tm.getClass().getMethod("setDataEnabled", boolean.class);
			// Failures are only logged, and the caller gets no result.
			method.invoke(tm, enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***** 系统版本 *****/

	/** 2.2(API 8)及以上 */
	public static boolean isAfter2_2() {
		// FROYO is API level 8.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	/** 2.3(API 9)及以上 */
	public static boolean isAfter2_3() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
}
