/*
 * Binds a list of bank cards to choose from. Each row shows the bank name, the card number, a logo
 * picked from the bank name, and two limits (single payment and daily) that BankCardItemBean
 * supplies as strings. Each limit string is cut at its decimal point, parsed as an int and shown
 * divided by 10000 with a fixed suffix. Every branch sets its view explicitly because rows are
 * recycled.
 */
package com.sylaza.ixnovio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.beans.BankCardItemBean;
import com.ixnovio.library.adapter.ViewHolderAdapter;

import java.util.List;

public final class BankCardSelectAdapter<T> extends ViewHolderAdapter<T> {

    public BankCardSelectAdapter(Context context, List<T> list) {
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
        TextView tv_bank_dayp = (TextView) holder.findView(convertView, R.id.tv_bank_dayp);

        ImageView iv_banklogo = (ImageView) holder.findView(convertView, R.id.iv_banklogo);

        BankCardItemBean bean = (BankCardItemBean) items.get(position);
        // Limits are shown in units of ten thousand
        if (bean.getSingleAmt().contains(".")) {

            tv_bank_db.setText("单笔限额" + (float) Integer.parseInt(bean.getSingleAmt().substring(0, bean.getSingleAmt().lastIndexOf("."))) / 10000 + "万");
        } else {

            tv_bank_db.setText("单笔限额" + (float) Integer.parseInt(bean.getSingleAmt()) / 10000 + "万");
        }
        // The daily limit follows the same rule as the single limit, so "200000.00" shows as 20.0.
        if (bean.getDayAmt().contains(".")) {
            tv_bank_dayp.setText("日限额" + (float) Integer.parseInt(bean.getDayAmt().substring(0, bean.getDayAmt().lastIndexOf("."))) / 10000 + "万");
        } else {
            tv_bank_dayp.setText("日限额" + (float) Integer.parseInt(bean.getDayAmt()) / 10000 + "万");
        }

        String bankName = bean.getBankName();

        // The name is tested against a fixed chain of substrings, and the first match picks the
        // logo. A name containing two keys therefore takes the earlier one, so reordering the
        // tests can change which logo a bank gets.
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
            // An unmatched bank clears the logo, so a recycled row shows no other bank's logo.
            iv_banklogo.setBackgroundResource(0);
        }

        tv_bankname.setText(bean.getBankName());
        tv_bankcardno.setText(bean.getBankcardNo());

        return convertView;
    }
}
