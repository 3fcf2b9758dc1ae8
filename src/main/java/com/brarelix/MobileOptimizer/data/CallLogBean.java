/*
 * A plain holder for one call log row: the row id used for deletion, the contact name, the number,
 * and a checked flag that tracks selection in a list.
 */
package com.brarelix.MobileOptimizer.data;

/**
 * 通话记录
 */
public class CallLogBean {

	/** 通话记录的 _ID，按它删除 */
	private int telNo;
	/** 联系人名称 */
	private String telName;
	/** 号码 */
	private String telNumber;
	/** 是否选中 */
	private boolean checked;

	public int getTelNo() {
		return telNo;
	}

	public void setTelNo(int telNo) {
		this.telNo = telNo;
	}

	public String getTelName() {
		return telName;
	}

	public void setTelName(String telName) {
		this.telName = telName;
	}

	public String getTelNumber() {
		return telNumber;
	}

	public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
