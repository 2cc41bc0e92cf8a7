package com.sylaza.ixnovio.beans;

import com.ixnovio.library.bean.BaseBean;

import java.util.List;

/**
 * Months that have a bill; billList is null until set, not empty.
 */
public class BilldataBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	/** 账单月份(yyyy-MM) **/
	private List<String> billList;

	public List<String> getBillList() {
		return billList;
	}

	public void setBillList(List<String> billList) {
		this.billList = billList;
	}

}
