/*
 * Account tab: shows the logged-in user's balances and points from the cached account. A five-item
 * grid, plus history and points links, open other screens, and logged-out users are sent to login.
 * On each resume, onRefresh either redraws from cache or starts the maintenance check (task 259)
 * with pendingTask 1, when logged in, needRefresh is set and the network is connected.
 * onTaskFinish starts the account-list task 256 only if that check's response is not OK. An OK 256
 * response saves the user and account through UserSession and redraws, or switches MainActivity to
 * its first tab when logoutIfDisabled returns true.
 */
package com.sylaza.ixnovio.fragments;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.sylaza.ixnovio.HInvestmentListActivity;
import com.sylaza.ixnovio.HTraderHistoryListActivity;
import com.sylaza.ixnovio.HTraderRechargeActivity;
import com.sylaza.ixnovio.HTraderWithdrawal1Activity;
import com.sylaza.ixnovio.HUserBankCardManageActivity;
import com.sylaza.ixnovio.HUserLoginActivity;
import com.sylaza.ixnovio.HWebActivity;
import com.sylaza.ixnovio.MainActivity;
import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.adapter.AccountGridAdapter;
import com.sylaza.ixnovio.app.HApplication;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.AccountBean;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.beans.UserBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.IntentUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.ixnovio.library.json.JsonUtil;
import com.ixnovio.library.util.NetworkUtil;
import com.ixnovio.library.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentTab3 extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Static switch: while false, onRefresh only redraws cached values and sends no request.
     */
    public static boolean needRefresh = true;
    private TextView amountView;//总额
    private TextView financeView;//理财金额
    private TextView yesterdayIncomeView;//昨日收益
    private TextView totalIncomeView;//收益总计
    private TextView expectProfitView;//预期收益
    private TextView balanceView;//可用余额
    private TextView pointsView;//积分

    private GridView menuGrid;//菜单
    private AccountGridAdapter<String> menuAdapter;//菜单adapter

    private final RequestBean accountListRequest = new RequestBean("https://203.0.113.10:8443/hl-service/account/accList.do", HttpMethod.POST);
    private RequestBean maintainRequest = new RequestBean("http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);
    private RequestBean profitDetailRequest = new RequestBean("https://203.0.113.10:8443/hl-service/product/getTotalProfitDetail.do", HttpMethod.POST);

    @Override
    protected final int getLayoutId() {
        return R.layout.layout_fragment_tab3;
    }
    @Override
    protected final void initViews(View view) {
        menuGrid = (GridView) view.findViewById(R.id.gv_gridview);
        amountView = (TextView) view.findViewById(R.id.tv_amount);
        financeView = (TextView) view.findViewById(R.id.tv_finance);
        yesterdayIncomeView = (TextView) view.findViewById(R.id.tv_yesterday);
        totalIncomeView = (TextView) view.findViewById(R.id.tv_all);
        expectProfitView = (TextView) view.findViewById(R.id.tv_yqsy);
        balanceView = (TextView) view.findViewById(R.id.tv_balance);
        pointsView = (TextView) view.findViewById(R.id.tv_jifen);

        view.findViewById(R.id.tv_history).setOnClickListener(this);
        view.findViewById(R.id.rly_jifen).setOnClickListener(this);
        view.findViewById(R.id.tv_all).setOnClickListener(this);

        // Item order sets the positions handled in onItemClick: 0 recharge, 1 withdrawal, 2
        // investments, 3 bill page, 4 points page.
        List<String> menuList = new ArrayList<String>();
		menuList.add("充值");
		menuList.add("提现");
		menuList.add("我的投资");
		menuList.add("账单");
        menuList.add("积分");
        menuAdapter = new AccountGridAdapter<String>(context, menuList);
        menuGrid.setAdapter(menuAdapter);
        menuGrid.setOnItemClickListener(this);
        // Fills the views from cache at once, before any request has finished.
        refreshAccountViews();
    }
    @Override
    protected final void initData() {    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every grid item requires login.
        if (!UserSession.isLoggedIn()) {
            IntentUtils.startActivity(context, HUserLoginActivity.class);
            return;
        } else if (!UserSession.isVerified() || (UserSession.isVerified() && TextUtils.isEmpty(HApplication.getCurrentUser().getBankcardId())
                || HApplication.getCurrentUser().getBankcardId().equalsIgnoreCase("0"))) {
            // Users who are unverified, or whose bank card id is empty or "0" in any case, are
            // sent to bank card management for positions 0 and 1 only; positions 2 to 4 go on as
            // usual.
            if (position < 2) {
                IntentUtils.startActivityWithSource(context, HUserBankCardManageActivity.class);
                return;
            }
        }
        if (position == 0) {
            IntentUtils.startActivity(context, HTraderRechargeActivity.class);
        } else if(position ==1){
            IntentUtils.startActivity(context, HTraderWithdrawal1Activity.class);
        } else if (position==2) {
            IntentUtils.startActivity(context, HInvestmentListActivity.class);
        } else if (position == 4) {
            if (!UserSession.isLoggedIn()) {
                IntentUtils.startActivity(context, HUserLoginActivity.class);
            }else {
                Intent intent = new Intent(context, HWebActivity.class);
                intent.putExtra("showShare", false);
                intent.putExtra("jifen", true);
                // The points page URL carries the session's userId and accId as query parameters.
                intent.putExtra("url", "https://203.0.113.10:8198/plugin.php?id=tzpintegral&mod=list&catid=1".concat("&userId=")
                        .concat(UserSession.getUserId()).concat("&accId=").concat(UserSession.getAccId()));
                intent.putExtra("title", ResourceUtil.getString(context, R.string.tab3_my_jifen));
                context.startActivity(intent);
            }
        } else if (position == 3) {
            // The bill page opens HWebActivity with the bill flag and no url extra.
            Intent intent = new Intent(context, HWebActivity.class);
            intent.putExtra("showShare", false);
            intent.putExtra("bill", true);
            context.startActivity(intent);
        }
    }


    /**
     * Does nothing until initViews has bound amountView. When logged out or with no cached account
     * it shows zeros. Otherwise each empty field falls back to 0.00: an empty total amount shows
     * as ¥ 0.00, and an empty points balance as 0 followed by 分.
     */
    private void refreshAccountViews() {
        if (amountView != null) {
            AccountBean account = HApplication.getAccount();
            if (!UserSession.isLoggedIn() || account == null) {
                amountView.setText("¥ 0.00");
                financeView.setText("0.00");
                yesterdayIncomeView.setText("0.00");
                totalIncomeView.setText("0.00");
                expectProfitView.setText("0.00");
                balanceView.setText("0.00");
                pointsView.setText("0分");
            } else {
                totalIncomeView.setText(TextUtils.isEmpty(account.getTotalIncome()) ? "0.00" : account.getTotalIncome());
                amountView.setText("¥ " + (TextUtils.isEmpty(account.getTotalAmount()) ? "0.00" : account.getTotalAmount()));
                financeView.setText(TextUtils.isEmpty(account.getFinaceAmount()) ? "0.00" : account.getFinaceAmount());
                yesterdayIncomeView.setText(TextUtils.isEmpty(account.getYesterdayIncome()) ? "0.00" : account.getYesterdayIncome());
                expectProfitView.setText(TextUtils.isEmpty(account.getExpectProfit()) ? "0.00" : account.getExpectProfit());
                balanceView.setText(TextUtils.isEmpty(account.getAccBalance()) ? "0.00" : account.getAccBalance());
                pointsView.setText((TextUtils.isEmpty(account.getInteBalance()) ? "0" : account.getInteBalance()) + "分");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both links require login; the points link opens the same web page as grid position 4.
        switch (v.getId()) {
            case R.id.tv_history://历史交易
                if (UserSession.isLoggedIn())
                    IntentUtils.startActivity(context, HTraderHistoryListActivity.class);
                else
                    IntentUtils.startActivity(context, HUserLoginActivity.class);
                break;
            case R.id.rly_jifen:// 积分
                if (!UserSession.isLoggedIn()) {
                    IntentUtils.startActivity(context, HUserLoginActivity.class);
                }else {
                    Intent intent = new Intent(context, HWebActivity.class);
                    intent.putExtra("showShare", false);
                    intent.putExtra("jifen", true);
                    intent.putExtra("url", "https://203.0.113.10:8198/plugin.php?id=tzpintegral&mod=list&catid=1".concat("&userId=")
                            .concat(UserSession.getUserId()).concat("&accId=").concat(UserSession.getAccId()));
                    intent.putExtra("title", ResourceUtil.getString(context, R.string.tab3_my_jifen));
                    context.startActivity(intent);
                }
                break;
        }
    }


    @Override
    public final void onResume() {
        super.onResume();
        // Every resume reruns onRefresh, so coming back from the screens opened here redraws the
        // balances.
        onRefresh();
    }

    /**
     * 页面更新
     */
    @Override
    public final void onRefresh() {
        // Being logged out, having needRefresh false or having no context each leads to a cache
        // redraw with no request.
        if (!UserSession.isLoggedIn() || !needRefresh || context == null) {
            refreshAccountViews();
        } else if (!NetworkUtil.isConnected(context)) {
            // Offline, only a toast is shown and the views keep their current text.
            ToastUtils.showToastRes(R.string.http_no_net);
        } else {
            startTask(259);
            // Read in onTaskFinish, where pendingTask 1 starts the account-list task after the
            // maintenance check.
            pendingTask=1;
        }
    }

    /**
     * 0 means nothing is pending; 1 starts task 256 and 2 starts task 258 when a maintenance check
     * finishes without an OK response.
     */
    private int pendingTask;
    @Override
    public Object onTaskLoading(int taskId) {
        // The profit-detail params (session ids, page 1, size 10) are rebuilt on every call, even
        // when another request is sent; accountListRequest goes out with no params.
        accountListRequest.clearParams();
        profitDetailRequest.clearParams();
        profitDetailRequest.addParams("accId", UserSession.getAccId());
        profitDetailRequest.addParams("userId", UserSession.getUserId());
        profitDetailRequest.addParams("pageNo", "1");
        profitDetailRequest.addParams("pageSize", "10");
        if (taskId == 259) {
            return sendRequest(maintainRequest);
        } else if (taskId == 256) {
            return sendRequest(accountListRequest);
        } else {
            return sendRequest(profitDetailRequest);
        }
    }

    @Override
    public void onTaskFinish(int taskId, Object result) {
        super.onTaskFinish(taskId, result);
        ApiResponse response = new ApiResponse(result);
        // User and account are saved only for an OK account-list response while the user is still
        // logged in.
        if (response.isOk() && UserSession.isLoggedIn() && taskId == 256) {
            UserSession.saveUser(JsonUtil.fromJson(response.getString("user"), UserBean.class));
            UserSession.saveAccount(JsonUtil.fromJson(response.getString("account"), AccountBean.class));

            // This early return skips the redraw and the review-mode and pending-task handling
            // below.
            if (UserSession.logoutIfDisabled() && context != null) {
                ((MainActivity) context).selectFirstTab();
                return;
            }
            refreshAccountViews();
        }

        // Same rule as the product tab: an OK maintenance response sets review mode and leaves
        // pendingTask as it is. Any other finish clears review mode and starts the pending task
        // after resetting it to 0.
        if (taskId == 259 && response.isOk()) {
            MainActivity.reviewMode = true;
        } else {
            MainActivity.reviewMode = false;
            // 执行等待中的加载任务
            switch (pendingTask) {
                case 1:
                    pendingTask=0;
                    startTask(256);
                    break;
                case 2:
                    pendingTask=0;
                    startTask(258);
                    break;
            }
        }
        if (taskId == 259 && !response.isOk()) {
            MainActivity.reviewMode = false;
        }
    }

}
