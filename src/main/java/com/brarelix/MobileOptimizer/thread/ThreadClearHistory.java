/*
 * A background thread that empties the acceleration history kept by DBReadHistory. It sends START,
 * then END, or FAIL if opening, clearing or closing the database throws.
 */
package com.brarelix.MobileOptimizer.thread;

import android.content.Context;
import android.os.Handler;

import com.brarelix.MobileOptimizer.config.Constants;
import com.brarelix.MobileOptimizer.data.DBReadHistory;

/**
 * 清空加速历史记录
 */
public class ThreadClearHistory extends Thread {

	private Context context;
	private Handler handler;

	public ThreadClearHistory(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(Constants.CLEAR_HISTORY_START);
		try {
			DBReadHistory db = new DBReadHistory(context);
			db.clearData();
			// The database is closed before END is sent.
			db.close();
			handler.sendEmptyMessage(Constants.CLEAR_HISTORY_END);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(Constants.CLEAR_HISTORY_FAIL);
		}
	}
}
