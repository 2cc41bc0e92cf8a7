package com.sylaza.ixnovio.beans;

import com.ixnovio.library.bean.BaseBean;

/**
 * One notice. Field names are the JSON keys: a numeric noticeId such as 7 arrives as "7", a text
 * state such as "1" becomes the int 1, and a JSON null noticeUrl stays null, so check it before
 * loading a link.
 */
public class NoticeItemBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	/** 公告编号 **/
	private String noticeId;
	/** 标题 **/
	private String noticeTitle;
	/** 内容 **/
	private String noticeContent;
	/** 链接 **/
	private String noticeUrl;
	/** 图片地址 **/
	private String noticeImg;
	/** 发布时间 **/
	private String createTime;
	/** 阅读状态(1已读) **/
	private int noticeReadState;
	/** 活动状态(1进行中) **/
	private int noticeState;

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public String getNoticeContent() {
		return noticeContent;
	}

	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	public String getNoticeImg() {
		return noticeImg;
	}

	public void setNoticeImg(String noticeImg) {
		this.noticeImg = noticeImg;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getNoticeReadState() {
		return noticeReadState;
	}

	public void setNoticeReadState(int noticeReadState) {
		this.noticeReadState = noticeReadState;
	}

	public int getNoticeState() {
		return noticeState;
	}

	public void setNoticeState(int noticeState) {
		this.noticeState = noticeState;
	}

}
