/*
 * Holds one account's summary figures as plain fields, read and written only through getters and
 * setters: the account id, state flags, balances, the invested amount and income totals. Every
 * money value is stored as the String handed to its setter, with no parsing, formatting or checks,
 * so callers do any arithmetic or display formatting themselves. String fields are null and the
 * int flag is 0 until a setter runs.
 */
package com.sylaza.ixnovio.beans;

import com.ixnovio.library.bean.BaseBean;

public class AccountBean extends BaseBean {
	/**
	 * Serialization version tag for this class; it is fixed at 1 and does not change when fields
	 * are added or renamed.
	 */
	private static final long serialVersionUID = 1L;
	/** 账户编号 */
	private String accId;
	/** 账户余额 */
	private String accBalance;
	/** 账户安全状态 */
	private String accState;
	/** 有无支付密码 */
	private int accPwdState;

	/** 账户余额 */
	private String totalAmount;
	/** 投资总额 */
	private String finaceAmount;
	/** 昨日收益 */
	private String yesterdayIncome;
	/** 累计收益 */
	private String totalIncome;
	/** 预期收益 */
	private String expectProfit;
	/** 可用余额 */
	private String availableBalance;
	/** 体验金 */
	private String inteBalance;

	public String getAccId() {
		return accId;
	}

	public void setAccId(String accId) {
		this.accId = accId;
	}

	public String getAccBalance() {
		return accBalance;
	}

	public void setAccBalance(String accBalance) {
		this.accBalance = accBalance;
	}

	public String getAccState() {
		return accState;
	}

	public void setAccState(String accState) {
		this.accState = accState;
	}

	/**
	 * Plain int, so a bean never given this value reports 0, which callers cannot tell apart from
	 * an explicit 0.
	 */
	public int getAccPwdState() {
		return accPwdState;
	}

	public void setAccPwdState(int accPwdState) {
		this.accPwdState = accPwdState;
	}

	/**
	 * totalAmount is a separate field from accBalance; setting either one leaves the other
	 * unchanged.
	 */
	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getFinaceAmount() {
		return finaceAmount;
	}

	public void setFinaceAmount(String finaceAmount) {
		this.finaceAmount = finaceAmount;
	}

	public String getYesterdayIncome() {
		return yesterdayIncome;
	}

	public void setYesterdayIncome(String yesterdayIncome) {
		this.yesterdayIncome = yesterdayIncome;
	}

	public String getTotalIncome() {
		return totalIncome;
	}

	public void setTotalIncome(String totalIncome) {
		this.totalIncome = totalIncome;
	}

	public String getExpectProfit() {
		return expectProfit;
	}

	public void setExpectProfit(String expectProfit) {
		this.expectProfit = expectProfit;
	}

	public String getAvailableBalance() {
		return availableBalance;
	}

	public void setAvailableBalance(String availableBalance) {
		this.availableBalance = availableBalance;
	}

	public String getInteBalance() {
		return inteBalance;
	}

	public void setInteBalance(String inteBalance) {
		this.inteBalance = inteBalance;
	}

}
