package com.sylaza.ixnovio.beans;

import com.ixnovio.library.bean.BaseBean;

/**
 * One investment in a product's record list. amount and createTime stay text as sent, so their
 * format is the server's.
 */
public class ProductRecordItemBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	/** 投资人 **/
	private String userNickname;
	/** 投资金额 **/
	private String amount;
	/** 投资时间 **/
	private String createTime;

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
