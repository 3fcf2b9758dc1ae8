/*
 * Shows a fixed promotional notification four minutes after the service starts, then stops the
 * service. onStart queues an empty message on handler with that delay. handleMessage builds the
 * notification in showMsgView and calls stopSelf, and onDestroy clears any messages still queued.
 */
package com.brarelix.MobileOptimizer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

/**
 * 系统消息推送
 */
public class SystemMsg extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// 4分钟后显示消息
		handler.sendEmptyMessageDelayed(0, 4*60*1000);
	}

	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			showMsgView();
			stopSelf();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * FLAG_NO_CLEAR keeps the notification through clear-all. The fixed id MyPushAppDialog.NOTI_ID,
	 * with request code 200 and FLAG_UPDATE_CURRENT, makes a repeat replace the earlier one.
	 */
	private void showMsgView(){
		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		Notification noti = new Notification(R.drawable.ic_msg_launcher,"精选万款精品手游  从此不必大海捞针",System.currentTimeMillis());
		noti.flags = Notification.FLAG_NO_CLEAR;
		RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.layout_noti_msg);
		noti.contentView = contentView;
		
		// 设置提示消息属性
		Intent notificationIntent = new Intent(this,MyPushAppDialog.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.putExtra(MyPushAppDialog.FLAG_FORCE_DOWNLOAD, true);
		notificationIntent.putExtra(MyPushAppDialog.FLAG_FORCE_URL, 1);
		PendingIntent pendingIntent = PendingIntent.getActivity(this,200,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		// 设置内容
		noti.contentIntent = pendingIntent;
			
		nm.notify(MyPushAppDialog.NOTI_ID, noti );
	}
	
}
