/*
 * Holds one push notification's data: title, content summary, link, a product id and name, and int
 * codes for push id, type and content id. Only plain accessors are present, so acting on pushType
 * is left to callers.
 */
package com.sylaza.ixnovio.beans;

import com.ixnovio.library.bean.BaseBean;

public class PushBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/** 推送标题 */
	private String pushTitle;
	/** 推送ID */
	private int pushId;
	/** 推送类型 */
	private int pushType;
	/** 推送内容ID */
	private int pushContentId;
	/** 内容摘要 */
	private String pushContent;
	/** 链接地址 */
	private String noticeUrl;
	/** 产品ID */
	private int productId;
	/** 产品名称 */
	private String productName;

	public String getPushTitle() {
		return pushTitle;
	}

	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
	}

	public int getPushId() {
		return pushId;
	}

	public void setPushId(int pushId) {
		this.pushId = pushId;
	}

	public int getPushType() {
		return pushType;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public int getPushContentId() {
		return pushContentId;
	}

	public void setPushContentId(int pushContentId) {
		this.pushContentId = pushContentId;
	}

	/**
	 * Unlike the order and product beans, productId here is an int, so an absent id reads as 0
	 * rather than null.
	 */
	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getPushContent() {
		return pushContent;
	}

	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * Static, so it exposes the class-wide serialization version constant rather than any
	 * per-instance value; it always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

}
