/*
 * Binds a list of bank cards to withdraw to, reusing the card-select row layout. The first detail
 * field gets a fixed label and the second gets the withdrawable amount from BankDrawBean. The logo
 * is chosen by the same substring chain on the bank name as in BankCardSelectAdapter, and the card
 * number is shown masked.
 */
package com.sylaza.ixnovio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.beans.BankDrawBean;
import com.ixnovio.library.adapter.ViewHolderAdapter;

import java.util.List;

public final class BankSelectAdapter<T> extends ViewHolderAdapter<T> {

	public BankSelectAdapter(Context context, List<T> list) {
		super(context, list);

	}

	@Override
	public final int getLayoutId() {
		return R.layout.layout_list_bankcardselect_item;
	}

	@Override
	public final View bindView(int position, View convertView, ViewHolder holder) {

		TextView tv_bankname = (TextView) holder.findView(convertView, R.id.tv_bankname);
		TextView tv_bankcardno = (TextView) holder.findView(convertView, R.id.tv_bankcardno);
		TextView tv_bank_db = (TextView) holder.findView(convertView, R.id.tv_bank_db);
		tv_bank_db.setText("本卡可提现金额");
		TextView tv_bank_dayp = (TextView) holder.findView(convertView, R.id.tv_bank_dayp);

		ImageView iv_banklogo = (ImageView) holder.findView(convertView, R.id.iv_banklogo);

		BankDrawBean bean = (BankDrawBean) items.get(position);
		// The amount is compared by its text form, so only a value that prints exactly as "0" is
		// replaced by "0.00". Anything else, such as "0.0" or "120.5", is shown as printed.
		if ("0".equals(bean.getEncashableAmount() + "")) {

			tv_bank_dayp.setText("0.00");
		} else {

			tv_bank_dayp.setText("" + bean.getEncashableAmount());
		}

		String bankName = bean.getBankName();

		// The first matching substring wins, so the order of these tests decides the logo for a
		// name that contains more than one key.
		if (bankName.contains("工商")) {

			iv_banklogo.setBackgroundResource(R.drawable.ic_bank_gsyh);
		} else if (bankName.contains("中国银行")) {

			iv_banklogo.setBackgroundResource(R.drawable.ic_bank_zgyh);
		} else if (bankName.contains("建设")) {

			iv_banklogo.setBackgroundResource(R.drawable.ic_bank_jsyh);
		} else if (bankName.contains("邮政")) {

			iv_banklogo.setBackgroundResource(R.drawable.ic_bank_yzyh);
		} else if (bankName.contains("招商")) {

			iv_banklogo.setBackgroundResource(R.drawable.ic_bank_zsyh);
		} else if (bankName.contains("兴业")) {

			iv_banklogo.setBackgroundResource(R.drawable.ic_bank_xyyh);
		} else if (bankName.contains("光大")) {
			iv_banklogo.setBackgroundResource(R.drawable.ic_bank_gdyh);
		} else if (bankName.contains("广发")) {
			iv_banklogo.setBackgroundResource(R.drawable.ic_bank_gfyh);
		} else if (bankName.contains("民生")) {
			iv_banklogo.setBackgroundResource(R.drawable.ic_bank_msyh);
		} else if (bankName.contains("深圳")) {
			iv_banklogo.setBackgroundResource(R.drawable.ic_bank_szfzyh);
		} else if (bankName.contains("华夏")) {
			iv_banklogo.setBackgroundResource(R.drawable.ic_bank_hxyh);
		} else if (bankName.contains("中信")) {

			iv_banklogo.setBackgroundResource(R.drawable.ic_bank_zxyh);
		} else if (bankName.contains("浦东")) {
			iv_banklogo.setBackgroundResource(R.drawable.ic_bank_pfyh);

		} else if (bankName.contains("平安")) {

			iv_banklogo.setBackgroundResource(R.drawable.ic_bank_payh);
		} else if (bankName.contains("农业")) {
			iv_banklogo.setBackgroundResource(R.drawable.ic_bank_nyyh);

		} else {
			// With no match the logo is cleared, so a recycled row does not keep the previous
			// bank's logo.
			iv_banklogo.setBackgroundResource(0);
		}

		tv_bankname.setText(bean.getBankName());
		// For example, "6222021234567890" shows as "6222**** ****7890". A number shorter than four
		// characters makes substring throw StringIndexOutOfBoundsException, and a null number
		// throws NullPointerException.
		String cardno = bean.getBankCardNo();

		// Show only the first and last four digits of the card number
		tv_bankcardno.setText(cardno.substring(0, 4) + "**** ****"
				+ cardno.substring(cardno.length() - 4));

		return convertView;
	}
}
