package com.sylaza.ixnovio.beans;

import com.ixnovio.library.bean.BaseBean;

/**
 * Reply to the update check. The fields are plain holders with no checks, so an updateType outside
 * 0 to 3 is kept as given.
 */
public class AppUpdateBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	/** 更新类型(0,1无更新,2强制,3可选) **/
	private int updateType;
	/** 更新说明 **/
	private String updateMessage;
	/** 版本号 **/
	private String version;
	/** 下载地址 **/
	private String updateUrl;

	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public String getUpdateMessage() {
		return updateMessage;
	}

	public void setUpdateMessage(String updateMessage) {
		this.updateMessage = updateMessage;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

}
