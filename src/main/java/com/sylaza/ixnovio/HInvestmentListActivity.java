/*
 * Lists the signed-in user's investment orders in pages, with filters for product and month chosen
 * from two popup lists. On create, one request fetches the filter options through
 * InvestmentListDataCallback, and the maintenance check 259 starts. When the check finishes,
 * either a maintenance dialog is shown or the list task recorded in loadMode runs with the current
 * productId, productMonth and page. Pages merge into orderList, which backs the adapter, and
 * tapping an order opens HInvestmentDetailActivity with that order. While a filter popup is open,
 * the back key and the left button close it instead of leaving the screen.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.sylaza.ixnovio.adapter.InvestmentRecordAdapter;
import com.sylaza.ixnovio.adapter.ProductSelectAdapter;
import com.sylaza.ixnovio.adapter.SingleSelectTextAdapter;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.CPOrderItemBean;
import com.sylaza.ixnovio.beans.ProductItemBean;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.beans.pagebean.CPOrderPageBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.net.NetRequest;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.ixnovio.library.json.JsonUtil;
import com.ixnovio.ui.views.pulltorefresh.PullToRefreshBase;
import com.ixnovio.ui.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class HInvestmentListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView pullRefreshList;

	InvestmentRecordAdapter<CPOrderItemBean> orderAdapter;
	RadioButton productRadio;
	RadioButton monthRadio;
	/**
	 * The list task to run after the maintenance check: 1 is the first load, 2 the next page, 3 a
	 * pull refresh, and 0 means nothing is pending.
	 */
	int loadMode;
	SingleSelectTextAdapter<String> dateAdapter;
	ProductSelectAdapter<ProductItemBean> productAdapter;
	List<CPOrderItemBean> orderList = new ArrayList<CPOrderItemBean>();
	final List<String> dateList = new ArrayList<String>();
	final List<ProductItemBean> productList = new ArrayList<ProductItemBean>();
	ListView dateListView;
	ListView productListView;
	View popLayout;
	/**
	 * Filters sent with every list request; an empty string is the default.
	 */
	String productId = "";
	String productMonth = "";
	int pageNo = 1;
	boolean lastPage = false;

	private final RequestBean orderRequest = new RequestBean(
			"https://203.0.113.10:8443/hl-service/account/myProductList.do", HttpMethod.POST);
	private RequestBean maintainRequest = new RequestBean(
			"http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_investment_list);
		setHTitle(R.string.investment);

		// The filter options request runs alongside the maintenance check, and
		// InvestmentListDataCallback handles its reply.
		NetRequest.sendRequest(context, "https://203.0.113.10:8443/hl-service/account/myProductParamsList.do",
				null, new InvestmentListDataCallback(this));
		newTask(259);
		loadMode = 1;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		orderAdapter = new InvestmentRecordAdapter<CPOrderItemBean>(this,
				orderList);
		pullRefreshList = (PullToRefreshListView) this
				.getViewById(R.id.investment_list);
		setPullRefreshView(pullRefreshList);
		pullRefreshList.setOnItemClickListener(this);
		pullRefreshList.setOnRefreshListener(this);
		pullRefreshList.setOnLastItemVisibleListener(this);
		pullRefreshList.setAdapter(orderAdapter);

		productRadio = (RadioButton) this.getViewById(R.id.btn1);
		monthRadio = (RadioButton) this.getViewById(R.id.btn2);

		productAdapter = new ProductSelectAdapter<ProductItemBean>(context,
				productList);
		productListView = (ListView) this.getViewById(R.id.lv_product);
		productListView.setAdapter(productAdapter);

		dateAdapter = new SingleSelectTextAdapter<String>(context, dateList);
		dateListView = (ListView) this.getViewById(R.id.lv_prodate);
		dateListView.setAdapter(dateAdapter);

		popLayout = this.getViewById(R.id.layout_pop);
		productRadio.setOnCheckedChangeListener(new InvestmentListCheckListener(
				this));
		productRadio
				.setOnTouchListener(new InvestmentListTouchListener(HInvestmentListActivity.this));
		monthRadio.setOnCheckedChangeListener(new InvestmentListSwitchListener(
				this));
		monthRadio.setOnTouchListener(new InvestmentListTouchListener2(this));
		dateListView
				.setOnItemClickListener(new InvestmentListMonthItemListener(this));
		productListView
				.setOnItemClickListener(new InvestmentListProductItemListener(this));
		popLayout.setOnClickListener(new InvestmentListClickListener(this));

	}
	
	/**
	 * Returns false when a popup was open and has now been closed, which means the action was used
	 * up. Returns true when nothing was open and the caller may go on.
	 */
	public final boolean closePopup() {
        if (monthRadio.isChecked() || productRadio.isChecked()) {

            monthRadio.setChecked(false);
            productRadio.setChecked(false);

            popLayout.setVisibility(View.GONE);
            return false;
        } else {

            return true;
        }
    }
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (id > -1) {
			Intent intent = new Intent(HInvestmentListActivity.this,
					HInvestmentDetailActivity.class);
			// The row id is used as the index into orderList, and the whole order is passed as the
			// extra that the detail screen reads in initData.
			intent.putExtra("CPOrderItemBean", orderList.get((int)id));
			startActivity(intent);
		}
	}

	@Override
	public final void onLastItemVisible() {
		if (!lastPage) {
			newTask(259);
			loadMode = 2;
		}
	}

	@Override
	public final void onPullDownToRefresh() {
		newTask(259);
		loadMode = 3;
	}

	@Override
	public void onTaskStart(int taskId) {
		super.onTaskStart(taskId);
		if (taskId == 256) {
			showLoading();
		}
	}

	@Override
	public Object onTaskLoading(int taskId) {
		// The shared request bean is cleared and refilled on each call, so a filter change applies
		// to the next list task.
		orderRequest.clearParams();
		orderRequest.addParams("pageSize", "10");
		orderRequest.addParams("productId", productId);
		orderRequest.addParams("productMonth", productMonth);

		switch (taskId) {
		case 256:
		case 257:
			orderRequest.addParams("pageNo", "1");
			break;
		case 258:
			orderRequest.addParams("pageNo", String.valueOf(pageNo));
			break;
		default:
			break;
		}

		if (taskId == 259) {
			return request(maintainRequest);
		} else {
			return request(orderRequest);
		}
	}

	@Override
	public void onTaskFinish(int taskId, Object result) {
		super.onTaskFinish(taskId, result);
		pullRefreshList.onRefreshComplete();

		ApiResponse response = new ApiResponse(result);
		// As in the notice list, a failed maintenance check still goes on to the list load.
		if (response.isOk() || taskId == 259) {
			if (UserSession.isLoggedIn()) {
				// The response body is turned into a string and parsed as a page bean; this
				// happens only while a user is signed in.
				CPOrderPageBean orderPage = JsonUtil.fromJson(String.valueOf(response.getBody()), CPOrderPageBean.class);
				if (orderPage != null && orderPage.getProductOrderList() != null) {
					lastPage = orderPage.isLastPage();
					switch (taskId) {
					case 256:
					case 257:
						// After page 1 the next request is page 2. A later page with currentPage 2
						// that is not the last moves pageNo to 3.
						pageNo = 2;
						orderList.clear();
						break;
					case 258:
						// 当前页数不是最后一页
						if (!lastPage) {
							pageNo = orderPage.getCurrentPage() + 1;
						}
						break;
					}
					orderList.addAll(orderPage.getProductOrderList());
				}
			}

			if (taskId == 259 && response.isOk()) {
				PayAlertDialog systemDialog = PayAlertDialog.create(context);
				systemDialog.showSystemUpdate();
				systemDialog.setContentAndTime(
						PayAlertDialog.formatTime(response
								.getString("operationStartTime"))
								+ " 至 "
								+ PayAlertDialog.formatTime(response
										.getString("operationEndTime")),
						response.getString("operationContent"));

				if (!systemDialog.isShowing()) {
					systemDialog.show();
				}
			} else {
				switch (loadMode) {
				case 1:
					// loadMode is reset before the list task starts, so that task's own finish
					// starts nothing more.
					loadMode = 0;
					newTask(256);
					break;
				case 2:
					loadMode = 0;
					newTask(258);
					break;
				case 3:
					loadMode = 0;
					newTask(257);
					break;
				}
			}
			// The adapter is refreshed for every accepted response, including the maintenance one.
			orderAdapter.notifyDataSetChanged();
		} else {
			ToastUtils.showMessage(response.getMessage());
		}
	}
	
	@Override
    public void onLeftClick(final View v) {
        // The left button first closes an open popup; the screen finishes only when no popup was
        // open.
        if (closePopup()) {

            super.onLeftClick(v);
        }

    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // When a popup was just closed, the method returns without calling super.onKeyDown, so
            // the base back handling is skipped for that press.
            if (!closePopup()) {

                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
