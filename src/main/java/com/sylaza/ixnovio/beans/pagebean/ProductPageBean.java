/*
 * Extends PageBean with a package-access list of ProductItemBean entries, set and returned as the
 * same reference without copying.
 */
package com.sylaza.ixnovio.beans.pagebean;

import com.sylaza.ixnovio.beans.ProductItemBean;

import java.util.List;

public class ProductPageBean extends PageBean {
	private static final long serialVersionUID = 1L;
	
	List<ProductItemBean> productList;

	public List<ProductItemBean> getProductList() {
		return productList;
	}

	public void setProductList(List<ProductItemBean> productList) {
		this.productList = productList;
	}
	
}
