/*
 * Shows the details of one account record handed over by the list screen, picking one of three
 * layouts (recharge, product order or withdrawal) from the record's service type. initData reads
 * the record from the intent. initView picks the detail endpoint, makes the matching layout
 * visible and fills the serial number and amount from the record itself. Job 256 then posts the
 * record's order id under the parameter name for that type. onTaskFinish parses the reply into the
 * matching order bean and calls the same show method again, which now fills every field.
 */
package com.sylaza.ixnovio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.CPOrderItemBean;
import com.sylaza.ixnovio.beans.CZOrderItemBean;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.beans.TXOrderItemBean;
import com.sylaza.ixnovio.beans.TraderItemBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.ToastUtils;
import com.ixnovio.library.json.JsonUtil;

public class HTraderHistoryInfoActivity extends BaseActivity {
    private TextView txOrderState, txDate;
    private TextView txSerialNo, txAmount;
    private TextView txAccName, txBankName, txBankNo;

    private TextView cpSerialNo, cpProductName, cpAmount;
    private TextView cpDate, cpEndDate, cpOrderState;
    private TextView cpFees, cpProfitRate, cpInvestment;

    private TextView czSerialNo, czAmount, czPayType;
    private TextView czPayBankcard, czOrderState, czDate;

    /**
     * Record from the intent. Its service type decides the endpoint, layout, parameter name and
     * bean used in initView, onTaskLoading and onTaskFinish.
     */
    private TraderItemBean traderItem;
    private RequestBean request;
    /**
     * Each detail bean stays null until onTaskFinish parses a reply. For a given service type only
     * one of the three is ever assigned.
     */
    private CPOrderItemBean cpOrder = null;
    private TXOrderItemBean txOrder = null;
    private CZOrderItemBean czOrder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.act_trader_history_info);
        setHTitle(R.string.trader_history);
        // Job 256 is the detail request. onTaskStart, onTaskLoading and onTaskFinish below receive
        // it.
        newTask(256);
    }

    @Override
    protected void initData() {
        traderItem = (TraderItemBean) getIntent().getSerializableExtra("TraderItemBean");
        // Without a record or an order id no detail can be looked up, so the screen shows a
        // message and closes.
        if (traderItem == null || TextUtils.isEmpty(traderItem.getAccRecordOrderId())) {
            ToastUtils.showMessage("查询订单详情失败或订单不存在");
            finish();
        }
    }

    @Override
    protected void initView() {
        View cpLytView = getViewById(R.id.cp_layout);
        View czLytView = getViewById(R.id.cz_layout);
        View txLytView = getViewById(R.id.tx_layout);

        // Service types map as 1 recharge, 2, 4 and 5 product order, 3 and 6 withdrawal.
        // onTaskLoading and onTaskFinish repeat the same grouping, so a new type has to go into
        // all three switches.
        switch (traderItem.getAccRecordServiceType()) {
            case 1: // recharge
                request = new RequestBean("https://203.0.113.10:8443/hl-service/recharge/rechargeOrderDetail.do",
                        HttpMethod.POST);
                czLytView.setVisibility(View.VISIBLE);
                // This runs before any reply arrives, so at first only the record's own id and
                // amount are shown.
                showCzInfo();
                break;
            case 2: // product order
            case 4:
            case 5:
                request = new RequestBean("https://203.0.113.10:8443/hl-service/product/productOrderDetail.do",
                        HttpMethod.POST);
                cpLytView.setVisibility(View.VISIBLE);
                showCpInfo();
                break;
            case 3: // withdrawal
            case 6:
                request = new RequestBean("https://203.0.113.10:8443/hl-service/enchash/enchashOrderDetail.do",
                        HttpMethod.POST);
                txLytView.setVisibility(View.VISIBLE);
                showTxInfo();
                break;
        }
    }

    private void showTxInfo() {
        // A null txSerialNo means the views have not been looked up yet. The first call does the
        // lookup and shows the list record's values.
        if (txSerialNo == null) {
            txSerialNo = (TextView) getViewById(R.id.tx_serial_no);
            txAmount = (TextView) getViewById(R.id.tx_amount);
            txAccName = (TextView) getViewById(R.id.tx_acc_name);
            txBankName = (TextView) getViewById(R.id.tx_bank_name);
            txBankNo = (TextView) getViewById(R.id.tx_bank_no);
            txOrderState = (TextView) getViewById(R.id.tx_order_state);
            txDate = (TextView) getViewById(R.id.tx_date);

            txSerialNo.setText(traderItem.getAccRecordOrderId());
            txAmount.setText(traderItem.getAccRecordAmount());
        }
        // On the call from initView txOrder is still null, so it stops here. The later call from
        // onTaskFinish overwrites the fields with detail values.
        if (txOrder == null) return;
        txSerialNo.setText(txOrder.getEnchashOrderId());
        txAmount.setText(txOrder.getEnchashOrderAmount());
        String state = "";
        // State 0 shows pending, 1 success and 2 failure. Any other value shows an empty text.
        if (txOrder.getEnchashOrderState() == 0)
            state = "待处理";
        else if (txOrder.getEnchashOrderState() == 1)
            state = "成功";
        else if (txOrder.getEnchashOrderState() == 2)
            state = "失败";
        txOrderState.setText(state);
        txAccName.setText(txOrder.getEnchashBankCardName());
        txBankName.setText(txOrder.getEnchashBankName());
        txBankNo.setText(txOrder.getEnchashBankCardNo());
        txDate.setText(txOrder.getEnchashOrderTime());
    }

    private void showCpInfo() {
        // Same two-phase pattern as showTxInfo. The first call looks up the views and shows the
        // list record's product name, id and amount.
        if (cpSerialNo == null) {
            cpSerialNo = (TextView) getViewById(R.id.cp_serial_no);
            cpProductName = (TextView) getViewById(R.id.cp_product_name);
            cpAmount = (TextView) getViewById(R.id.cp_amount);
            cpFees = (TextView) getViewById(R.id.cp_fees);
            cpProfitRate = (TextView) getViewById(R.id.cp_profit_rate);
            cpInvestment = (TextView) getViewById(R.id.cp_investment);
            cpOrderState = (TextView) getViewById(R.id.cp_order_state);
            cpDate = (TextView) getViewById(R.id.cp_date);
            cpEndDate = (TextView) getViewById(R.id.cp_end_date);

            cpProductName.setText(traderItem.getProductName());
            cpSerialNo.setText(traderItem.getAccRecordOrderId());
            cpAmount.setText(traderItem.getAccRecordAmount());
        }
        // The remaining fields stay as in the layout until a product order bean has been parsed.
        if (cpOrder == null) return;

        cpProductName.setText(cpOrder.getProductName());
        cpSerialNo.setText(cpOrder.getProductOrderId());
        cpAmount.setText(cpOrder.getProductOrderAmount());
        cpProfitRate.setText(cpOrder.getProductProfitRate());
        cpInvestment.setText(cpOrder.getProductInvestTerm());
        cpDate.setText(cpOrder.getProductOrderTime());
        cpFees.setText(cpOrder.getProductTransactionFees());
        cpOrderState.setText(cpOrder.getOrderStateDesc());
        // An empty return time hides the whole row holding cpEndDate, not just the text. A
        // non-empty one shows the row again, so repeated calls keep the row in step with the data.
        String endDateTime = cpOrder.getProductBackTime();
        if (!TextUtils.isEmpty(endDateTime)) {
            cpEndDate.setText(endDateTime);
            ((View) cpEndDate.getParent()).setVisibility(View.VISIBLE);
        } else {
            cpEndDate.setText("");
            ((View) cpEndDate.getParent()).setVisibility(View.GONE);
        }
    }

    private void showCzInfo() {
        // Same two-phase pattern. The first call binds the views and shows the record's id and
        // amount.
        if (czSerialNo == null) {
            czSerialNo = (TextView) getViewById(R.id.cz_serial_no);
            czAmount = (TextView) getViewById(R.id.cz_amount);
            czPayType = (TextView) getViewById(R.id.cz_pay_type);
            czPayBankcard = (TextView) getViewById(R.id.cz_pay_bankcard);
            czOrderState = (TextView) getViewById(R.id.cz_order_state);
            czDate = (TextView) getViewById(R.id.cz_date);
            czSerialNo.setText(traderItem.getAccRecordOrderId());
            czAmount.setText(traderItem.getAccRecordAmount());
        }
        if (czOrder == null) return;

        czSerialNo.setText(czOrder.getRechargeOrderId());
        czAmount.setText(czOrder.getRechargeOrderAmount());
        czPayBankcard.setText(czOrder.getBankcardNo());
        // Recharge channels 1 to 5 map to fixed names. Any other value keeps "--".
        String czType = "--";
        if (czOrder.getRechargeOrderType() == 1)
            czType = "支付宝";
        else if (czOrder.getRechargeOrderType() == 2)
            czType = "财付通";
        else if (czOrder.getRechargeOrderType() == 3)
            czType = "银联";
        else if (czOrder.getRechargeOrderType() == 4)
            czType = "连连支付";
        else if (czOrder.getRechargeOrderType() == 5)
            czType = "易联支付";
        czPayType.setText(czType);
        // States other than 0, 1 and 2 leave the state text as it was.
        int state = czOrder.getRechargeOrderState();
        if (state == 0)
            czOrderState.setText("待处理");
        else if (state == 1)
            czOrderState.setText("成功");
        else if (state == 2) {
            // The failure reason goes in parentheses, with "--" for an empty remark. For example,
            // a null remark gives "失败(--)" and a remark "x" gives "失败(x)".
            String remark = czOrder.getRemark();
            remark = TextUtils.isEmpty(remark) ? "--" : remark;
            remark = "(" + remark + ")";
            czOrderState.setText("失败" + remark);
        }
        czDate.setText(czOrder.getRechargeOrderTime());
    }

    @Override
    public void onTaskStart(int jobId) {
        super.onTaskStart(jobId);
        showLoading(R.string.loading_message_login);
    }

    @Override
    public Object onTaskLoading(int jobId) {
        // The same RequestBean is reused on every run, so old parameters are cleared before adding
        // the one for this type.
        request.clearParams();
        // initData already rejects an empty order id, so the "" fallback only guards the call.
        String serialNo = TextUtils.isEmpty(traderItem.getAccRecordOrderId()) ? "" : traderItem.getAccRecordOrderId();

        switch (traderItem.getAccRecordServiceType()) {
            case 1:
                request.addParams("rechargeOrderId", serialNo);
                break;
            case 2:
            case 4:
            case 5:
                request.addParams("productOrderId", serialNo);
                break;
            case 3:
            case 6:
                request.addParams("enchashOrderId", serialNo);
                break;
        }

        return request(request);
    }

    @Override
    public void onTaskFinish(int jobId, Object data) {
        super.onTaskFinish(jobId, data);
        ApiResponse response = new ApiResponse(data);
        // A failed reply shows the server's message and stops. Job 259 is exempt from this check.
        if (!response.isOk() && jobId != 259) {
            ToastUtils.showMessage(response.getMessage());
            return;
        }

        // Nothing is parsed or shown unless the session is logged in.
        if (!UserSession.isLoggedIn()) return;

        switch (traderItem.getAccRecordServiceType()) {
            case 1:
                // Recharge and withdrawal details are parsed from the body's string form, while
                // the product order comes from ApiResponse's own accessor. A null result leaves
                // the current display untouched.
                CZOrderItemBean cz = JsonUtil.fromJson(String.valueOf(response.getBody()),
                        CZOrderItemBean.class);
                if (cz != null) {
                    czOrder = cz;
                    showCzInfo();
                }
                break;
            case 2:
            case 4:
            case 5:
                CPOrderItemBean cp = response.getCpOrderItem();
                if (cp != null) {
                    cpOrder = cp;
                    showCpInfo();
                }
                break;
            case 3:
            case 6:
                TXOrderItemBean tx = JsonUtil.fromJson(String.valueOf(response.getBody()),
                        TXOrderItemBean.class);
                if (tx != null) {
                    txOrder = tx;
                    showTxInfo();
                }
                break;
        }
    }
}
