package com.sylaza.ixnovio.beans;

import com.ixnovio.library.bean.BaseBean;

/**
 * One bank card of the user. singleAmt and dayAmt stay text as received, so nothing here rounds or
 * parses them. bankcardBindState keeps whatever number arrives, including values other than 1 and
 * 3.
 */
public class BankCardItemBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	/** 银行卡编号 **/
	private String bankcardId;
	/** 银行卡号 **/
	private String bankcardNo;
	/** 银行名称 **/
	private String bankName;
	/** 银行编码 **/
	private String bankCode;
	/** 绑定类型 **/
	private int bankcardBindType;
	/** 绑定状态(1认证中,3认证失败) **/
	private int bankcardBindState;
	/** 单笔限额 **/
	private String singleAmt;
	/** 单日限额 **/
	private String dayAmt;

	public String getBankcardId() {
		return bankcardId;
	}

	public void setBankcardId(String bankcardId) {
		this.bankcardId = bankcardId;
	}

	public String getBankcardNo() {
		return bankcardNo;
	}

	public void setBankcardNo(String bankcardNo) {
		this.bankcardNo = bankcardNo;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	/**
	 * The bind type is an unlabelled code, stored as received.
	 */
	public int getBankcardBindType() {
		return bankcardBindType;
	}

	public void setBankcardBindType(int bankcardBindType) {
		this.bankcardBindType = bankcardBindType;
	}

	public int getBankcardBindState() {
		return bankcardBindState;
	}

	public void setBankcardBindState(int bankcardBindState) {
		this.bankcardBindState = bankcardBindState;
	}

	public String getSingleAmt() {
		return singleAmt;
	}

	public void setSingleAmt(String singleAmt) {
		this.singleAmt = singleAmt;
	}

	public String getDayAmt() {
		return dayAmt;
	}

	public void setDayAmt(String dayAmt) {
		this.dayAmt = dayAmt;
	}

}
