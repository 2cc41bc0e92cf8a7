package com.sylaza.ixnovio.beans;

import com.ixnovio.library.bean.BaseBean;

/**
 * The logged-in user as sent by the server and stored under "UserInfo".
 */
public class UserBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	/** 用户编号 **/
	private String userId;
	/** 昵称 **/
	private String userNickname;
	/** 手机号 **/
	private String userPhone;
	/** 真实姓名 **/
	private String userName;
	/** 身份证号 **/
	private String userIdentity;
	/** 用户状态(1禁用,3已实名认证) **/
	private int userState;
	/** 手机更换审核状态(1审核中) **/
	private int phoneAuditState;
	/** 支付密码找回审核状态(1审核中) **/
	private int pwdAuditState;
	/** 绑定银行卡编号(空或0为未绑定) **/
	private String bankcardId;
	/** 银行卡号 **/
	private String bankcardNo;
	/** 银行名称 **/
	private String bankName;
	/** 银行编码 **/
	private String bankCode;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Kept as text, so a final check character such as X survives.
	 */
	public String getUserIdentity() {
		return userIdentity;
	}

	public void setUserIdentity(String userIdentity) {
		this.userIdentity = userIdentity;
	}

	/**
	 * One code, so disabled (1) and verified (3) cannot hold at once; other numbers are kept as
	 * received.
	 */
	public int getUserState() {
		return userState;
	}

	public void setUserState(int userState) {
		this.userState = userState;
	}

	/**
	 * The two audit states are separate: a pending phone change says nothing about a pending
	 * password reset.
	 */
	public int getPhoneAuditState() {
		return phoneAuditState;
	}

	public void setPhoneAuditState(int phoneAuditState) {
		this.phoneAuditState = phoneAuditState;
	}

	public int getPwdAuditState() {
		return pwdAuditState;
	}

	public void setPwdAuditState(int pwdAuditState) {
		this.pwdAuditState = pwdAuditState;
	}

	/**
	 * Empty, null and "0" all mean no card, so test for each rather than only null.
	 */
	public String getBankcardId() {
		return bankcardId;
	}

	public void setBankcardId(String bankcardId) {
		this.bankcardId = bankcardId;
	}

	public String getBankcardNo() {
		return bankcardNo;
	}

	public void setBankcardNo(String bankcardNo) {
		this.bankcardNo = bankcardNo;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

}
