/*
 * Stand-in for RemoteImageView of the maker's suggest-tools library (not available here): an
 * ImageView inflated from XML whose setImageUrl(url) loads the image from that URL off the main
 * thread (HttpURLConnection + BitmapFactory) and shows it on the main thread.
 */
package com.smallapp.BlowApp.suggesttools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemoteImageView extends ImageView {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private volatile String mUrl;

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(final String url) {
		mUrl = url;
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap == null) {
						return;
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// 复用的视图只显示最后一次设置的地址的图片
							if (url.equals(mUrl)) {
								setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}
}
