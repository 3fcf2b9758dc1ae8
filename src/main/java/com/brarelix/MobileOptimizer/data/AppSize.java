/*
 * Holds one app's cache, data and code sizes in bytes. totalsize changes only when setTotalsize is
 * called, so it reads 0 until then.
 */
package com.brarelix.MobileOptimizer.data;

/**
 * 应用的缓存、数据、代码大小(字节)，由 PkgSizeObserver 填入
 */
public class AppSize {

	private long cachesize;
	private long datasize;
	private long codesize;
	private long totalsize;

	public long getCachesize() {
		return cachesize;
	}

	public void setCachesize(long cachesize) {
		this.cachesize = cachesize;
	}

	public void setDatasize(long datasize) {
		this.datasize = datasize;
	}

	public void setCodesize(long codesize) {
		this.codesize = codesize;
	}

	public long getTotalsize() {
		return totalsize;
	}

	/** 总大小 = 缓存 + 数据 + 代码 */
	public void setTotalsize() {
		// For example, 2048 + 4096 + 1024 gives 7168. Call this after all three parts are set.
		this.totalsize = cachesize + datasize + codesize;
	}
}
