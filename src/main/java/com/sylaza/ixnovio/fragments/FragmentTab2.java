/*
 * Product list tab: fetches pages of products filtered by product type and investment term, fills
 * a pull-to-refresh list with them, and opens a product's detail activity on tap. Every load path
 * (first show, pull-down, reaching the last item) first starts task 259, a maintenance-info
 * request, and records in pendingLoadType which load should follow. onTaskFinish starts that load
 * only when task 259's response is not OK; an OK response sets MainActivity.reviewMode instead. In
 * onTaskLoading, tasks 256 and 257 ask for page 1 and task 258 asks for page nextPage. initViews
 * also wires listeners for the type and term radio buttons and their two pick lists.
 */
package com.sylaza.ixnovio.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.sylaza.ixnovio.HTraderProductInfoActivity;
import com.sylaza.ixnovio.MainActivity;
import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.adapter.ProductListAdapter;
import com.sylaza.ixnovio.adapter.TextSelectAdapter;
import com.sylaza.ixnovio.beans.ProductItemBean;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.beans.pagebean.ProductPageBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.ToastUtils;
import com.ixnovio.library.util.CollectionUtil;
import com.ixnovio.ui.views.pulltorefresh.PullToRefreshBase;
import com.ixnovio.ui.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;

public class FragmentTab2 extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    private ProductListAdapter<ProductItemBean> productAdapter;
    private PullToRefreshListView pullListView;

    private ArrayList<ProductItemBean> products = new ArrayList<ProductItemBean>();

    /**
     * Static, so every FragmentTab2 instance shares it; it holds one state per entry of products,
     * in the same order, appended in onTaskFinish.
     */
    public static ArrayList<Integer> productStates = new ArrayList<Integer>();// 存放所有的产品状态

    final String[] productTypeNames = {"全部", "投资派"};
    final String[] termNames = {"全部", "30天内", "1~3个月内", "3~6个月内", "6~12个月内", "12个月及以上"};
    /**
     * Page number sent by a load-more (258) request; it becomes 2 after a page-1 load and the
     * server's current page plus one after each load-more that is not the last.
     */
    int nextPage = 1;
    boolean lastPage = false;

    private int productType = -1;// 默认获取全部
    /**
     * Static, so the term filter carries across instances; it is sent as productInvestTermType on
     * every product request.
     */
    public static int investTermType = -1;// 默认获取全部
    private final RequestBean productListRequest = new RequestBean("https://203.0.113.10:8443/hl-service/product/productIndexList.do", HttpMethod.POST);
    private RequestBean maintainRequest = new RequestBean("http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);
    private View rootView;

    /**
     * Starts the maintenance check (task 259) on the given tab; which load follows depends on
     * pendingLoadType when that task finishes.
     */
    static void checkMaintenance(FragmentTab2 tab) {
        tab.startTask(259);
    }

    /**
     * Marks a normal load (task 256) to run after the next maintenance check that finishes without
     * an OK response.
     */
    static void queueReload(FragmentTab2 tab) {
        tab.pendingLoadType = 1;
    }

    /**
     * Makes the next load-more start again from page 1.
     */
    static void resetNextPage(FragmentTab2 tab) {
        tab.nextPage = 1;
    }

    /**
     * Lets onLastItemVisible ask for more pages again.
     */
    static void clearLastPage(FragmentTab2 tab) {
        tab.lastPage = false;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.layout_fragment_tab2;
    }
    @Override
    protected final void initViews(View view) {
        // Kept so onTaskFinish can show or hide the empty-state view.
        this.rootView = view;
        productAdapter = new ProductListAdapter<ProductItemBean>(context, products);

        pullListView = (PullToRefreshListView) view.findViewById(R.id.ptr_listview);
        bindRefreshView(pullListView);
        pullListView.setOnItemClickListener(this);
        pullListView.setOnRefreshListener(this);
        pullListView.setOnLastItemVisibleListener(this);
        pullListView.setAdapter(productAdapter);

        typeRadio = (RadioButton) view.findViewById(R.id.licai_btn1);
        termRadio = (RadioButton) view.findViewById(R.id.licai_btn2);
        popLayout = view.findViewById(R.id.layout_pop);
        TextSelectAdapter typeAdapter = new TextSelectAdapter(context, Arrays.asList(productTypeNames));
        TextSelectAdapter termAdapter = new TextSelectAdapter(context, Arrays.asList(termNames));
        typeListView = (ListView) view.findViewById(R.id.lv_cp_type);
        typeListView.setAdapter(typeAdapter);
        termListView = (ListView) view.findViewById(R.id.lv_cp_term);
        termListView.setAdapter(termAdapter);
        typeRadio.setOnCheckedChangeListener(new TypeCheckedListener(this));
        typeRadio.setOnTouchListener(new TypeTouchListener(this));
        termRadio.setOnCheckedChangeListener(new TermCheckedListener(this));
        termRadio.setOnTouchListener(new TermTouchListener(this));
        popLayout.setOnClickListener(new PopClickListener(this));
        typeListView.setOnItemClickListener(new TypeItemClickListener(this,typeAdapter));
        termListView.setOnItemClickListener(new TermItemClickListener(this,termAdapter));
        // Initial load: the maintenance check runs first, and pendingLoadType 1 starts task 256 if
        // its response is not OK.
        startTask(259);
        pendingLoadType=1;
    }
    @Override
    protected final void initData() {    }
    int pendingLoadType;

    RadioButton typeRadio, termRadio;
    View popLayout;
    ListView typeListView, termListView;

    public final void hidePop() {
        termRadio.setChecked(false);
        typeRadio.setChecked(false);
        popLayout.setVisibility(View.GONE);
    }

    /**
     * isShown is also false when an ancestor of popLayout is hidden, not just when popLayout
     * itself is.
     */
    public final boolean isPopShown(){
        return popLayout.isShown();
    }




    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id, not the position, is used as the index into products, so rows with a negative id
        // open nothing.
        if (id > -1) {
            Intent intent = new Intent(context, HTraderProductInfoActivity.class);
            intent.putExtra("ProductItemBean", products.get((int) id));
            startActivity(intent);
        }
    }

    @Override
    public void onTaskStart(int taskId) {
        super.onTaskStart(taskId);
        // Of the four tasks, only the normal load shows the wait dialog.
        if (taskId == 256) {
            showWaitDialog();
        }
    }

    @Override
    public Object onTaskLoading(int taskId) {
        // The shared request object is cleared and rebuilt on each call. Filters and a page size
        // of 10 go with every product task; task 259 returns early with maintainRequest instead.
        productListRequest.clearParams();
        productListRequest.addParams("productType", productType + "");
        productListRequest.addParams("productInvestTermType", investTermType + "");
        productListRequest.addParams("pageSize", 10 + "");
        switch (taskId) {
            case 256://正常获取
                productListRequest.addParams("pageNo", "1");
                break;
            case 257://下拉刷新
                productListRequest.addParams("pageNo", "1");
                break;
            case 258://加载更多
                productListRequest.addParams("pageNo", nextPage + "");
                break;
            case 259:
                return sendRequest(maintainRequest);
        }
        return sendRequest(productListRequest);
    }

    @Override
    public void onTaskFinish(int taskId, Object result) {
        super.onTaskFinish(taskId, result);
        // Called before the error check, so the pull-down indicator stops even when a request
        // fails.
        pullListView.onRefreshComplete();
        ApiResponse response = new ApiResponse(result);
        // A failed product task shows the server message and stops here. A failed 259 goes on, so
        // its pending load still starts.
        if (!response.isOk() && taskId != 259) {
            ToastUtils.showMessage(response.getMessage());
            return;
        }
        ProductPageBean productPage = response.getProductPage();
        if (taskId == 256 || taskId == 257) {// 重新加载时清空旧列表，筛选无结果时显示为空
            products.clear();
            productStates.clear();
            productAdapter.notifyDataSetChanged();
        }
        if (productPage != null && productPage.getProductList() != null && productPage.getProductList().size() > 0) {
            // Paging state changes only when the page has items; an empty page leaves lastPage and
            // nextPage as they were.
            lastPage = productPage.isLastPage();
            switch (taskId) {
                case 256://正常获取
                case 257://下拉刷新
                    // Page 1 was just fetched, so the next load-more asks for page 2.
                    nextPage = 2;
                    products.clear();
                    productStates.clear();
                    break;
                case 258:// 加载更多
                    // Example: the server reports current page 3, not last, so nextPage becomes 4;
                    // on the last page nextPage is left unchanged.
                    if (!lastPage)
                        nextPage = productPage.getCurrentPage() + 1;
                    break;
            }
            products.addAll(productPage.getProductList());
            // Adds states only for the newly appended products: with 10 states and 20 products,
            // indices 10 through 19 are added.
            for (int i = productStates.size(); i < products.size(); i++) {
                productStates.add(products.get(i).getProductState());// 把数据对应的状态存入
            }
            productAdapter.notifyDataSetChanged();
        }
        // An OK maintenance response turns review mode on and leaves the pending load unstarted.
        // Any other finish, including the product tasks, turns it off and starts the pending load,
        // if any. pendingLoadType is reset to 0 first, so a later finish does not start the load
        // again.
        if (taskId == 259 && response.isOk()) {
            MainActivity.reviewMode = true;
        } else {
            MainActivity.reviewMode = false;
            // 执行等待中的加载任务
            switch (pendingLoadType) {
                case 1:
                    pendingLoadType=0;
                    startTask(256);
                    break;
                case 2:
                    pendingLoadType=0;
                    startTask(258);
                    break;
                case 3:
                    pendingLoadType=0;
                    startTask(257);
                    break;
            }
        }
        if (taskId == 259 && !response.isOk()) {
            MainActivity.reviewMode = false;
        }
        // Runs after every finish that did not return early, so the empty view follows the current
        // list.
        if (CollectionUtil.isEmpty(products)) {
            rootView.findViewById(R.id.rly_empty).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.rly_empty).setVisibility(View.GONE);
        }
    }


    @Override
    public final void onLastItemVisible() {
        // Load-more goes through the maintenance check too; pendingLoadType 2 makes its non-OK
        // result start task 258.
        if (!lastPage) {// 不是最后一页时，加载更多
            startTask(259);
            // Set after startTask and read only in onTaskFinish, so it must be in place before
            // task 259 finishes.
            pendingLoadType=2;
        }
    }

    @Override
    public final void onPullDownToRefresh() {
        // Pull-down refresh: pendingLoadType 3 starts task 257, which reloads page 1 without the
        // wait dialog.
        startTask(259);
        pendingLoadType=3;
    }
}
