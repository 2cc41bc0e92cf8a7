/*
 * Describes a user's bound bank cards: account and user ids, a bind count, an unbind flag, a
 * remark, and the list of BankCardItemBean entries. bindNum is stored separately from the list, so
 * nothing here keeps it equal to the list's size.
 */
package com.sylaza.ixnovio.beans;

import com.ixnovio.library.bean.BaseBean;

import java.util.List;

public class BankCardBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	/** 账户编号 **/
	private String accId;
	/** 用户编号 **/
	private String userId;
	/** 绑定银行数量 **/
	private int bindNum;
	/** 是否可以解绑 **/
	private int unBindState;
	/** 说明 **/
	private String remark;
	/** 绑定银行卡列表 **/
	private List<BankCardItemBean> bankCardList;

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

	public int getBindNum() {
		return bindNum;
	}

	public void setBindNum(int bindNum) {
		this.bindNum = bindNum;
	}

	public int getUnBindState() {
		return unBindState;
	}

	public void setUnBindState(int unBindState) {
		this.unBindState = unBindState;
	}

	public List<BankCardItemBean> getBankCardList() {
		return bankCardList;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show
	 * through getBankCardList; null is stored as given.
	 */
	public void setBankCardList(List<BankCardItemBean> bankCardList) {
		this.bankCardList = bankCardList;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
