/*
 * A background thread that totals the cache of every installed app and then asks the system to
 * free storage. Both PackageManager methods are found by reflection, and their results arrive on
 * observer callbacks. Each call is therefore paired with a CountDownLatch that run() waits on for
 * at most WAIT_TIME. Messages go START, then END with megabytes and app count, or FAIL on any
 * exception, including a missing method.
 */
package com.brarelix.MobileOptimizer.thread;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.brarelix.MobileOptimizer.config.Constants;
import com.brarelix.MobileOptimizer.data.AppSize;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 统计已安装应用的缓存并清除。
 * 结束时发 CLEAR_CACHE_END，arg1 为清除的缓存(M)，arg2 为有缓存的应用数。
 * getPackageSizeInfo 和 freeStorageAndNotify 是隐藏接口，反射调用。
 */
public class ThreadClearCache extends Thread {

	/** 每次等待系统回调的最长时间(毫秒) */
	private static final long WAIT_TIME = 5000;

	private Context context;
	private Handler handler;

	public ThreadClearCache(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(Constants.CLEAR_CACHE_START);
		try {
			PackageManager pm = context.getPackageManager();
			Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
			// 1. 统计缓存大小
			long cacheSize = 0;
			int cacheApps = 0;
			// This covers all installed apps, system ones included, unlike getUserApps.
			List<ApplicationInfo> apps = pm.getInstalledApplications(0);
			for (ApplicationInfo info : apps) {
				// Each call blocks for up to WAIT_TIME, so n apps can take up to n × 5 s.
				AppSize appSize = ThreadGetInstalledAppSize.getAppSize(pm, getPackageSizeInfo, info.packageName);
				// Only apps that have some cache count toward cacheApps.
				if (appSize.getCachesize() > 0) {
					cacheSize += appSize.getCachesize();
					cacheApps++;
				}
			}

			// 2. 清除缓存：申请最大的空间，系统会清掉所有应用的缓存
			Method freeStorageAndNotify = pm.getClass().getMethod("freeStorageAndNotify", long.class,
					IPackageDataObserver.class);
			final CountDownLatch freeLatch = new CountDownLatch(1);
			// invoke returns before the callback, which runs on another thread, and the latch
			// holds run() until the callback fires.
			freeStorageAndNotify.invoke(pm, Long.MAX_VALUE, new IPackageDataObserver.Stub() {
				public void onRemoveCompleted(String packageName, boolean succeeded)
						throws RemoteException {
					freeLatch.countDown();
				}
			});
			// The await result is ignored, so after 5 s without a callback the thread still
			// reports END.
			freeLatch.await(WAIT_TIME, TimeUnit.MILLISECONDS);

			// Shifting right by 20 turns bytes into whole megabytes, e.g. 15728640 >> 20 = 15. The
			// size was measured before clearing.
			Message msg = handler.obtainMessage(Constants.CLEAR_CACHE_END, (int) (cacheSize >> 20), cacheApps);
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(Constants.CLEAR_CACHE_FAIL);
		}
	}
}
