/*
 * Extends PageBean with a list of CPOrderItemBean orders; the field has package access, so
 * same-package code can read it without the getter.
 */
package com.sylaza.ixnovio.beans.pagebean;

import com.sylaza.ixnovio.beans.CPOrderItemBean;

import java.util.List;

public class CPOrderPageBean extends PageBean {
	private static final long serialVersionUID = 1L;
	
	List<CPOrderItemBean> productOrderList;

	public List<CPOrderItemBean> getProductOrderList() {
		return productOrderList;
	}

	public void setProductOrderList(List<CPOrderItemBean> productOrderList) {
		this.productOrderList = productOrderList;
	}
	
	
}
