/*
 * Carries one account record row (account, user, balance, order, amount, type and time) plus a
 * product name and a state description, as a serializable bean; every member is a plain getter or
 * setter pair with no checks or conversion, and TraderPageBean holds a list of these.
 */
package com.sylaza.ixnovio.beans;

import com.ixnovio.library.bean.BaseBean;

public class TraderItemBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	
	private String accId;
	private String userId;
	/**
	 * Balance, amount and time are kept as the strings they were set with; nothing here parses or
	 * formats them, and unset String fields read back as null.
	 */
	private String accBalance;
	private String accRecordOrderId;
	private String accRecordAmount;
	private String accRecordId;
	/**
	 * Both type fields are int, so a record whose type was never set reads back as 0 rather than
	 * null.
	 */
	private int accRecordType;
	private int accRecordServiceType;
	private String accRecordTime;
	
	private String productName;
	private String recordStateDesc;
	
	
	public String getAccId() {
		return accId;
	}
	
	public void setAccId(String accId) {
		this.accId = accId;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getAccBalance() {
		return accBalance;
	}
	
	public void setAccBalance(String accBalance) {
		this.accBalance = accBalance;
	}
	
	public String getAccRecordOrderId() {
		return accRecordOrderId;
	}
	
	public void setAccRecordOrderId(String accRecordOrderId) {
		this.accRecordOrderId = accRecordOrderId;
	}
	
	public String getAccRecordAmount() {
		return accRecordAmount;
	}
	
	public void setAccRecordAmount(String accRecordAmount) {
		this.accRecordAmount = accRecordAmount;
	}
	
	public String getAccRecordId() {
		return accRecordId;
	}
	
	public void setAccRecordId(String accRecordId) {
		this.accRecordId = accRecordId;
	}
	
	public int getAccRecordType() {
		return accRecordType;
	}
	
	public void setAccRecordType(int accRecordType) {
		this.accRecordType = accRecordType;
	}
	
	public int getAccRecordServiceType() {
		return accRecordServiceType;
	}
	
	public void setAccRecordServiceType(int accRecordServiceType) {
		this.accRecordServiceType = accRecordServiceType;
	}
	
	public String getAccRecordTime() {
		return accRecordTime;
	}
	
	public void setAccRecordTime(String accRecordTime) {
		this.accRecordTime = accRecordTime;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getRecordStateDesc() {
		return recordStateDesc;
	}

	public void setRecordStateDesc(String recordStateDesc) {
		this.recordStateDesc = recordStateDesc;
	}
}
