/*
 * Stand-in for the Umeng update SDK's download listener (not served here). result 1 is success.
 * The stand-in downloads nothing, so it never calls it.
 */
package com.umeng.update;

public interface UmengDownloadListener {
	void OnDownloadEnd(int result);
}
