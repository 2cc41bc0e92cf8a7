/*
 * Runs the first step of a withdrawal. It shows the balance and the saved bank card, collects the
 * amount, region, branch and pay password, and checks for maintenance before it submits. onCreate
 * fires task 260 (bank maintenance) and task 259 (system upgrade). Pressing Next validates the
 * form, fires 259 again and sets submitPending, and onTaskFinish then fires 256 (the first
 * withdrawal call) unless an upgrade is reported. When 256 succeeds, the region and branch are
 * cached under the card number and step two opens with the filled request bean and the chosen
 * region. withdrawalAllowed and MainActivity.reviewMode carry the upgrade state to step two and to
 * the region picker.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylaza.ixnovio.beans.ProvinceCityItemBean;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.IntentUtils;
import com.sylaza.ixnovio.util.StringUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.HInputMenu;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.sylaza.ixnovio.app.UserSession;
import com.ixnovio.library.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 提现第一步
 */
public class HTraderWithdrawal1Activity extends BaseActivity implements
        View.OnClickListener {


    /**
     * Its text is both validated in onClick and sent as enchashOrderAmount.
     */
    HInputMenu amountInput;
    private HInputMenu payPasswordInput;
    private TextView provinceCityView;
    private HInputMenu branchInput;
    /**
     * Holds 1 while a validated submit waits for the second upgrade check. It goes back to 0
     * before task 256 is fired, and also whenever task 260 loads.
     */
    private int submitPending;
    /**
     * The region comes from the cache or from the picker. All four of these values are written
     * back to the cache and passed to step two.
     */
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    /**
     * Built by updateBranchText; the typed branch name is appended to it for step two.
     */
    private String branchBankPrefix;
    /**
     * Set to false only when the user's bank is listed as under maintenance; after that the region
     * picker stays closed.
     */
    private boolean inputsEditable = true;

    /**
     * Shared static flag: it is cleared whenever a system upgrade is reported and set again when a
     * check reports none, and step two closes at once while it is false.
     */
    public static boolean withdrawalAllowed = true; //为false时提现第二步页面直接关闭

    /**
     * Submitted as task 256. The same object, with its params, is then handed to step two in the
     * intent.
     */
    private RequestBean enchashFirstRequest = new RequestBean(
            "https://203.0.113.10:8443/hl-service/enchash/accEnchashFirst.do", HttpMethod.POST);

    /**
     * Queried as task 260 for the list of banks under maintenance.
     */
    private RequestBean payMaintainRequest = new RequestBean(
            "https://203.0.113.10:8443/hl-service/maintain/getNewPayMaintainInfo.do", HttpMethod.POST);

    /**
     * Queried as task 259. A success response means an upgrade window is scheduled.
     */
    private RequestBean maintainRequest = new RequestBean(
            "http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.act_trader_withdrawal1);
        setHTitle(R.string.widthdrawal);
        newTask(260);//获取维护中的银行
        // reviewMode is reset before the check, so a value left over from an earlier visit does
        // not block the form; the finish of task 259 sets it again if needed.
        MainActivity.reviewMode = false;
        newTask(259);//获取升级时间
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        amountInput = (HInputMenu) getViewById(R.id.him_recharge_amount);//提现金额
        provinceCityView = (TextView) getViewById(R.id.tv_province_city);//地区
        branchInput = (HInputMenu) getViewById(R.id.him_bank_branch); //支行
        payPasswordInput = (HInputMenu) getViewById(R.id.him_pay_pwd);
        TextView widthdrawalHintText = (TextView) getViewById(R.id.tv_widthdrawal_hint);
        // The hint is filled with the balance and a fixed limit text. Two parts are then coloured:
        // from just after the first ':' up to the first '元', and from just after the first '为' up
        // to, but not including, the last character.
        String content = String.format(
                ResourceUtil.getString(context, R.string.widthdrawal_hint),
                UserSession.getAccBalance(), "5万");
        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        int from = content.indexOf(":") + 1;
        int to = content.indexOf("元");
        sb.setSpan(
                new ForegroundColorSpan(ResourceUtil.getColor(context, R.color.app_color_org)),
                from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        from = content.indexOf("为") + 1;
        to = content.length() - 1;
        sb.setSpan(
                new ForegroundColorSpan(ResourceUtil.getColor(context, R.color.app_color_org)),
                from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        widthdrawalHintText.setText(sb);
        // Bank details are shown only when both the bank name and the card number are known. The
        // card number is also the key under which the region is cached.
        if (!TextUtils.isEmpty(UserSession.getBankName())
                && !TextUtils.isEmpty(UserSession.getBankcardNo())) {
            getViewById(R.id.tv_bank_choose).setVisibility(View.VISIBLE);
            ((TextView) getViewById(R.id.tv_bank_choose)).setText(
                    UserSession.getBankName() + "\n" + UserSession.getBankcardNo());
            String branchBank = UserSession.readStoredValue(UserSession.getBankcardNo());
            // The cache holds provinceName#provinceId#cityName#cityId#branch. "A#1#B#2#X" restores
            // all five fields, while "A#1#B#2#" splits into only four parts because split drops
            // trailing empty strings, so the branch field stays empty.
            if (!TextUtils.isEmpty(branchBank) && branchBank.contains("#")) {
                String branchBankArray[] = branchBank.split("#");
                if (branchBankArray != null && branchBankArray.length >= 4 && !TextUtils.isEmpty(branchBankArray[0]) && !TextUtils.isEmpty(branchBankArray[2])) {
                    //默认值
                    provinceName = branchBankArray[0];
                    provinceId = branchBankArray[1];
                    cityName = branchBankArray[2];
                    cityId = branchBankArray[3];
                    if (branchBankArray.length == 5) {
                        branchInput.setText(branchBankArray[4]);
                    }
                    updateBranchText();
                }
            }
        }
        // Next starts disabled on a zero balance, and the text watcher receives the same balance.
        double balance = Double.parseDouble(UserSession.getAccBalance());
        getViewById(R.id.btn_next).setEnabled(balance != 0);
        this.amountInput.getInput().addTextChangedListener(new Withdrawal1TextWatcher(this, balance));
    }

    private void updateBranchText() {
        // When province and city match, ignoring case, only the province is shown and the city is
        // left out of the prefix.
        if (provinceName.equalsIgnoreCase(cityName)) {
            provinceCityView.setText(provinceName);
            branchBankPrefix = new StringBuilder(provinceName).append("分行")
                    .toString();
        } else {
            provinceCityView.setText(provinceName + cityName);
            branchBankPrefix = new StringBuilder(provinceName).append(cityName)
                    .append("分行").toString();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                String textError = null;
                String traderAmount = this.amountInput.getText();
                // The checks run in order and the first failure wins: empty or a lone '.', not
                // above 0, above 50000 (50000 itself passes), no region, no password, then a
                // password under 6 characters.
                if (TextUtils.isEmpty(traderAmount) || ".".equals(traderAmount)) {
                    textError = "请输入提现金额";
                } else if (Double.parseDouble(traderAmount) <= 0) {
                    textError = "提现金额应大于0.00元";
                } else if (Double.parseDouble(traderAmount) > 50000) {
                    textError = "每日提现最大金额为5万元";
                } else if (TextUtils.isEmpty(this.provinceCityView.getText().toString())
                        || this.provinceCityView.getText().toString() == null) { // 省市
                    textError = "请选择发卡城市";
                } else if (TextUtils
                        .isEmpty(this.payPasswordInput.getText())) {
                    textError = "请输入支付密码";
                } else if (payPasswordInput.getText().length() < 6) {
                    textError = "支付密码长度为6位";
                }

                // A valid form is not submitted at once. The upgrade check runs again, and its
                // finish fires task 256 while submitPending is 1.
                if (TextUtils.isEmpty(textError)) {
                    newTask(259);//系统维护信息查询(第二次)
                    submitPending = 1;
                } else {
                    ToastUtils.showMessage(textError);
                }
                break;
            case R.id.rly_province_city:// 省市
                // The picker stays closed during bank maintenance or an upgrade.
                if (this.inputsEditable && !MainActivity.reviewMode) {
                    IntentUtils.startActivity(HTraderWithdrawal1Activity.this,
                            HProvinceListActivity.class);
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents carrying FLAG_ACTIVITY_CLEAR_TOP are read. Both the Province and the City
        // extra must be present, or the current region is kept.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            if (intent != null) {
                ProvinceCityItemBean city = (ProvinceCityItemBean) intent
                        .getSerializableExtra("City");
                ProvinceCityItemBean province = (ProvinceCityItemBean) intent
                        .getSerializableExtra("Province");
                if (province != null && city != null) {
                    this.provinceId = province.getProvinceId();
                    this.provinceName = province.getProvinceName();
                    this.cityId = city.getCityId();
                    this.cityName = city.getCityName();
                    updateBranchText();
                }
            }
        }
    }

    @Override
    public void onTaskStart(int taskId) {
        super.onTaskStart(taskId);
        this.showLoading();
    }

    @Override
    public Object onTaskLoading(int taskId) {
        // The withdrawal params, with the pay password passed through StringUtils.encryptRsa, are
        // rebuilt for every task id. The bean handed to step two therefore holds the values read
        // when task 256 loaded.
        enchashFirstRequest.clearParams();
        enchashFirstRequest.addParams("payPass",
                StringUtils.encryptRsa(payPasswordInput.getText()));
        enchashFirstRequest.addParams("enchashOrderAmount",
                amountInput.getText());
        Object result;
        if (taskId == 259) {
            result = request(maintainRequest);
        } else if (taskId == 260) {
            // Loading task 260 cancels any pending submit.
            submitPending = 0;
            result = request(payMaintainRequest);
        } else {
            result = request(enchashFirstRequest);
        }
        return result;
    }

    @Override
    public void onTaskFinish(int taskId, Object result) {
        super.onTaskFinish(taskId, result);
        ApiResponse res = new ApiResponse(result);

        // A failed 256 ends here. A message containing 冻结 opens the call dialog, and any other
        // message is shown as a toast; nothing is cached and step two does not open.
        if (taskId == 256 && !res.isOk()) {
            if (res.getMessage().contains("冻结")) {
                PayAlertDialog callDialog = PayAlertDialog
                        .create(this);
                callDialog.showCallLayout();
                callDialog.setContentAndTime(res.getMessage(), "");
                if (!callDialog.isShowing()) {
                    callDialog.show();
                }
            } else {
                ToastUtils.showMessage(res.getMessage());
            }
            return;
        }

        // A successful 256 while logged in caches the region and opens step two. When logged out,
        // nothing happens.
        if (UserSession.isLoggedIn() && taskId == 256) {
            if (!TextUtils.isEmpty(UserSession.getBankName())
                    && !TextUtils.isEmpty(UserSession.getBankcardNo())) {
                // StringBuilder writes null fields as "null", so the cached string always keeps
                // its five '#'-separated fields.
                UserSession.writeStoredValue(UserSession.getBankcardNo(), new StringBuilder(String.valueOf(provinceName))
                        .append("#").append(provinceId).append("#")
                        .append(cityName).append("#").append(cityId)
                        .append("#").append(branchInput.getText())
                        .toString()); // 缓存支行分行信息到本地
            }

            Intent intent = new Intent(HTraderWithdrawal1Activity.this, HTraderWithdrawal2Activity.class);
            intent.putExtra("RequestBean", enchashFirstRequest);
            intent.putExtra("TraderAmount", amountInput.getText());
            intent.putExtra("provinceId", provinceId);
            intent.putExtra("provinceName", provinceName);
            intent.putExtra("cityId", cityId);
            intent.putExtra("cityName", cityName);
            String bankBranchInput = TextUtils.isEmpty(branchInput.getText()) ? "" : branchInput.getText();
            // The branch name sent on is branchBankPrefix followed by the typed branch, or by
            // nothing when the branch field is empty.
            intent.putExtra("branchBankName", new StringBuilder(
                    String.valueOf(branchBankPrefix)).append(bankBranchInput).toString());
            startActivity(intent);
        }
        // Success on 259 means an upgrade is scheduled. The flags are set, the window and its
        // content are shown and the form is locked, and any pending submit is dropped because the
        // else branch below is skipped.
        if (taskId == 259 && res.isOk()) {
            withdrawalAllowed = false;
            MainActivity.reviewMode = true;

            PayAlertDialog sysDialog = PayAlertDialog
                    .create(this);
            sysDialog.showSystemUpdate();
            sysDialog.setContentAndTime(PayAlertDialog.formatTime(res
                    .getString("operationStartTime")) + " 至 "
                    + PayAlertDialog.formatTime(res
                    .getString("operationEndTime")), res
                    .getString("operationContent"));
            if (!sysDialog.isShowing()) {
                sysDialog.show();
            }

            lockForm(1);// 系统升级
        } else {
            // This branch runs after every other finish, including 256 and 260, but it only acts
            // while a submit is pending.
            switch (submitPending) {
                case 1:
                    submitPending = 0;
                    newTask(256);
                    break;
            }
        }

        // A failed 259 means there is no upgrade, which lets step two open and the region picker
        // work again.
        if (taskId == 259 && !res.isOk()) {
            withdrawalAllowed = true;
            MainActivity.reviewMode = false;
        }
        if (taskId == 260) {
            if (res.isOk()) {
                String operationBanks = res.getString("operationBanks");
                // operationBanks is a comma-separated list of bank codes. The form is locked if
                // the user's bank code is in it, and unlocked only when the last entry is reached,
                // no earlier entry matched and no upgrade is on; Next stays off on a zero balance.
                String bankCodes[] = operationBanks.split(",");
                // An empty operationBanks splits into one empty entry, so the loop still runs once
                // and reaches the last index.
                for (int i = 0; i < bankCodes.length; i++) {
                    if (bankCodes[i].equals(UserSession.getBankCode())) {
                        inputsEditable = false;
                        lockForm(0);//银行维护
                        TextView messagetime = (TextView) findViewById(R.id.messagetime);
                        // The maintenance window is shown as two formatted times joined by 至.
                        messagetime.setText(formatTime(res.getString("operationStartTime")) + " 至 " + formatTime(res.getString("operationEndTime")));
                        TextView messagecontent = (TextView) findViewById(R.id.messagecontent);
                        messagecontent.setText(res.getString("operationContent"));
                    } else {
                        if (i == bankCodes.length - 1 && inputsEditable && !MainActivity.reviewMode) {
                            Button nextBtn = (Button) findViewById(R.id.btn_next);
                            nextBtn.setEnabled(Double.parseDouble(UserSession.getAccBalance()) != 0);
                            nextBtn.setText("下一步");
                            findViewById(R.id.btn_comp).setVisibility(View.GONE);
                            amountInput.setInputEnabled(true);
                            branchInput.setInputEnabled(true);
                            payPasswordInput.setInputEnabled(true);
                            findViewById(R.id.contentsystemupdate).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    private static String formatTime(String time){
        // time must be epoch milliseconds as a decimal string, or Long.parseLong throws
        // NumberFormatException. The date is formatted in the device's default time zone.
        long millis = Long.parseLong(time);
        return (new SimpleDateFormat("yyyy年MM月dd日 HH:mm")).format(new Date(millis));
    }

    private void lockForm(int reason) {
        // Reason 0 (bank maintenance) also relabels Next and shows the maintenance panel and
        // btn_comp. Any other reason only disables Next and the three inputs, and leaves
        // reviewMode to keep the picker closed.
        if (reason == 0) {//银行维护
            Button nextBtn = (Button) findViewById(R.id.btn_next);
            nextBtn.setEnabled(false);
            nextBtn.setText("派派正与银行握手中");
            findViewById(R.id.btn_comp).setVisibility(View.VISIBLE);
            amountInput.setInputEnabled(false);
            branchInput.setInputEnabled(false);
            payPasswordInput.setInputEnabled(false);
            findViewById(R.id.contentsystemupdate).setVisibility(View.VISIBLE);
        } else {//系统升级
            ((Button) findViewById(R.id.btn_next)).setEnabled(false);
            amountInput.setInputEnabled(false);
            branchInput.setInputEnabled(false);
            payPasswordInput.setInputEnabled(false);
        }
    }
}
