/*
 * Clears traces left on the device: cache and user data of installed browsers, the search
 * suggestion histories of three fixed provider authorities, and clipboard text. Browser package
 * names come from the browsers_package string array and are matched against installed packages.
 * The cache and data wipes call PackageManager and ActivityManager methods looked up by name
 * through reflection. They pass empty observers, so they start the removal without waiting for it.
 * Failures in the suggestion, clipboard and reflective steps are printed and swallowed.
 */
package com.brarelix.MobileOptimizer.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.provider.SearchRecentSuggestions;
import android.text.ClipboardManager;

import com.brarelix.MobileOptimizer.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ClearHistoryUtil {
	private Activity mActivity;
	
	public ClearHistoryUtil(Activity activity) {
		this.mActivity = activity;
	}
	
	public void clearBrowserHistory() {
		List<String> browsers = getInstallBrowser();
		for (String pname : browsers) {
			// For each matched browser, its cache is deleted first and then its whole user data.
			clearCacheByPackageName(mActivity, pname);
			clearHistoryOfPackage(mActivity, pname);
		}
	}
	
	public void clearEmailHistory() {
		try {
			// Builds a suggestions helper for this provider authority and clears its stored
			// queries; a missing provider or any other error is caught and printed.
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(mActivity, "com.google.android.gmail.SuggestionProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			suggestions.clearHistory();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void clearMarketHistory() {
		try {
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(mActivity, "com.android.vending.SuggestionsProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			suggestions.clearHistory();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void clearMapHistory() {
		try {
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(mActivity, "com.google.android.maps.SearchHistoryProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			suggestions.clearHistory();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void clearClipboard() {
		try {
			ClipboardManager cmb = (ClipboardManager)mActivity.getSystemService(Activity.CLIPBOARD_SERVICE);
			// Only writes when the clipboard holds text, replacing it with an empty string.
			if(cmb.hasText()) {
				cmb.setText("");
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 清除指定pkgName浏览器中浏览网页的缓存
	 * @param pkgName
	 */
	private void clearCacheByPackageName(Context context, String pkgName) {
		PackageManager pm = context.getPackageManager();
		Class<? extends PackageManager> pmClass = pm.getClass();
		try {
			// getMethod finds only public methods of the runtime class or its supertypes; when the
			// method is absent or not allowed, the exception is printed and nothing is removed.
			Method m = pmClass.getMethod("deleteApplicationCacheFiles", String.class,
					IPackageDataObserver.class);
			m.invoke(pm, pkgName, new IPackageDataObserver.Stub() {
				
				// Completion is ignored, so the caller never learns whether the removal succeeded.
				public void onRemoveCompleted(String pkgName, boolean succeeded)
						throws RemoteException {
					
				}
			});
		} 
		catch (SecurityException e) {
			e.printStackTrace();
		} 
		catch (NoSuchMethodException e) {
			e.printStackTrace();
		} 
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) {
			e.printStackTrace();
		} 
		catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * clear pakcageName Application History
	 * @param context
	 * @param packageName
	 */
	private void clearHistoryOfPackage(Context context, String packageName) {
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		Class<? extends ActivityManager> amClass = am.getClass();
		try {
			// Same reflective pattern for clearApplicationUserData, which removes all data of the
			// package, not only its history.
			Method m = amClass.getMethod("clearApplicationUserData", String.class, IPackageDataObserver.class);
			m.invoke(am, packageName, new IPackageDataObserver.Stub() {
				
				@Override
				public void onRemoveCompleted(String pkgName, boolean succeeded)
						throws RemoteException {
				}
			});
		} 
		catch (SecurityException e) {
			e.printStackTrace();
		} 
		catch (NoSuchMethodException e) {
			e.printStackTrace();
		} 
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) {
			e.printStackTrace();
		} 
		catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 得到设备上安装的浏览器
	 * @return List<String>
	 */
	private List<String> getInstallBrowser() {
		List<String> tempList = new ArrayList<String>();
		String[] browsers = mActivity.getResources().getStringArray(R.array.browsers_package);
		// Flag 0 requests only basic package info.
		List<PackageInfo> installList = mActivity.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < installList.size(); i++) {
			PackageInfo packageInfo = installList.get(i);
			String pName = packageInfo.packageName;
			for (String browserName : browsers) {
				// A package is added once per equal entry, so a name repeated in the array is
				// added twice; with no match the list is empty.
				if (browserName.equals(pName)) {
					tempList.add(pName);
				}
			}
		}
		return tempList;
	}
}
