/*
 * Holds one recently run task's label, package name, task id, icon and intent.
 */
package com.brarelix.MobileOptimizer.data;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * <p>说明: 对安装在近期运行过的App Message类
 */
public class TaskMessage {

	public String label;
	public String packageName;
	public int taskId;
	public Drawable icon;
	public Intent intent;

}
