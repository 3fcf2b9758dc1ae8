/*
 * A background thread that lists the apps a user can uninstall, each with its label, package name
 * and an icon redrawn as an iconWidth square. getUserApps holds the filter and is shared with
 * ThreadGetInstalledAppSize, so both lists cover the same packages in the same order. Messages go
 * START, then END with count and list, or FAIL.
 */
package com.brarelix.MobileOptimizer.thread;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.brarelix.MobileOptimizer.config.Constants;
import com.brarelix.MobileOptimizer.data.AppMessage;
import com.brarelix.MobileOptimizer.tool.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取可以卸载的已安装应用(非系统应用，不含本应用)。
 * 结束时发 GET_ALL_APPS_TASK_END，obj 为 ArrayList&lt;AppMessage&gt;，arg1 为应用数。
 */
public class ThreadGetInstalledApplications extends Thread {

	private Context context;
	private Handler handler;
	private int iconWidth;

	public ThreadGetInstalledApplications(Context context, Handler handler, int iconWidth) {
		this.context = context;
		this.handler = handler;
		this.iconWidth = iconWidth;
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(Constants.GET_ALL_APPS_TASK_START);
		try {
			PackageManager pm = context.getPackageManager();
			ArrayList<AppMessage> apps = new ArrayList<AppMessage>();
			for (ApplicationInfo info : getUserApps(context)) {
				AppMessage app = new AppMessage();
				app.label = pm.getApplicationLabel(info).toString();
				app.pkgName = info.packageName;
				// Each icon is drawn into an iconWidth × iconWidth bitmap, so every row's icon has
				// the same size.
				app.icon = Tools.zoomDrawable(context, pm.getApplicationIcon(info), iconWidth, iconWidth);
				apps.add(app);
			}
			// arg1 equals the list size, so an empty list gives 0.
			Message msg = handler.obtainMessage(Constants.GET_ALL_APPS_TASK_END, apps.size(), 0, apps);
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(Constants.GET_ALL_APPS_TASK_FAIL);
		}
	}

	/**
	 * 用户可以卸载的应用：非系统应用，不含本应用。ThreadGetInstalledAppSize 用同一个选择。
	 */
	static List<ApplicationInfo> getUserApps(Context context) {
		List<ApplicationInfo> result = new ArrayList<ApplicationInfo>();
		// Flag 0 asks only for basic info, without meta-data.
		List<ApplicationInfo> installed = context.getPackageManager().getInstalledApplications(0);
		for (ApplicationInfo info : installed) {
			// FLAG_SYSTEM is one bit of flags, and masking it to 0 keeps only apps that aren't
			// marked as system apps; this app's own package is also dropped.
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0
					&& !info.packageName.equals(context.getPackageName())) {
				result.add(info);
			}
		}
		return result;
	}
}
