/*
 * Holds a single product-month String for one list entry, read and written through a plain getter
 * and setter.
 */
package com.sylaza.ixnovio.beans;

import com.ixnovio.library.bean.BaseBean;

public class MonthItemBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/** 产品月份 **/
	private String productMonth;

	public String getProductMonth() {
		return productMonth;
	}

	public void setProductMonth(String productMonth) {
		this.productMonth = productMonth;
	}

}
