/*
 * Holds one SMS conversation, or one message in the detail view, where id and snippet change
 * meaning as their field comments say. msgCount holds the conversation's message count. checked
 * keeps the row's selection state in a list.
 */
package com.brarelix.MobileOptimizer.data;

/**
 * 短信会话(详情界面中为单条短信)
 */
public class SmsConverBean {

	/** 会话id(详情中为短信id) */
	private long id;
	/** 号码 */
	private String address;
	/** 摘要(详情中为短信内容) */
	private String snippet;
	/** 会话中的短信数 */
	private long msgCount;
	/** 是否选中 */
	private boolean checked;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public long getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(long msgCount) {
		this.msgCount = msgCount;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
