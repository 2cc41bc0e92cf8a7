/*
 * Extends PageBean with a list of ProductRecordItemBean entries under the productOrderList name,
 * the same property name CPOrderPageBean uses for a different item type.
 */
package com.sylaza.ixnovio.beans.pagebean;

import com.sylaza.ixnovio.beans.ProductRecordItemBean;

import java.util.List;

public class ProductRecordPageBean extends PageBean {
	private static final long serialVersionUID = 1L;
	
	
	private List<ProductRecordItemBean> productOrderList;

	public List<ProductRecordItemBean> getProductOrderList() {
		return productOrderList;
	}

	public void setProductOrderList(List<ProductRecordItemBean> productOrderList) {
		this.productOrderList = productOrderList;
	}
	
}
