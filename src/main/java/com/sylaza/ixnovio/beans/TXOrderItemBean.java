/*
 * Holds one withdrawal order: its id, amount, time, card number, bank name and card name, all as
 * Strings, plus an int state code. Values pass through the plain accessors unchanged. Nothing here
 * formats the amount, masks the card number or maps the state to text.
 */
package com.sylaza.ixnovio.beans;

import com.ixnovio.library.bean.BaseBean;

public class TXOrderItemBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	/** 提现编号 **/
	private String enchashOrderId;

	/** 提现金额 **/
	private String enchashOrderAmount;

	/** 订单状态 **/
	private int enchashOrderState;

	/** 提现银行卡号 **/
	private String enchashBankCardNo;

	/** 提现银行名 **/
	private String enchashBankName;

	/** 提现银行卡名称 **/
	private String enchashBankCardName;

	/** 提现时间 **/
	private String enchashOrderTime;

	public String getEnchashOrderId() {
		return enchashOrderId;
	}

	public void setEnchashOrderId(String enchashOrderId) {
		this.enchashOrderId = enchashOrderId;
	}

	/**
	 * Amount stays the String given to the setter, so any arithmetic must parse it first.
	 */
	public String getEnchashOrderAmount() {
		return enchashOrderAmount;
	}

	public void setEnchashOrderAmount(String enchashOrderAmount) {
		this.enchashOrderAmount = enchashOrderAmount;
	}

	/**
	 * Raw state code; a bean whose state was never set reports 0.
	 */
	public int getEnchashOrderState() {
		return enchashOrderState;
	}

	public void setEnchashOrderState(int enchashOrderState) {
		this.enchashOrderState = enchashOrderState;
	}

	/**
	 * Card number is returned exactly as stored, with no masking or reformatting applied here.
	 */
	public String getEnchashBankCardNo() {
		return enchashBankCardNo;
	}

	public void setEnchashBankCardNo(String enchashBankCardNo) {
		this.enchashBankCardNo = enchashBankCardNo;
	}

	public String getEnchashBankName() {
		return enchashBankName;
	}

	public void setEnchashBankName(String enchashBankName) {
		this.enchashBankName = enchashBankName;
	}

	public String getEnchashBankCardName() {
		return enchashBankCardName;
	}

	public void setEnchashBankCardName(String enchashBankCardName) {
		this.enchashBankCardName = enchashBankCardName;
	}

	public String getEnchashOrderTime() {
		return enchashOrderTime;
	}

	public void setEnchashOrderTime(String enchashOrderTime) {
		this.enchashOrderTime = enchashOrderTime;
	}

}
