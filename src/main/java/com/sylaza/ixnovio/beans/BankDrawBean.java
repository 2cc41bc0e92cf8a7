package com.sylaza.ixnovio.beans;

import com.ixnovio.library.bean.BaseBean;

/**
 * Card and amount shown before a withdrawal. encashableAmount is text, so compare it with a typed
 * amount numerically: as strings "9.00" sorts after "10000.00".
 */
public class BankDrawBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	/** 绑定类型 **/
	private int bankcardBindType;
	/** 银行名称 **/
	private String bankName;
	/** 银行卡号 **/
	private String bankCardNo;
	/** 银行卡编号 **/
	private String bankCardId;
	/** 银行编码 **/
	private String bankCode;
	/** 提现次数 **/
	private int encashTimes;
	/** 可提现金额 **/
	private String encashableAmount;

	public int getBankcardBindType() {
		return bankcardBindType;
	}

	public void setBankcardBindType(int bankcardBindType) {
		this.bankcardBindType = bankcardBindType;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCardNo() {
		return bankCardNo;
	}

	public void setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
	}

	public String getBankCardId() {
		return bankCardId;
	}

	public void setBankCardId(String bankCardId) {
		this.bankCardId = bankCardId;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	/**
	 * A plain count; no bound is checked here.
	 */
	public int getEncashTimes() {
		return encashTimes;
	}

	public void setEncashTimes(int encashTimes) {
		this.encashTimes = encashTimes;
	}

	public String getEncashableAmount() {
		return encashableAmount;
	}

	public void setEncashableAmount(String encashableAmount) {
		this.encashableAmount = encashableAmount;
	}

}
