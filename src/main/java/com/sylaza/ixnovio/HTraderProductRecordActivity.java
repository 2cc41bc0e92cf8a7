/*
 * Shows a paged list of order records for one product. It uses three task ids: 256 is the first
 * load with a loading view, 257 is pull-to-refresh, and 258 fetches the next page when the last
 * row becomes visible. onTaskLoading fills the shared request with the product id, a page size of
 * 10 and a page number. onTaskFinish parses the page, replaces or extends the records list and
 * refreshes the adapter. The nextPage and lastPage fields carry the paging state between loads.
 */
package com.sylaza.ixnovio;

import android.os.Bundle;
import android.widget.ListView;

import com.sylaza.ixnovio.adapter.ProductRecordAdapter;
import com.sylaza.ixnovio.beans.ProductItemBean;
import com.sylaza.ixnovio.beans.ProductRecordItemBean;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.beans.pagebean.ProductRecordPageBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.ToastUtils;
import com.ixnovio.library.json.JsonUtil;
import com.ixnovio.library.util.CollectionUtil;
import com.ixnovio.ui.views.pulltorefresh.PullToRefreshBase;
import com.ixnovio.ui.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class HTraderProductRecordActivity extends BaseActivity implements PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	
	private PullToRefreshListView listView;
	private ProductRecordAdapter<ProductRecordItemBean> adapter;
	private ProductItemBean productItem;
	/**
	 * Owned here and shared with the adapter, so every change is followed by notifyDataSetChanged.
	 */
	private ArrayList<ProductRecordItemBean> records = new ArrayList<ProductRecordItemBean>();
	/**
	 * Page number sent by task 258; a first-page load resets it to 2.
	 */
	private int nextPage = 1;
	/**
	 * Taken from the server's page flag; once true, scrolling to the end queues no more loads.
	 */
	private boolean lastPage = false;

	/**
	 * One request object is reused for every load, which is why onTaskLoading clears its params
	 * first.
	 */
	private final RequestBean request = new RequestBean(
			"https://203.0.113.10:8443/hl-service/product/productOrderList.do", HttpMethod.POST);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_trader_prodcut_history);
		setHTitle(R.string.product_record);
		
		// 256 is the only id for which onTaskStart shows the loading view.
		newTask(256);
	}

	@Override
	protected void initData() {
		productItem = (ProductItemBean) getIntent().getSerializableExtra("ProductItemBean");
		// Without a product there is no id to query, so the screen closes.
		if (productItem == null) {
			finish();
		}
	}

	@Override
	protected void initView() {
		adapter = new ProductRecordAdapter<ProductRecordItemBean>(this, records);
		listView = (PullToRefreshListView) getViewById(R.id.ptr_listview);
		setPullRefreshView(listView);
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(this);
		listView.setAdapter(adapter);
	}
	
	// loads the next page unless the last one is already shown
	@Override
	public final void onLastItemVisible() {
		if (!lastPage) {
			newTask(258);
		}
	}

	// reloads from the first page
	@Override
	public final void onPullDownToRefresh() {
		newTask(257);
	}

	@Override
	public void onTaskStart(int taskId) {
		super.onTaskStart(taskId);
		if (taskId == 256) {
			this.showLoading();
		}
	}

	@Override
	public Object onTaskLoading(int taskId) {
		request.clearParams();
		request.addParams("productId", productItem.getProductId());
		request.addParams("pageSize", "10");
		switch (taskId) {
		case 256:
		case 257:
			request.addParams("pageNo", "1");
			break;
		case 258:
			// After the first page this sends 2; each further page advances it by one.
			request.addParams("pageNo", String.valueOf(nextPage));
			break;
		}
		return request(request);
	}

	@Override
	public void onTaskFinish(int taskId, Object result) {
		super.onTaskFinish(taskId, result);
		// Stops the pull-to-refresh indicator whether or not the request succeeded.
		listView.onRefreshComplete();

		ApiResponse response = new ApiResponse(result);
		if (response.isOk() || taskId == 259) {
			ProductRecordPageBean recordData = JsonUtil.fromJson(String.valueOf(response.getBody()), ProductRecordPageBean.class);

			// A null or empty page leaves both records and paging state untouched, although the
			// adapter is still notified.
			if (recordData != null && !CollectionUtil.isEmpty(recordData.getProductOrderList())) {
				lastPage = recordData.isLastPage();

				switch (taskId) {
				case 256:
				case 257:
					// Example: page 1 loads and nextPage becomes 2. Page 2 returns currentPage 2
					// and is not the last page, so nextPage becomes 3. On the last page nextPage
					// stays put and lastPage blocks task 258.
					nextPage = 2;
					// Clearing before the addAll below makes a refresh replace the list instead of
					// appending to it.
					records.clear();
					break;
				case 258:
					if (!lastPage) {
						nextPage = recordData.getCurrentPage() + 1;
					}
					break;
				}

				records.addAll(recordData.getProductOrderList());
			}
			adapter.notifyDataSetChanged();

		} else {
			ToastUtils.showMessage(response.getMessage());
		}
	}

}
