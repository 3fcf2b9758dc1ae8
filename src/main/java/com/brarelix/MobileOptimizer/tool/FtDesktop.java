/*
 * Asks the launcher to add a home-screen shortcut by broadcasting the launcher's INSTALL_SHORTCUT
 * action. The broadcast carries the name, the intent to start and an icon resource, and only
 * launchers that handle that action act on it.
 */
package com.brarelix.MobileOptimizer.tool;

import android.content.Context;
import android.content.Intent;

/**
 * 桌面快捷方式
 */
public class FtDesktop {

	/**
	 * 请求桌面创建快捷方式(不重复创建)
	 * @param name			快捷方式名称
	 * @param launchIntent	点击后启动的意图
	 * @param iconResId		图标资源
	 */
	public static void createShortcut(Context context, String name, Intent launchIntent, int iconResId) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		// 不允许重复创建
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		// The icon is passed as a resource of this app's package, not as a bitmap.
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, iconResId);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		context.sendBroadcast(shortcut);
	}
}
