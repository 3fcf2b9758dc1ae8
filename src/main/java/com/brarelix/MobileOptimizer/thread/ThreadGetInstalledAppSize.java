/*
 * A background thread that measures every app from getUserApps and reports each as an AppMessage
 * with its label, package name and a readable total size. getAppSize turns the callback-based
 * getPackageSizeInfo into a blocking call by waiting on a latch, and ThreadClearCache reuses it.
 * Only a success message is ever sent; on an exception the stack trace is printed and the handler
 * receives nothing.
 */
package com.brarelix.MobileOptimizer.thread;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.format.Formatter;

import com.brarelix.MobileOptimizer.config.Constants;
import com.brarelix.MobileOptimizer.data.AppMessage;
import com.brarelix.MobileOptimizer.data.AppSize;
import com.brarelix.MobileOptimizer.data.PkgSizeObserver;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 获取 ThreadGetInstalledApplications 所列应用的大小(AppMessage.size 为可读文字)。
 * 结束时发 GET_ALL_APPS_SIZE_TAST_SUCCESS，obj 为 ArrayList&lt;AppMessage&gt;。
 */
public class ThreadGetInstalledAppSize extends Thread {

	/** 每个应用等待系统回调的最长时间(毫秒) */
	private static final long WAIT_TIME = 5000;

	private Context context;
	private Handler handler;

	/** iconWidth 与 ThreadGetInstalledApplications 相同；这里只取大小，不用图标 */
	public ThreadGetInstalledAppSize(Context context, Handler handler, int iconWidth) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 通过隐藏接口 getPackageSizeInfo 取一个应用的大小，最多等 WAIT_TIME
	 */
	static AppSize getAppSize(PackageManager pm, Method getPackageSizeInfo, String pkgName)
			throws Exception {
		// A fresh AppSize is returned in every case. If the callback fails or doesn't arrive
		// within WAIT_TIME, it holds only whatever was set before then.
		AppSize appSize = new AppSize();
		final CountDownLatch latch = new CountDownLatch(1);
		PkgSizeObserver observer = new PkgSizeObserver() {
			@Override
			public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
					throws RemoteException {
				// 失败时没有 PackageStats
				if (succeeded) {
					// The superclass handler runs only on success; it is the one given appSize
					// through setApp below.
					super.onGetStatsCompleted(pStats, succeeded);
				}
				// Counted down on failure too, so the waiting thread is released at once instead
				// of after WAIT_TIME.
				latch.countDown();
			}
		};
		// Set before invoke so the callback, which may arrive on another thread, already has its
		// target.
		observer.setApp(appSize);
		getPackageSizeInfo.invoke(pm, pkgName, observer);
		// The await result is ignored; each app costs at most 5 s.
		latch.await(WAIT_TIME, TimeUnit.MILLISECONDS);
		return appSize;
	}

	@Override
	public void run() {
		try {
			PackageManager pm = context.getPackageManager();
			Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
			ArrayList<AppMessage> apps = new ArrayList<AppMessage>();
			for (ApplicationInfo info : ThreadGetInstalledApplications.getUserApps(context)) {
				AppSize appSize = getAppSize(pm, getPackageSizeInfo, info.packageName);

				AppMessage app = new AppMessage();
				app.label = pm.getApplicationLabel(info).toString();
				app.pkgName = info.packageName;
				// formatFileSize turns the byte total into text with a unit, such as a KB or MB
				// figure.
				app.size = Formatter.formatFileSize(context, appSize.getTotalsize());
				apps.add(app);
			}
			// obj carries the list, while arg1 and arg2 are 0.
			Message msg = handler.obtainMessage(Constants.GET_ALL_APPS_SIZE_TAST_SUCCESS, apps);
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
