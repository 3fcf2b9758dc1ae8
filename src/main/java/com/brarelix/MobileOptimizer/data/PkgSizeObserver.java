/*
 * Receives package size results through the IPackageStatsObserver binder callback. It copies the
 * cache, data and code sizes into the AppSize given to setApp, then asks it to total them. With no
 * AppSize set, the callback does nothing, and the succeeded flag is never checked.
 */
package com.brarelix.MobileOptimizer.data;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.RemoteException;

/**
 * 通过 IPackageStatsObserver.Stub 接收 onGetStatsCompleted 回调，
 * 获取应用程序的缓存、数据和代码大小。
 * */
public class PkgSizeObserver extends IPackageStatsObserver.Stub {

	//每个应用需要查询的类
	private AppSize app;

	@Override
	public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
			throws RemoteException {
		if(app!=null){
			app.setCachesize(pStats.cacheSize);
			app.setDatasize(pStats.dataSize);
			app.setCodesize(pStats.codeSize);
			app.setTotalsize();
		}
	}

	public AppSize getApp() {
		return app;
	}

	public void setApp(AppSize app) {
		this.app = app;
	}


}
