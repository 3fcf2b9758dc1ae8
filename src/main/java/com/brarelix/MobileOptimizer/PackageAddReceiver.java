/*
 * On every package-added broadcast, it asks the package manager for the launch intent of this
 * app's own package and starts it when one exists. Installing any package therefore brings up this
 * app's launcher activity.
 */
package com.brarelix.MobileOptimizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

//接受安装应用的广播
public class PackageAddReceiver extends BroadcastReceiver {
   private static final String packageName="com.brarelix.MobileOptimizer";
	@Override
	public void onReceive(Context context, Intent intent) {
		if(context!=null && intent!=null && Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())){
			// This is null when the package has no launchable activity, hence the check below.
			Intent optimizerIntent=context.getPackageManager().getLaunchIntentForPackage(packageName);
			 Log.d("PackageAddReceiver", "onReceive.....");
			if(optimizerIntent!=null){
				Log.d("PackageAddReceiver", "optimizerIntent.getAction()="+optimizerIntent.getAction());
				context.startActivity(optimizerIntent);
			}
		}
	}
}
