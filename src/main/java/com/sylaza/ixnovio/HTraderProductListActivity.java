/*
 * Shows a paged, pull-to-refresh list of products for one product state, with the screen title
 * chosen by that state. Every load first runs the maintenance query (task 259), and
 * pendingTaskType records which list task should follow it: 256 is the first load, 257 is a
 * refresh and 258 is the next page. When the query finishes, onTaskFinish either shows the
 * maintenance dialog or starts the recorded list task. pageNo and lastPage carry paging state
 * between tasks, and the adapter draws productList in place. Tapping a row opens the product
 * detail screen, and back or the left title button returns to MainActivity.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylaza.ixnovio.adapter.MoreProductAdapter;
import com.sylaza.ixnovio.beans.ProductItemBean;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.beans.pagebean.ProductPageBean;
import com.sylaza.ixnovio.fragments.FragmentTab2;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.ixnovio.ui.views.pulltorefresh.PullToRefreshBase;
import com.ixnovio.ui.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 还款中产品、已回款产品列表
 *
 */
public class HTraderProductListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Starts at 0 and is set to -1 by a pull-down refresh. After that, load-more requests ask for
	 * every term type instead of the one held in FragmentTab2.
	 */
	private int investTermType;
	private ArrayList<ProductItemBean> productList = new ArrayList<ProductItemBean>();
	private MoreProductAdapter<ProductItemBean> adapter;
	private ProductItemBean productItem;
	private PullToRefreshListView listView;
	/**
	 * Page to request on the next load-more. It is reset to 2 after a first load or refresh
	 * returns items.
	 */
	private int pageNo = 1;
	/**
	 * Taken from the last non-empty page. Once it is true, onLastItemVisible stops asking for
	 * more.
	 */
	private boolean lastPage = false;
	private int productState;
	
	private final RequestBean productListRequest = new RequestBean("https://203.0.113.10:8443/service/product/productListByParam.do", HttpMethod.POST);
	/**
	 * A value of 1, 2 or 3 selects the first load, load-more or refresh to run after the
	 * maintenance query finishes, and 0 means nothing is pending.
	 */
	private int pendingTaskType;
	private RequestBean maintainInfoRequest = new RequestBean("http://203.0.113.10:8380/maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);//系统升级

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_trader_product_list);
	}
	
	@Override
	protected void initData() {
		productItem = (ProductItemBean) getIntent().getSerializableExtra("ProductItemBean");
		// Defaults to 2 when the extra is missing. A value of 6 selects the returned-products
		// title, and any other value selects the repaying title.
		productState = getIntent().getIntExtra("Produtype", 2);
		
		if(productState == 6) {
			setHTitle("已回款产品");
		}else{
			setHTitle("还款中产品");
		}
		
	}

	@Override
	protected void initView() {
		adapter = new MoreProductAdapter<ProductItemBean>(context, productList);
		listView = (PullToRefreshListView) findViewById(R.id.ptr_listview);
		setPullRefreshView(listView);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(this);
		listView.setAdapter(adapter);
		
		// pendingTaskType is assigned after task 259 is queued and is read when that task
		// finishes.
		newTask(259);// 先查询系统维护信息，之后加载产品列表
		pendingTaskType = 1;
	}
	
	@Override
	public void onLeftClick(View view) {
		super.onLeftClick(view);
		// CLEAR_TOP returns to an existing MainActivity instead of stacking a new one, and the
		// extra 200 is passed on for MainActivity to read.
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("IntentFlag", 200);
		startActivity(intent);
		finish();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key up the same way as the left title button, and it returns false
		// instead of passing the key to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("IntentFlag", 200);
			startActivity(intent);
			finish();
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	/* -- 网络请求 -- */
	
	@Override
	public void onTaskStart(int taskId) {
		super.onTaskStart(taskId);
		showLoading();
	}

	@Override
	public Object onTaskLoading(int taskId) {
		
		if(taskId == 256) {// 首次加载
			// Each branch clears the shared request params first, so values from the previous task
			// are not sent again. The first load sends no pageNo.
			productListRequest.clearParams();
			productListRequest.addParams("productState", productState + "");
			productListRequest.addParams("productInvestTermType", FragmentTab2.investTermType + "");// 投资期限
			return request(productListRequest);
		} else if(taskId == 258) {// 加载更多
			productListRequest.clearParams();
			productListRequest.addParams("pageNo", pageNo + "");
			productListRequest.addParams("productState", productState + "");
			
			// After a refresh has set this field to -1, later pages keep asking for all term
			// types.
			if(investTermType == -1){
				productListRequest.addParams("productInvestTermType", investTermType+"");
			}else{
				productListRequest.addParams("productInvestTermType", FragmentTab2.investTermType + "");// 投资期限
			}
			return request(productListRequest);
		} else if(taskId == 257) {// 下拉刷新
			productListRequest.clearParams();
			productListRequest.addParams("pageNo", "1");
			productListRequest.addParams("productState", productState + "");
			// A refresh asks for page 1 across all term types and records -1, so the load-more
			// pages that follow match it.
			productListRequest.addParams("productInvestTermType", "-1");// 投资期限-1全部
			investTermType = -1;
			return request(productListRequest);
		}else if(taskId == 259){//系统升级
			return request(maintainInfoRequest);
		}
		return null;
	}
	

	@Override
	public void onTaskFinish(int taskId, Object response) {
		super.onTaskFinish(taskId, response);
		// Stops the pull indicator for every task, including the maintenance query.
		listView.onRefreshComplete();
		
		ApiResponse resp = new ApiResponse(response);
		// A failed list task shows the server message and returns here, so no pending task starts.
		// A failed maintenance query falls through and lets the pending list task run.
		if(!resp.isOk() && (taskId != 259)) {
			ToastUtils.showMessage(resp.getMessage());
			return;
		}

		ProductPageBean productPage = resp.getProductPage();
		// The list is cleared before the emptiness check, so a reload that returns no items leaves
		// an empty list instead of stale rows.
		if(taskId == 256 || taskId == 257) {// 重新加载时清空旧列表，无结果时显示为空
			productList.clear();
			adapter.notifyDataSetChanged();
		}
		if(productPage != null && productPage.getProductList()!= null && productPage.getProductList().size() > 0) {
			lastPage = productPage.isLastPage();
			
			switch (taskId) {
			case 256:
			case 257:
				pageNo = 2;
				productList.clear();
				break;
			case 258:
				// Example: a load-more returning currentPage 3 with more pages left sets pageNo to
				// 4. On the last page, pageNo is left unchanged.
				if(!lastPage) {
					pageNo = productPage.getCurrentPage() + 1;
				}
				break;
			}
			productList.addAll(productPage.getProductList());
			adapter.notifyDataSetChanged();
		}
		// A successful maintenance response shows its time window and content and holds back the
		// pending list task. When a list task reaches the else branch, pendingTaskType is already
		// 0, so nothing more starts.
		if(taskId == 259 && resp.isOk()){
			PayAlertDialog dialog = PayAlertDialog.create(context);
			dialog.showSystemUpdate();
			String timeStr = PayAlertDialog.formatTime(resp.getString("operationStartTime"))+" 至 "+PayAlertDialog.formatTime(resp.getString("operationEndTime"));
			dialog.setContentAndTime(timeStr, resp.getString("operationContent"));
			if(!dialog.isShowing()){
				dialog.show();
			}
		}else{
			switch (pendingTaskType) {
			case 1:
				pendingTaskType = 0;
				newTask(256);
				break;
			case 2:
				pendingTaskType = 0;
				newTask(258);
				break;
			case 3:
				pendingTaskType = 0;
				newTask(257);
				break;
			}
		}
	}

	@Override
	public final void onLastItemVisible() {
		if(!lastPage) {// 上拉加载更多
			newTask(259);
			pendingTaskType = 2;
		}
	}

	@Override
	public final void onPullDownToRefresh() {// 下拉刷新
		newTask(259);
		pendingTaskType = 3;
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id is used directly as an index into productList, and negative ids are skipped.
		if(id > -1){
			Intent intent = new Intent(context, HTraderProductInfoActivity.class);
			intent.putExtra("ProductItemBean", productList.get((int) id));
			startActivity(intent);
		}
		
    }
	
}
