package com.sylaza.ixnovio.beans;

import com.ixnovio.library.bean.BaseBean;

import java.util.List;

/**
 * One province (with its cityList) or one city.
 */
public class ProvinceCityItemBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	/** 省份编号 **/
	private String provinceId;
	/** 省份名称 **/
	private String provinceName;
	/** 城市编号 **/
	private String cityId;
	/** 城市名称 **/
	private String cityName;
	/** 城市列表 **/
	private List<ProvinceCityItemBean> cityList;

	/**
	 * The province pair and the city pair are independent; nothing here keeps an id matching its
	 * name.
	 */
	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * Null until set and never filled here for a city entry, so check for null before iterating.
	 */
	public List<ProvinceCityItemBean> getCityList() {
		return cityList;
	}

	public void setCityList(List<ProvinceCityItemBean> cityList) {
		this.cityList = cityList;
	}

}
