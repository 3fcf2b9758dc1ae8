/*
 * An AsyncTask that downloads a URL to the root of external storage and reports its progress
 * through one notification id. onPreExecute posts an ongoing notice, and doInBackground streams
 * the body to file and publishes whole percentages. onProgressUpdate rewrites that same notice,
 * and onPostExecute replaces it with a finished or failed one. The file field is set in
 * doInBackground and read in onPostExecute, so each instance runs once, as AsyncTask requires.
 */
package com.brarelix.MobileOptimizer.tool;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.brarelix.MobileOptimizer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载应用到SD卡，在通知栏显示进度，完成后打开安装界面。用 execute(url) 启动。
 */
public class Download extends AsyncTask<String, Integer, Integer> {

	/**
	 * These result codes pass from doInBackground to onPostExecute.
	 */
	private static final int RESULT_OK = 0;
	private static final int RESULT_FAILED = 1;
	private static final int RESULT_NO_CARD = 2;

	private Context mContext;
	private String fileName;
	private int notiId;
	private File file;
	private NotificationManager nm;
	/**
	 * Kept so progress updates and the failure notice can reuse its content intent.
	 */
	private Notification noti;

	public Download(Context context, String fileName, int notiId) {
		this.mContext = context;
		this.fileName = fileName;
		this.notiId = notiId;
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	protected void onPreExecute() {
		// 开始下载
		String start = mContext.getString(R.string.app_down_start);
		noti = new Notification(android.R.drawable.stat_sys_download, start, System.currentTimeMillis());
		// Marked ongoing so the user can't swipe it away while the download runs.
		noti.flags = Notification.FLAG_ONGOING_EVENT;
		// Uses an empty intent, with notiId as the request code, so each download gets its own
		// PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notiId, new Intent(),
				PendingIntent.FLAG_UPDATE_CURRENT);
		noti.setLatestEventInfo(mContext, fileName, start, pendingIntent);
		nm.notify(notiId, noti);
	}

	@Override
	protected Integer doInBackground(String... params) {
		// With no mounted card the method returns at once and writes nothing, and the failure
		// notice says so.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return RESULT_NO_CARD;
		}
		// The file is saved directly under the storage root as fileName, and an existing file with
		// that name is overwritten.
		file = new File(Environment.getExternalStorageDirectory(), fileName);
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(params[0]);
			conn = (HttpURLConnection) url.openConnection();
			// Allows 20 s to connect and 20 s for each read; a timeout is an IOException and
			// yields RESULT_FAILED.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// getContentLength gives -1 when the server sends no length, and in that case no
			// progress is published.
			long total = conn.getContentLength();
			is = conn.getInputStream();
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			long count = 0;
			int lastProgress = -1;
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				count += len;
				// 进度每变化1%更新一次通知
				if (total > 0) {
					// For example, 250000 of 1000000 bytes gives 25. The long arithmetic keeps
					// count × 100 from overflowing.
					int progress = (int) (count * 100 / total);
					// Only changed values are published, so at most 101 updates reach the
					// notification.
					if (progress != lastProgress) {
						lastProgress = progress;
						publishProgress(progress);
					}
				}
			}
			fos.flush();
			return RESULT_OK;
		} catch (IOException e) {
			e.printStackTrace();
			return RESULT_FAILED;
		} finally {
			// Cleanup runs in finally, so success and failure both release the streams and the
			// connection.
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// The content text is the progress label followed by the percentage and a % sign, e.g. the
		// label, 25 and %.
		noti.setLatestEventInfo(mContext, fileName,
				Tools.string(mContext.getString(R.string.app_down_progress), values[0], "%"), noti.contentIntent);
		nm.notify(notiId, noti);
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The Integer result is unboxed to compare with the int constant.
		if (result == RESULT_OK) {
			// 下载完成，点击安装
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// Needed because mContext may be an application context, which has no task of its own
			// to start an activity in.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notiId, install,
					PendingIntent.FLAG_UPDATE_CURRENT);
			String finish = mContext.getString(R.string.app_down_finish);
			Notification done = new Notification(android.R.drawable.stat_sys_download_done, finish,
					System.currentTimeMillis());
			// Auto-cancel removes the notice once it is tapped. Because it uses the same id, it
			// replaces the ongoing notice.
			done.flags = Notification.FLAG_AUTO_CANCEL;
			done.setLatestEventInfo(mContext, fileName, finish, pendingIntent);
			nm.notify(notiId, done);
			// 直接打开安装界面
			mContext.startActivity(install);
		} else {
			// 下载失败或没有SD卡
			String text = mContext.getString(result == RESULT_NO_CARD ? R.string.app_down_no_card
					: R.string.app_down_failed);
			Notification failed = new Notification(android.R.drawable.stat_sys_warning, text,
					System.currentTimeMillis());
			failed.flags = Notification.FLAG_AUTO_CANCEL;
			// Reuses the start notice's empty content intent, and the same id replaces the ongoing
			// notice.
			failed.setLatestEventInfo(mContext, fileName, text, noti.contentIntent);
			nm.notify(notiId, failed);
		}
	}
}
