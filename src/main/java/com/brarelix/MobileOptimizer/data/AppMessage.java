/*
 * Holds one installed app's label, package name, size text, icon, selection flag and list
 * position.
 */
package com.brarelix.MobileOptimizer.data;

import android.graphics.drawable.Drawable;

/**
 * <p>
 * 说明: 已安装应用的 App Message类
 */
public class AppMessage {

	public String label;
	public String pkgName;
	public String size;
	public Drawable icon;
	public boolean isSelected;
	public int position;
}
