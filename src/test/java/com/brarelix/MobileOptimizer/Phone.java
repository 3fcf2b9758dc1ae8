/*
 * Prepares the Robolectric environment that each test class builds on. give() registers the SMS,
 * contacts and call-log content providers under their authorities, writes airplane mode off into
 * system settings and sets the default memory figure, then returns the application. Tests call it
 * first in setup, so later provider queries and settings reads find these values.
 */
package com.brarelix.MobileOptimizer;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import device.provider.CallLogProvider;
import device.provider.ContactsProvider;
import device.provider.SmsProvider;

/** Gives the Robolectric device what a phone always has: its providers, settings and memory figures. */
public final class Phone {

	private Phone() {
	}

	public static Application give() {
		Robolectric.setupContentProvider(SmsProvider.class, SmsProvider.AUTHORITY);
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsProvider.AUTHORITY);
		Robolectric.setupContentProvider(CallLogProvider.class, CallLogProvider.AUTHORITY);
		Application app = RuntimeEnvironment.getApplication();
		Settings.System.putString(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, "0");
		// Every test starts with 300 MB available out of 2048 MB total, unless it calls
		// setAvailMemory again.
		setAvailMemory(app, 300);
		return app;
	}

	/** Sets the available memory that ActivityManager reports, in megabytes. */
	public static void setAvailMemory(Context context, long megabytes) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// Shifting left by 20 multiplies by 1,048,576, so 300 becomes 314,572,800 bytes.
		info.availMem = megabytes << 20;
		// 2048L << 20 is 2,147,483,648, one past Integer.MAX_VALUE, so the long literal is needed
		// to avoid overflow.
		info.totalMem = 2048L << 20;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
	}
}
