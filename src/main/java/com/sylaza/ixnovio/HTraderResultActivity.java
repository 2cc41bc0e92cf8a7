/*
 * Shows the outcome of a recharge, withdrawal or purchase, with a paged product list below it.
 * initData reads the trade type and amount from the launching intent, and initView fills the
 * header and starts task 256 for page one. A pull-down issues task 257, and reaching the last item
 * issues task 258 for the next page. onTaskLoading fills the one shared list request for each task
 * id, and onTaskFinish merges the returned page into productList; nextPage and lastPage carry the
 * paging state between the tasks. Back, the left title button and the right title button all leave
 * through navigateBack.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylaza.ixnovio.adapter.ProductListAdapter;
import com.sylaza.ixnovio.beans.ProductItemBean;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.beans.pagebean.ProductPageBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.IntentUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.ixnovio.ui.views.pulltorefresh.PullToRefreshBase;
import com.ixnovio.ui.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class HTraderResultActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private String traderAmount;
    /**
     * Trade kind from the intent: 0 is recharge, 1 withdrawal and 2 purchase. It defaults to 0
     * when the extra is absent.
     */
    private int traderType;
    private PullToRefreshListView resultListView;
    private ProductListAdapter<ProductItemBean> adapter;

    /**
     * Backing list shared with the adapter. It is changed in place so that notifyDataSetChanged
     * picks up the new rows.
     */
    private ArrayList<ProductItemBean> productList = new ArrayList<ProductItemBean>();
    /**
     * Paging state: lastPage comes from the last non-empty page returned, and nextPage is the page
     * number that task 258 sends.
     */
    private boolean lastPage = false;
    /**
     * Both filters are sent as the string "-1" in every request, and nothing in this class changes
     * them.
     */
    private int productType = -1;
    private int productInvestTermType = -1;
    private int nextPage = 1;

    /**
     * One request object serves all three list tasks; onTaskLoading clears and refills its params
     * each time.
     */
    private final RequestBean productListRequest = new RequestBean(
            "https://203.0.113.10:8443/hl-service/product/productIndexList.do", HttpMethod.POST);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.act_trader_result);
        setRightDrawable(R.drawable.ic_action_home);
    }

    @Override
    protected void initData() {
        traderAmount = getIntent().getStringExtra("TraderAmount");
        traderType = getIntent().getIntExtra("TraderType", 0);
        // Any other type leaves the title unset.
        if (traderType == 0) {
            setHTitle(R.string.recharge);
        } else if (traderType == 1) {
            setHTitle(R.string.widthdrawal);
        } else if (traderType == 2) {
            setHTitle(R.string.cp_buy);
        }
    }

    @Override
    protected void initView() {

        TextView tvHint = (TextView) getViewById(R.id.tv_hint);
        TextView tvTitle = (TextView) getViewById(R.id.tv_title);
        TextView tvAmount = (TextView) getViewById(R.id.tv_amount);
        tvAmount.setText(traderAmount + "元");

        // Only types 0 and 1 set a hint and a title here, so type 2 shows just the amount and the
        // list.
        if (traderType == 0) {
            getViewById(R.id.tv_cz_hint).setVisibility(View.VISIBLE);
            tvHint.setText(R.string.recharge_complete);
            tvTitle.setText(R.string.recharge_amount);
        } else if (traderType == 1) {
            getViewById(R.id.tv_tx_hint).setVisibility(View.VISIBLE);
            tvHint.setText(R.string.widthdrawal_complete_hint1);
            tvTitle.setText(R.string.widthdrawal_amount);
        }

        adapter = new ProductListAdapter<ProductItemBean>(context, productList);
        resultListView = (PullToRefreshListView) getViewById(R.id.presult_listview);
        setPullRefreshView(resultListView);
        resultListView.setOnItemClickListener(this);
        resultListView.setOnRefreshListener(this);
        resultListView.setOnLastItemVisibleListener(this);
        resultListView.setAdapter(adapter);
        // Initial load of page one; onTaskLoading shows how each task id maps to a page.
        newTask(256);
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        navigateBack();
    }

    @Override
    public void onLeftClick(View v) {
        navigateBack();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is routed to navigateBack, and false is returned so the key is not reported as
        // consumed. Every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
        } else {
            return super.onKeyUp(keyCode, event);
        }
        return false;
    }

    private void navigateBack() {
        String className = getIntent().getStringExtra("ClassName");

        // With no ClassName extra the user goes to MainActivity. Any non-empty value sends them to
        // HTraderProductPay1Activity instead, and both paths go through startActivityClearTop.
        if (TextUtils.isEmpty(className)) {
            IntentUtils.startActivityClearTop(HTraderResultActivity.this,
                    MainActivity.class);
        } else {
            IntentUtils.startActivityClearTop(this,
                    HTraderProductPay1Activity.class);
        }
    }

    @Override
    public Object onTaskLoading(int taskId) {
        // Params are rebuilt from scratch so that a page number from an earlier task never carries
        // over.
        productListRequest.clearParams();
        productListRequest.addParams("productType", productType + "");
        productListRequest.addParams("productInvestTermType",
                productInvestTermType + "");
        productListRequest.addParams("pageSize", "10");

        // Tasks 256 (first load) and 257 (pull-down) always ask for page 1. Task 258 asks for
        // nextPage, which is 2 right after a first load.
        switch (taskId) {
        case 256:
        case 257:
            productListRequest.addParams("pageNo", "1");
            break;

        case 258:
            productListRequest.addParams("pageNo",
                    String.valueOf(this.nextPage));
            break;
        }

        return this.request(productListRequest);
    }

    @Override
    public void onTaskFinish(int taskId, Object result) {
        super.onTaskFinish(taskId, result);
        // The refresh indicator is stopped before the response is checked, so it also stops on
        // errors.
        this.resultListView.onRefreshComplete();
        ApiResponse res = new ApiResponse(result);
        switch (taskId) {
        default:
            if (res.isOk() || taskId == 259) {
                ProductPageBean productPage = res.getProductPage();

                // An empty or missing page leaves the list, lastPage and nextPage all unchanged.
                if (productPage != null && productPage.getProductList() != null
                        && productPage.getProductList().size() > 0) {
                    lastPage = productPage.isLastPage();

                    switch (taskId) {
                    case 256:
                    case 257:
                        // A fresh page 1 replaces the whole list and points the next load at page
                        // 2.
                        nextPage = 2;
                        productList.clear();
                        break;

                    case 258:
                        // The next page follows the server's current page: currentPage 3 gives
                        // nextPage 4. On the last page nextPage stays as it is, and
                        // onLastItemVisible stops asking for more.
                        if (!lastPage) {
                            nextPage = productPage.getCurrentPage() + 1;
                        }
                        break;
                    }

                    productList.addAll(productPage.getProductList());
                    adapter.notifyDataSetChanged();
                }
            } else {
                ToastUtils.showMessage(res.getMessage());
            }
            break;
        }
    }

    @Override
    public final void onLastItemVisible() {
        if (!lastPage) {
            newTask(258);
        }
    }

    @Override
    public final void onPullDownToRefresh() {
        newTask(257);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // An id of -1 or less is ignored. Any other id is used as the index into productList, so
        // it must match the adapter's item order.
        if (id > -1) {
            Intent i = new Intent(context, HTraderProductInfoActivity.class);
            i.putExtra("ProductItemBean", productList.get((int) id));
            i.putExtra("chongzhi", 1);
            startActivity(i);
        }
    }

}
