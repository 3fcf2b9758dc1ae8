/*
 * Widget configuration screen: it returns RESULT_CANCELED unless it was launched with extras, in
 * which case it applies the initial widget layout to the given widget id and returns RESULT_OK
 * carrying that id.
 */
package com.brarelix.MobileOptimizer;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

public class AppWidgetActivityConfigure extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so that any exit before the extras are handled reports a cancel, which tells
		// the host not to add the widget.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.shortcut_show_message);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			Log.d("AppWidgetActivityConfigure", "onCreate.....start....");
			// Without an id extra, INVALID_APPWIDGET_ID is used and passed on unchanged to
			// updateAppWidget and the result.
			int mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
			RemoteViews appWidgetViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.appwidget_provider_inital);
			appWidgetManager.updateAppWidget(mAppWidgetId, appWidgetViews);
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
			setResult(RESULT_OK, resultValue);
			Log.d("AppWidgetActivityConfigure", "onCreate.....end....");
		}
	}
}
