/*
 * A background thread that loads all acceleration history rows through DBReadHistory and passes
 * them to the handler as a LinkedList. It sends START first, then END, or FAIL if the database
 * throws.
 */
package com.brarelix.MobileOptimizer.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brarelix.MobileOptimizer.config.Constants;
import com.brarelix.MobileOptimizer.data.AccelerationHistory;
import com.brarelix.MobileOptimizer.data.DBReadHistory;

import java.util.LinkedList;

/**
 * 读取加速历史记录。
 * 结束时发 READ_HISTORY_END，obj 为记录的 LinkedList，没有记录时为空的 LinkedList。
 */
public class ThreadReadHistory extends Thread {

	private Context context;
	private Handler handler;

	public ThreadReadHistory(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(Constants.READ_HISTORY_START);
		try {
			DBReadHistory db = new DBReadHistory(context);
			LinkedList<AccelerationHistory> list = db.getAllData();
			db.close();
			// getAllData 没有记录时返回 null
			if (list == null) {
				list = new LinkedList<AccelerationHistory>();
			}
			// Because null was replaced above, the receiver can use obj without a null check.
			Message msg = handler.obtainMessage(Constants.READ_HISTORY_END, list);
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(Constants.READ_HISTORY_FAIL);
		}
	}
}
