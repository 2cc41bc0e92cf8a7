/*
 * Extends PageBean with the list of TraderItemBean account records, held by reference exactly as
 * the setter receives it.
 */
package com.sylaza.ixnovio.beans.pagebean;

import com.sylaza.ixnovio.beans.TraderItemBean;

import java.util.List;

public class TraderPageBean extends PageBean {
	private static final long serialVersionUID = 1L;
	
	private List<TraderItemBean> accRecordList;

	public List<TraderItemBean> getAccRecordList() {
		return accRecordList;
	}

	public void setAccRecordList(List<TraderItemBean> accRecordList) {
		this.accRecordList = accRecordList;
	}
	
}
