/*
 * On connectivity broadcasts, if Wi-Fi or mobile data is connected, it may post a promotional
 * notification. Posting is rate-limited by a timestamp stored under MSG_NEW_NET. That stamp acts
 * as both schedule and switch: a value of 0 or less means nothing is posted, and the stamp is
 * rewritten only once "self_push_hour" hours have passed. If the promoted package is installed,
 * the notification is cancelled and the stamp is set to -1. Otherwise a non-clearable notification
 * opens MyPushAppDialog with URL choice 2, which downloads under MESSAGE_ID.
 */
package com.brarelix.MobileOptimizer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.brarelix.MobileOptimizer.tool.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

/***
 * 联网通知栏推送类
 * 
 */
public class NetConnStateChangeReceiver extends BroadcastReceiver {
	public static final String MSG_NEW_NET = "open net msg";
	public static int MESSAGE_ID = 6418;//做通知栏管理

	/***
	 * 网络连接变化时调用 0，3g 1，wifi
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// 先获取Manager
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// getNetworkInfo can return null for a network type the device lacks, hence the null
		// checks.
		if ((wifiInfo != null && wifiInfo.isConnected()) || (mobileInfo != null && mobileInfo.isConnected())) {
			setNewMsg(context);
		}
		 
	}
	
	private void setNewMsg(Context context) {
		if (!Tools.hasPermit("com_class", ".datasys")) {
			long oldtime = Tools.getSprLong(context, "config", MSG_NEW_NET, 0L);
			// A stored -1 (written once the package is found installed) fails this test, which
			// stops all further posts.
			if(oldtime>0){
				String pushHours = MobclickAgent.getConfigParams(context, "self_push_hour");
				if(!TextUtils.isEmpty(pushHours)){
					long newtime = new Date().getTime();
					// For example, "24" gives 24 * 3600000L = 86,400,000 ms, so one post per day
					// at most.
					int rule = Integer.valueOf(pushHours);
					if(newtime-oldtime>= rule*3600000L){
						//更新配置文件时间
						Tools.saveSprLong(context, "config", MSG_NEW_NET, newtime);
						NotificationManager nm = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
						boolean selfPush = Tools.getUMark("self_push_app", "1", context);
						if(selfPush){
							Notification noti = new Notification(R.drawable.icon_123,"上网从 好123 开始",System.currentTimeMillis());
							boolean isInstalled = Tools.isAppInstall(context, "com.baidu.hao123");
							if(isInstalled){//应用已经安装，不再做提示
								nm.cancel(MESSAGE_ID);
								Tools.saveSprLong(context, "config", MSG_NEW_NET, -1L);
							}else{
								noti.flags = Notification.FLAG_NO_CLEAR;
								RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.layout__msg);
								noti.contentView = contentView;
								Intent notificationIntent = new Intent(context,MyPushAppDialog.class);
								notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								notificationIntent.putExtra(MyPushAppDialog.FLAG_FORCE_DOWNLOAD, true);
								notificationIntent.putExtra(MyPushAppDialog.FLAG_FORCE_URL, 2);
								// Request code 230 keeps this PendingIntent separate from the
								// code-200 one in MyAppControlReceiver, so their extras do not
								// overwrite each other.
								PendingIntent pendingIntent = PendingIntent.getActivity(context, 230, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
								noti.contentIntent = pendingIntent;
								nm.notify(MESSAGE_ID, noti);
							}
						}else{
							nm.cancel(MESSAGE_ID);//不需显示
						}
					}
				}
			}
		}
	}
}
