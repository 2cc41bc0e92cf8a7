/*
 * Holds one recharge or withdrawal order: its id, amount, time, card number and remark as Strings,
 * and its type and state as int codes. Only plain accessors are present. No code here maps the
 * codes to text or checks the amount's format.
 */
package com.sylaza.ixnovio.beans;

import com.ixnovio.library.bean.BaseBean;

public class CZOrderItemBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	/** 充值提现编号 **/
	private String rechargeOrderId;

	/** 充值提现类型 **/
	private int rechargeOrderType;

	/** 充值提现金额 **/
	private String rechargeOrderAmount;

	/** 充值提现时间 **/
	private String rechargeOrderTime;

	/** 订单状态 **/
	private int rechargeOrderState;

	/** 银行卡号 **/
	private String bankcardNo;

	/** 说明 **/
	private String remark;

	public String getRechargeOrderId() {
		return rechargeOrderId;
	}

	public void setRechargeOrderId(String rechargeOrderId) {
		this.rechargeOrderId = rechargeOrderId;
	}

	/**
	 * Type code returned as stored; an order never given a type reports 0.
	 */
	public int getRechargeOrderType() {
		return rechargeOrderType;
	}

	public void setRechargeOrderType(int rechargeOrderType) {
		this.rechargeOrderType = rechargeOrderType;
	}

	/**
	 * Amount stays the String given to the setter, so any commas or decimals pass through
	 * untouched.
	 */
	public String getRechargeOrderAmount() {
		return rechargeOrderAmount;
	}

	public void setRechargeOrderAmount(String rechargeOrderAmount) {
		this.rechargeOrderAmount = rechargeOrderAmount;
	}

	public String getRechargeOrderTime() {
		return rechargeOrderTime;
	}

	public void setRechargeOrderTime(String rechargeOrderTime) {
		this.rechargeOrderTime = rechargeOrderTime;
	}

	/**
	 * Returns the raw state code; unlike the product order bean, this class offers no text
	 * description for it.
	 */
	public int getRechargeOrderState() {
		return rechargeOrderState;
	}

	public void setRechargeOrderState(int rechargeOrderState) {
		this.rechargeOrderState = rechargeOrderState;
	}

	public String getBankcardNo() {
		return bankcardNo;
	}

	public void setBankcardNo(String bankcardNo) {
		this.bankcardNo = bankcardNo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
