/*
 * Extends PageBean with one list of ProvinceCityItemBean entries under the province name, stored
 * and returned as the same list reference.
 */
package com.sylaza.ixnovio.beans.pagebean;

import com.sylaza.ixnovio.beans.ProvinceCityItemBean;

import java.util.List;

public class ProvincePageBean extends PageBean {
	private static final long serialVersionUID = 1L;
	
	private List<ProvinceCityItemBean> provinceList;

	public List<ProvinceCityItemBean> getProvinceList() {
		return provinceList;
	}

	public void setProvinceList(List<ProvinceCityItemBean> provinceList) {
		this.provinceList = provinceList;
	}
}
