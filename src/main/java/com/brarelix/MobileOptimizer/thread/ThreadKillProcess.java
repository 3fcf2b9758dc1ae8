/*
 * A background thread that calls killBackgroundProcesses for each package found in the running
 * processes. It skips this app and any package whose whitelist entry is "1". A process can list
 * several packages, and a package can appear in several processes, so the killed set makes each
 * package count once. Messages go START, then END with memory and count, or FAIL.
 */
package com.brarelix.MobileOptimizer.thread;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brarelix.MobileOptimizer.WhitelistActivity;
import com.brarelix.MobileOptimizer.config.Constants;
import com.brarelix.MobileOptimizer.tool.Tools;

import java.util.HashSet;
import java.util.List;

/**
 * 一键加速：结束白名单以外的后台应用。
 * 结束时发 KILL_PROCESS_END，arg1 为结束前的可用内存(M)，arg2 为结束的应用数。
 */
public class ThreadKillProcess extends Thread {

	private Context context;
	private Handler handler;

	public ThreadKillProcess(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(Constants.KILL_PROCESS_START);
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Read before any kill, so arg1 is the memory available beforehand; for example, 512
			// means 512 M.
			int availMemory = Tools.getNowAvailMemory(am);
			String myPkgName = context.getPackageName();
			// 已结束的包，同一个包只算一次
			HashSet<String> killed = new HashSet<String>();
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			// A null list leaves nothing to scan, and END still goes out with a count of 0.
			if (processes != null) {
				for (ActivityManager.RunningAppProcessInfo process : processes) {
					for (String pkgName : process.pkgList) {
						// This check skips this app and any package already handled for an earlier
						// process.
						if (pkgName.equals(myPkgName) || killed.contains(pkgName)) {
							continue;
						}
						// 白名单中的应用("1")不结束
						String white = Tools.getSprStr(context, WhitelistActivity.SHARED_NAME_WHITELIST, pkgName, "0");
						if (white.equals("1")) {
							continue;
						}
						// The package is counted after the call no matter what the call actually
						// ended.
						am.killBackgroundProcesses(pkgName);
						killed.add(pkgName);
					}
				}
			}
			Message msg = handler.obtainMessage(Constants.KILL_PROCESS_END, availMemory, killed.size());
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(Constants.KILL_PROCESS_FAIL);
		}
	}
}
