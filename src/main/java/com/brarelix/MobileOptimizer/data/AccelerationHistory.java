/*
 * Holds one acceleration history row: a time string and four integer values.
 */
package com.brarelix.MobileOptimizer.data;

/**
 * 加速历史记录
 */
public class AccelerationHistory {

	public String time;
	public int memory;
	public int acceleration;
	public int cache;
	public int bookmark;
}
