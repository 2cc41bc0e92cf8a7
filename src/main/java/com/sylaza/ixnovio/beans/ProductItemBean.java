/*
 * Holds one investment product's data and adds four getters that do more than return a field.
 * getProductInvestTerm and getProductProfitRate turn null into an empty string. getProductRate
 * computes the sold percentage by parsing the total and remaining amounts after stripping commas.
 * getProductDrawable picks a tag image from the static resources table, using productObjectType as
 * a 1-based index, and moves to the table's second half when productState is 3 or 6.
 * productRealProfitRate is a separate Double that starts at 0.0 and is only set through its
 * setter.
 */
package com.sylaza.ixnovio.beans;

import android.text.TextUtils;

import com.sylaza.ixnovio.R;
import com.ixnovio.library.app.Logger;
import com.ixnovio.library.bean.BaseBean;

public class ProductItemBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	/**
	 * Eight images in two halves: indexes 0 to 3 are the plain tags for object types 1 to 4, and
	 * indexes 4 to 7 are the entries named _gray in the same order, so type t maps to index t-1 or
	 * t+3. Reordering entries changes which image every product shows.
	 */
	private static final int[] resources = { R.drawable.ic_cp_tag1,
			R.drawable.ic_cp_tag2, R.drawable.ic_cp_tag3,
			R.drawable.ic_cp_tag4, R.drawable.ic_cp_tag1_gray,
			R.drawable.ic_cp_tag2_gray, R.drawable.ic_cp_tag3_gray,
			R.drawable.ic_cp_tag4_gray };
	/** 产品类型 **/
	private String productType;
	/** 结息方式 **/
	private String productInvestTermType;

	/** 收益状态 **/
	private int productProfitMode;

	/** 起购金额 **/
	private String productSingleUp;
	/** 最低投资金额 **/
	private String productSingleDown;
	/** 递增金额 **/
	private String productSingleRange;

	/** 起息日期 **/
	private String productValueDate;
	/** 到期日期 **/
	private String productExpirationDate;

	/** 成交费用 **/
	private String productTransactionFees;

	/** 计息周期 **/
	private String productBidPeriod;

	/** 创建时间 **/
	private String createTime;
	/** 发布时间 **/
	private String publishTime;

	/** 产品状态 **/
	private int productState;

	/** 产品ID **/
	private String productId;

	/** 产品名称 **/
	private String productName;

	/** 产品描述 **/
	private String productDesc;
	/** 产品总金额 **/
	private String productTotalAmount;
	/** 产品剩余金额 **/
	private String productRemainAmount;
	/** 投资期限 **/
	private String productInvestTerm;
	/** 年化收益率 **/
	private String productProfitRate;
	/** 推荐状态 **/
	private int productRecommendState;
	/** 客户群体 **/
	private int productObjectType;
	/** 宣传内容 **/
	private String productAdContent;
	/** 借款信息 **/
	private String productLoanContent;
	/** 基础资产保障 **/
	private String productAssetSecurity;
	/** 还款来源 **/
	private String productRepaySource;
	/** 风控措施 **/
	private String productRiskControl;
	/** 起息日描述 **/
	private String productValueDateDesc;
	/** 到期日描述 **/
	private String productExpirationDateDesc;

	/** 购买者数目 **/
	private String buyCount;

	/** 是否已购买 **/
	private int buyNewState;
	
	/**
	 * Starts at 0.0 rather than null, so the getter returns a number before any setter runs; the
	 * setter still accepts null.
	 */
	private Double productRealProfitRate = 0.0;

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getProductInvestTermType() {
		return productInvestTermType;
	}

	public void setProductInvestTermType(String productInvestTermType) {
		this.productInvestTermType = productInvestTermType;
	}

	public int getProductProfitMode() {
		return productProfitMode;
	}

	public void setProductProfitMode(int productProfitMode) {
		this.productProfitMode = productProfitMode;
	}

	public String getProductSingleUp() {
		return productSingleUp;
	}

	public void setProductSingleUp(String productSingleUp) {
		this.productSingleUp = productSingleUp;
	}

	public String getProductSingleDown() {
		return productSingleDown;
	}

	public void setProductSingleDown(String productSingleDown) {
		this.productSingleDown = productSingleDown;
	}

	public String getProductSingleRange() {
		return productSingleRange;
	}

	public void setProductSingleRange(String productSingleRange) {
		this.productSingleRange = productSingleRange;
	}

	public String getProductValueDate() {
		return productValueDate;
	}

	public void setProductValueDate(String productValueDate) {
		this.productValueDate = productValueDate;
	}

	public String getProductExpirationDate() {
		return productExpirationDate;
	}

	public void setProductExpirationDate(String productExpirationDate) {
		this.productExpirationDate = productExpirationDate;
	}

	public String getProductTransactionFees() {
		return productTransactionFees;
	}

	public void setProductTransactionFees(String productTransactionFees) {
		this.productTransactionFees = productTransactionFees;
	}

	public String getProductBidPeriod() {
		return productBidPeriod;
	}

	public void setProductBidPeriod(String productBidPeriod) {
		this.productBidPeriod = productBidPeriod;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public int getProductState() {
		return productState;
	}

	public void setProductState(int productState) {
		this.productState = productState;
	}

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

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getProductTotalAmount() {
		return productTotalAmount;
	}

	public void setProductTotalAmount(String productTotalAmount) {
		this.productTotalAmount = productTotalAmount;
	}

	public String getProductRemainAmount() {
		return productRemainAmount;
	}

	public void setProductRemainAmount(String productRemainAmount) {
		this.productRemainAmount = productRemainAmount;
	}

	/**
	 * Returns an empty string instead of null when the term is missing or empty, so callers can
	 * display or concatenate it without a null check; the setter still stores null as given.
	 */
	public String getProductInvestTerm() {
		String term = "";
		if (!TextUtils.isEmpty(productInvestTerm)) {
			term = productInvestTerm;
		}
		return term;
	}

	public void setProductInvestTerm(String productInvestTerm) {
		this.productInvestTerm = productInvestTerm;
	}

	/**
	 * Same null-to-empty rule as the term; the text is not parsed, so a non-numeric rate is
	 * returned unchanged.
	 */
	public String getProductProfitRate() {
		String rate = "";
		if (!TextUtils.isEmpty(productProfitRate)) {
			rate = productProfitRate;
		}
		return rate;
	}

	public void setProductProfitRate(String productProfitRate) {
		this.productProfitRate = productProfitRate;
	}

	public Double getProductRealProfitRate() {
		return productRealProfitRate;
	}

	public void setProductRealProfitRate(Double productRealProfitRate) {
		this.productRealProfitRate = productRealProfitRate;
	}

	public int getProductRecommendState() {
		return productRecommendState;
	}

	public void setProductRecommendState(int productRecommendState) {
		this.productRecommendState = productRecommendState;
	}

	public int getProductObjectType() {
		return productObjectType;
	}

	public void setProductObjectType(int productObjectType) {
		this.productObjectType = productObjectType;
	}

	public String getProductAdContent() {
		return productAdContent;
	}

	public void setProductAdContent(String productAdContent) {
		this.productAdContent = productAdContent;
	}

	public String getProductLoanContent() {
		return productLoanContent;
	}

	public void setProductLoanContent(String productLoanContent) {
		this.productLoanContent = productLoanContent;
	}

	public String getProductAssetSecurity() {
		return productAssetSecurity;
	}

	public void setProductAssetSecurity(String productAssetSecurity) {
		this.productAssetSecurity = productAssetSecurity;
	}

	public String getProductRepaySource() {
		return productRepaySource;
	}

	public void setProductRepaySource(String productRepaySource) {
		this.productRepaySource = productRepaySource;
	}

	public String getProductRiskControl() {
		return productRiskControl;
	}

	public void setProductRiskControl(String productRiskControl) {
		this.productRiskControl = productRiskControl;
	}

	public String getProductValueDateDesc() {
		return productValueDateDesc;
	}

	public void setProductValueDateDesc(String productValueDateDesc) {
		this.productValueDateDesc = productValueDateDesc;
	}

	public String getProductExpirationDateDesc() {
		return productExpirationDateDesc;
	}

	public void setProductExpirationDateDesc(String productExpirationDateDesc) {
		this.productExpirationDateDesc = productExpirationDateDesc;
	}

	/**
	 * Buyer count kept as a String and never parsed here.
	 */
	public String getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(String buyCount) {
		this.buyCount = buyCount;
	}

	/**
	 * int flag, so a product never given this value reports 0.
	 */
	public int getBuyNewState() {
		return buyNewState;
	}

	public void setBuyNewState(int buyNewState) {
		this.buyNewState = buyNewState;
	}

	/** 已售比例（百分比），解析失败或为负时返回0 **/
	public int getProductRate() {
		// Stays 0 if parsing throws, so a missing or malformed amount shows as 0 percent sold.
		int rate = 0;
		try {
			// Commas are stripped first because Double.parseDouble rejects grouping separators, so
			// "1,000,000" becomes 1000000. A null amount makes replaceAll throw
			// NullPointerException, which the catch below absorbs.
			Double total = Double.parseDouble(getProductTotalAmount().replaceAll(",",""));
			Double remain = Double.parseDouble(getProductRemainAmount().replaceAll(",",""));
			// Nothing remaining means sold out, reported as exactly 100 without dividing.
			if (remain.doubleValue() == 0) {
				rate = 100;
			} else {
				// Example: total 1000000 and remain 250000 give 750000 * 100 / 1000000 = 75. The
				// int cast truncates, so 99.9 becomes 99.
				rate = (int) ((total - remain) * 100 / total);
			}
		} catch (Exception e) {
			// Parse failures are only logged; the method still returns normally with rate left at
			// 0.
			Logger.printStackTrace(e);
		}

		// A remaining amount larger than the total makes the percentage negative, e.g. total 100
		// and remain 150 give -50, which is raised here to 0. Only the lower bound is enforced.
		if (rate < 0) {
			rate = 0;
		}
		return rate;
	}

	/** 按客户群体取标签图，状态为3或6时取灰色图 **/
	public int getProductDrawable() {
		// A type of 0 or below returns 0 in place of a resource id, and the table is not indexed.
		int drawable = 0;
		if (getProductObjectType() <= 0) {
			return drawable;
		}

		// States 3 and 6 use the second half of resources. For example, type 2 in state 6 uses
		// index 2 - 1 + 4 = 5, and type 2 in any other state uses index 1. Precondition: type must
		// be 1 to 4, because a larger type indexes past the table and throws
		// ArrayIndexOutOfBoundsException.
		if (getProductState() == 3 || getProductState() == 6) {
			drawable = resources[getProductObjectType() - 1 + 4];
		} else {
			drawable = resources[getProductObjectType() - 1];
		}
		return drawable;
	}
}
