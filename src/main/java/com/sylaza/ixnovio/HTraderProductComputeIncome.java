/*
 * Estimates the income from buying the product passed in the intent. initData reads the product,
 * and initView shows its name, total amount and term with an initial income of "0.00". The compute
 * button checks the typed amount, then shows that amount times the product's real profit rate with
 * two decimals, or a message when the check fails.
 */
package com.sylaza.ixnovio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylaza.ixnovio.beans.ProductItemBean;
import com.sylaza.ixnovio.util.ToastUtils;

import java.text.DecimalFormat;

public class HTraderProductComputeIncome extends BaseActivity
        implements
        View.OnClickListener {
    private TextView earningName;
    private TextView earningAmount;
    private TextView earningTerm;
    private TextView earningProduct;
    EditText amountInput;

    /**
     * Set in initData and read by initView and onClick.
     */
    private ProductItemBean productItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.act_trader_product_computeincome);
        setHTitle(R.string.product_estimated_earnings);
    }

    @Override
    protected void initView() {
        earningName = (TextView) getViewById(R.id.tv_earning_name);
        earningAmount = (TextView) getViewById(R.id.tv_earning_amount);
        earningTerm = (TextView) getViewById(R.id.tv_earning_term);
        amountInput = (EditText) getViewById(R.id.et_amount);
        earningProduct = (TextView) getViewById(R.id.tv_earning_product);

        earningName.setText(productItem.getProductName());
        earningAmount.setText(productItem.getProductTotalAmount());
        earningTerm.setText(productItem.getProductInvestTerm());
        earningProduct.setText("0.00");
        amountInput.addTextChangedListener(new ComputeIncomeTextWatcher(this));
    }

    @Override
    protected void initData() {
        productItem = (ProductItemBean) getIntent().getSerializableExtra("ProductItemBean");
        if (productItem == null) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_compute:
                String message = null;
                String amountStr = amountInput.getText().toString();
                if (TextUtils.isEmpty(amountStr)) {
                    message = "请输入购买金额";
                } else {
                    // Upper limit for the typed amount. A larger amount is rejected below.
                    double totalAmount = Double.parseDouble(productItem.getProductTotalAmount());
                    if (!TextUtils.isEmpty(amountStr)) {
                        // Input with a leading dot, like "." or ".5", is not parsed and is rejected
                        // with a message.
                        double amount = amountStr.startsWith(".") ? 0 : Double.parseDouble(amountStr);
                        // Checks run in order: a leading dot, then zero or less, then above the
                        // total amount. The first match sets the message.
                        if (amountStr.startsWith(".")) message = "购买金额输入有误";
                        else if (amount <= 0) message = "购买金额应大于0元";
                        else if (amount > totalAmount) message = "购买金额不能大于融资金额";
                    }
                }
                // The result is shown only when no message was set. For example, 1000 with a real
                // profit rate of 0.05 gives 50.0, shown as "50.00". The pattern keeps at least one
                // integer digit, so 0.5 shows as "0.50".
                if (TextUtils.isEmpty(message)) {
                    double result = Double.parseDouble(amountInput.getText().toString())
                            * productItem.getProductRealProfitRate();
                    DecimalFormat resultFormat = new DecimalFormat("######0.00");
                    earningProduct.setText(resultFormat.format(result));
                } else {
                    ToastUtils.showMessage(message);
                }
                break;
        }
    }
}
