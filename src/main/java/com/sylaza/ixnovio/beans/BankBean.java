/*
 * Carries four recharge values: a daily limit, a per-recharge limit, a recharge time and a
 * remaining time. Each is stored as an unparsed String through plain getters and setters, and null
 * means the value was never set.
 */
package com.sylaza.ixnovio.beans;

import com.ixnovio.library.bean.BaseBean;

public class BankBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String rechargeDayLimit;
	private String rechargeLimit;
	private String rechargeTime;
	/**
	 * Stored independently of rechargeTime; nothing here derives one value from the other.
	 */
	private String residueTime;

	public String getRechargeDayLimit() {
		return rechargeDayLimit;
	}

	public void setRechargeDayLimit(String rechargeDayLimit) {
		this.rechargeDayLimit = rechargeDayLimit;
	}

	public String getRechargeLimit() {
		return rechargeLimit;
	}

	public void setRechargeLimit(String rechargeLimit) {
		this.rechargeLimit = rechargeLimit;
	}

	public String getRechargeTime() {
		return rechargeTime;
	}

	public void setRechargeTime(String rechargeTime) {
		this.rechargeTime = rechargeTime;
	}

	public String getResidueTime() {
		return residueTime;
	}

	public void setResidueTime(String residueTime) {
		this.residueTime = residueTime;
	}

}
