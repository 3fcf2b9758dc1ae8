/*
 * Stand-in for the Umeng feedback SDK's entry (not served here). It sends nothing and opens no
 * screen: it only logs, under the tag UMFeedbackService, that the feedback screen was asked for.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class UMFeedbackService {
	public static final String TAG = "UMFeedbackService";

	public static void openUmengFeedbackSDK(Context context) {
		Log.i(TAG, "feedback screen asked for by " + context.getClass().getName());
	}
}
