/*
 * Extends PageBean with two separate lists, product items and month strings; nothing here ties
 * their lengths or order together, so any pairing of entries is up to the code that fills them.
 */
package com.sylaza.ixnovio.beans.pagebean;

import com.sylaza.ixnovio.beans.ProductItemBean;

import java.util.List;

public class ProductMonthPageBean extends PageBean {
	private static final long serialVersionUID = 1L;
	
	private List<ProductItemBean> productNameList;
	private List<String> productMonthList;
	
	public List<ProductItemBean> getProductNameList() {
		return productNameList;
	}
	public void setProductNameList(List<ProductItemBean> productNameList) {
		this.productNameList = productNameList;
	}
	
	public List<String> getProductMonthList() {
		return productMonthList;
	}
	public void setProductMonthList(List<String> productMonthList) {
		this.productMonthList = productMonthList;
	}
}
