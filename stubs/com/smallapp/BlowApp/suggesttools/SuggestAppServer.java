package com.smallapp.BlowApp.suggesttools;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's promotion server, the ad service that lists the recommended apps and
 * games MyAppActivity shows. That service is not rebuilt: this serves no app unless a test's own
 * call adds some with add(); clear() empties it again.
 */
public class SuggestAppServer {

	public static final int KIND_APP = 0;
	public static final int KIND_GAME = 1;

	/** 一个推荐应用 */
	public static class SuggestApp {
		public final String name;
		public final int kind;
		public final String iconUrl;
		public final String downloadUrl;

		SuggestApp(String name, int kind, String iconUrl, String downloadUrl) {
			this.name = name;
			this.kind = kind;
			this.iconUrl = iconUrl;
			this.downloadUrl = downloadUrl;
		}
	}

	private static final List<SuggestApp> apps = new ArrayList<SuggestApp>();

	public static synchronized void add(String name, int kind, String iconUrl,
			String downloadUrl) {
		apps.add(new SuggestApp(name, kind, iconUrl, downloadUrl));
	}

	public static synchronized void clear() {
		apps.clear();
	}

	/** kind类的推荐应用，按加入顺序 */
	public static synchronized List<SuggestApp> getApps(int kind) {
		List<SuggestApp> list = new ArrayList<SuggestApp>();
		for (SuggestApp app : apps) {
			if (app.kind == kind) {
				list.add(app);
			}
		}
		return list;
	}
}
