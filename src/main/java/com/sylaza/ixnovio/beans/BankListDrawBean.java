/*
 * Wraps the list of BankDrawBean entries for withdrawal cards; the setter keeps the given list
 * reference and the getter returns it, which is null until set.
 */
package com.sylaza.ixnovio.beans;

import com.ixnovio.library.bean.BaseBean;

import java.util.List;

public class BankListDrawBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/** 提现银行卡列表 **/
	private List<BankDrawBean> enchashCardList;

	public List<BankDrawBean> getEnchashCardList() {
		return enchashCardList;
	}

	public void setEnchashCardList(List<BankDrawBean> enchashCardList) {
		this.enchashCardList = enchashCardList;
	}

}
