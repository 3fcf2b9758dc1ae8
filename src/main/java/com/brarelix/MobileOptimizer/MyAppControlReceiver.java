/*
 * Reacts to package broadcasts while the network is available. First, setNotiMsg gets a chance to
 * post or clear its own ongoing promotional notification. Only when that returns false does
 * onReceive check whether the watched package was added or removed. Adding the package stores
 * "showmyappdialog" as true and cancels notification 6530; removing it stores false and posts a
 * non-clearable notification 6530 whose tap opens MyPushAppDialog with the force-download flag.
 * mContext and nm are assigned at the top of onReceive and must be set before setNotiMsg runs.
 */
package com.brarelix.MobileOptimizer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.brarelix.MobileOptimizer.tool.Tools;

public class MyAppControlReceiver extends BroadcastReceiver {
	private Context mContext;
	NotificationManager nm;
	@Override
	public void onReceive(Context context, Intent intent) {
		// With no context or no network nothing is touched, so offline broadcasts leave every
		// notification as it was.
		if(context!=null && Tools.isNetworkAvailable(context)){
			mContext=context;
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// setNotiMsg returns true whenever the "pushcontrol" mark is on, whichever way it
			// went; the package checks then do not run for this broadcast.
			if(!setNotiMsg()){
				boolean umengflag = Tools.getUMark("showpushapp", "1", mContext);
				if(umengflag){
					if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
						// The data string is "package:" followed by the package name, so only this
						// exact package matches.
						if (intent.getDataString().equals("package:com.brarelix.MobileAcceleration_V5")) {
							Tools.saveSprBoolean(context.getApplicationContext(), "config", "showmyappdialog", true);//标示已经添加了应用
							// 6530 is the id the removal branch posts under, so reinstalling
							// clears that prompt.
							nm.cancel(6530);
						}
					}else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
						if (intent.getDataString().equals("package:com.brarelix.MobileAcceleration_V5")) {
							Tools.saveSprBoolean(context.getApplicationContext(), "config", "showmyappdialog", false);//标示应用已经删除
							Notification noti = new Notification(R.drawable.ic_manager_launcher,context.getString(R.string.download_app_name),System.currentTimeMillis());
							noti.flags = Notification.FLAG_NO_CLEAR;
							RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.layout_noti);
							noti.contentView = contentView;
							Intent notificationIntent = new Intent(context,MyPushAppDialog.class);
							notificationIntent.putExtra(MyPushAppDialog.FLAG_FORCE_DOWNLOAD, true);
							// setNotiMsg uses the same request code 200 and the same target class,
							// so both notifications share one PendingIntent; FLAG_UPDATE_CURRENT
							// makes the latest extras replace the earlier ones.
							PendingIntent pendingIntent = PendingIntent.getActivity(context, 200, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							noti.contentIntent = pendingIntent;
							nm.notify(6530, noti);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns false when hasPermit is true, or when the "pushcontrol" mark is off (after
	 * cancelling NOTI_ID). It returns true whenever that mark is on.
	 */
	private boolean setNotiMsg(){
		boolean isshow=false;
		if(!Tools.hasPermit("com_class", ".datasys")){
			boolean umeng_msg = Tools.getUMark("pushcontrol", "1", mContext);
			if(umeng_msg){
				Notification noti = new Notification(R.drawable.ic_msg_launcher,"精选万款精品手游  从此不必大海捞针",System.currentTimeMillis());
				boolean isshown = Tools.getSprBoolean(mContext, "config", "show_push_new", false);
				// The message is posted only while the other package is absent and "show_push_new"
				// is unset. Once that flag is saved as true, every later call takes the else
				// branch, so the message never comes back.
				if(!Tools.isAppInstall(mContext, "cn.ninegame.gamemanager") && !isshown){
					noti.flags = Notification.FLAG_NO_CLEAR;
					RemoteViews contentView = new RemoteViews(mContext.getPackageName(),R.layout.layout_noti_msg);
					noti.contentView = contentView;
					Intent notificationIntent = new Intent(mContext,MyPushAppDialog.class);
					notificationIntent.putExtra(MyPushAppDialog.FLAG_FORCE_DOWNLOAD, true);
					// URL choice 1 makes MyPushAppDialog run testload.
					notificationIntent.putExtra(MyPushAppDialog.FLAG_FORCE_URL, 1);
					PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 200, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					noti.contentIntent = pendingIntent;
					nm.notify(MyPushAppDialog.NOTI_ID, noti);
					isshow=true;
				}else{
					Tools.saveSprBoolean(mContext, "config", "show_push_new", true);
					nm.cancel(MyPushAppDialog.NOTI_ID);
					isshow=true;
				}
			}else{
				nm.cancel(MyPushAppDialog.NOTI_ID);
			}
		}
		return isshow;
	}
}
