/*
 * Extends PageBean with one list of NoticeItemBean entries under the activity name, stored and
 * returned as the same list reference.
 */
package com.sylaza.ixnovio.beans.pagebean;

import com.sylaza.ixnovio.beans.NoticeItemBean;

import java.util.List;

public class ActivityPageBean extends PageBean {
	private static final long serialVersionUID = 1L;
	
	private List<NoticeItemBean> activityList;

	public List<NoticeItemBean> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<NoticeItemBean> activityList) {
		this.activityList = activityList;
	}
}
