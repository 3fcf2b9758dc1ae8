/*
 * Holds five text fields describing one acceleration result, and implements Serializable.
 */
package com.brarelix.MobileOptimizer.data;

import java.io.Serializable;

/**
 * 加速结果
 */
public class AcceleratResault implements Serializable {
	public String acctime;
	public String percent;
	public String proCount;
	public String cleanMemory;
	public String availMemory;
}
