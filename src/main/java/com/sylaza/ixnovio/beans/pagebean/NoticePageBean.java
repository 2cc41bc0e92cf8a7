/*
 * Extends PageBean with one list of NoticeItemBean entries, kept by reference exactly as the
 * setter receives it.
 */
package com.sylaza.ixnovio.beans.pagebean;

import com.sylaza.ixnovio.beans.NoticeItemBean;

import java.util.List;

public class NoticePageBean extends PageBean {
	private static final long serialVersionUID = 1L;
	
	private List<NoticeItemBean> noticeList;

	public List<NoticeItemBean> getNoticeList() {
		return noticeList;
	}

	public void setNoticeList(List<NoticeItemBean> noticeList) {
		this.noticeList = noticeList;
	}
}
