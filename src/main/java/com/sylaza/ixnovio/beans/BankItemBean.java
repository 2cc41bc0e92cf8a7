package com.sylaza.ixnovio.beans;

import com.ixnovio.library.bean.BaseBean;

/**
 * Row of the supported bank list. resourceId stays 0, never a valid Android resource id, until
 * set.
 */
public class BankItemBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	/** 银行名称 **/
	private String name;
	/** 限额 **/
	private String xiane;
	/** 图标资源 **/
	private int resourceId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getXiane() {
		return xiane;
	}

	public void setXiane(String xiane) {
		this.xiane = xiane;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

}
