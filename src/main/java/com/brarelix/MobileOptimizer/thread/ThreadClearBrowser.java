/*
 * A background thread that counts browser bookmarks, then clears history and saved searches
 * through android.provider.Browser. It sends START to the handler first, then END with the
 * bookmark count, or FAIL if any step throws.
 */
package com.brarelix.MobileOptimizer.thread;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;

import com.brarelix.MobileOptimizer.config.Constants;

/**
 * 清除浏览器的历史记录和搜索记录。
 * 结束时发 CLEAR_BROWSER_END，arg1 为书签数。
 */
public class ThreadClearBrowser extends Thread {

	private Context context;
	private Handler handler;

	public ThreadClearBrowser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(Constants.CLEAR_BROWSER_START);
		try {
			ContentResolver cr = context.getContentResolver();
			// 统计书签数
			int bookmark = 0;
			// Bookmarks are counted before anything is cleared; a null cursor leaves the count at
			// 0.
			Cursor cursor = Browser.getAllBookmarks(cr);
			if (cursor != null) {
				bookmark = cursor.getCount();
				cursor.close();
			}
			Browser.clearHistory(cr);
			Browser.clearSearches(cr);
			// arg2 is not used and is always 0.
			Message msg = handler.obtainMessage(Constants.CLEAR_BROWSER_END, bookmark, 0);
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(Constants.CLEAR_BROWSER_FAIL);
		}
	}
}
