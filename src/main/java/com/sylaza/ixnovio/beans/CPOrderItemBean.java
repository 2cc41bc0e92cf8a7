/*
 * Holds one product purchase order, mostly as Strings plus an int state code. Besides plain
 * accessors, getOrderStateDesc picks the text to show for the order. A non-empty
 * productOrderStateDesc wins. Otherwise the state code 0 to 5 maps to a fixed Chinese label, and
 * any other code gives an empty string.
 */
package com.sylaza.ixnovio.beans;

import android.text.TextUtils;

import com.ixnovio.library.bean.BaseBean;

public class CPOrderItemBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	/** 产品ID **/
	private String productId;

	/** 产品名称 **/
	private String productName;

	/** 订单编号 **/
	private String productOrderId;

	/** 购买金额 **/
	private String productOrderAmount;

	/** 购买时间 **/
	private String productOrderTime;

	/** 投资期限 **/
	private String productInvestTerm;

	/** 预期收益率 **/
	private String productProfitRate;

	/** 成交费用 **/
	private String productTransactionFees;

	/** 订单状态 **/
	private int productOrderState;

	/** 结束时间 还款时间 **/
	private String productBackTime;

	/** 订单状态描述 **/
	private String productOrderStateDesc;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductOrderId() {
		return productOrderId;
	}

	public void setProductOrderId(String productOrderId) {
		this.productOrderId = productOrderId;
	}

	public String getProductOrderAmount() {
		return productOrderAmount;
	}

	public void setProductOrderAmount(String productOrderAmount) {
		this.productOrderAmount = productOrderAmount;
	}

	public String getProductOrderTime() {
		return productOrderTime;
	}

	public void setProductOrderTime(String productOrderTime) {
		this.productOrderTime = productOrderTime;
	}

	public String getProductInvestTerm() {
		return productInvestTerm;
	}

	public void setProductInvestTerm(String productInvestTerm) {
		this.productInvestTerm = productInvestTerm;
	}

	public String getProductProfitRate() {
		return productProfitRate;
	}

	public void setProductProfitRate(String productProfitRate) {
		this.productProfitRate = productProfitRate;
	}

	public String getProductTransactionFees() {
		return productTransactionFees;
	}

	public void setProductTransactionFees(String productTransactionFees) {
		this.productTransactionFees = productTransactionFees;
	}

	public int getProductOrderState() {
		return productOrderState;
	}

	public void setProductOrderState(int productOrderState) {
		this.productOrderState = productOrderState;
	}

	public String getProductBackTime() {
		return productBackTime;
	}

	public void setProductBackTime(String productBackTime) {
		this.productBackTime = productBackTime;
	}

	public String getProductOrderStateDesc() {
		return productOrderStateDesc;
	}

	public void setProductOrderStateDesc(String productOrderStateDesc) {
		this.productOrderStateDesc = productOrderStateDesc;
	}

	/** 无服务端描述时按订单状态给出默认描述 **/
	public String getOrderStateDesc() {
		// Starts empty, so a state code outside 0 to 5 with no description returns an empty string
		// rather than null.
		String desc = "";
		// TextUtils.isEmpty treats both null and a zero-length string as missing, so either falls
		// through to the state-code mapping; whitespace-only text counts as present and is
		// returned as is.
		if (TextUtils.isEmpty(getProductOrderStateDesc())) {
			// Example: state 3 with no description gives 已还款, while state 7 matches no branch and
			// leaves desc empty.
			if (getProductOrderState() == 0) {
				desc = "已购买";
			} else if (getProductOrderState() == 1) {
				desc = "已募集";
			} else if (getProductOrderState() == 2) {
				desc = "流标回款";
			} else if (getProductOrderState() == 3) {
				desc = "已还款";
			} else if (getProductOrderState() == 4) {
				desc = "已计息";
			} else if (getProductOrderState() == 5) {
				desc = "还款中";
			}
		} else {
			// Supplied description text takes priority even when it differs from the label
			// productOrderState would give.
			desc = getProductOrderStateDesc();
		}
		// Never null: both paths either keep the empty default or return text that isEmpty has
		// already checked is present.
		return desc;
	}
}
