/*
 * Stand-in for the Umeng update SDK's answer to an update check (not served here): the newer
 * version a test gave UmengUpdateAgent.setNewVersion.
 */
package com.umeng.update;

public class UpdateResponse {
	public final String version;

	public UpdateResponse(String version) {
		this.version = version;
	}
}
