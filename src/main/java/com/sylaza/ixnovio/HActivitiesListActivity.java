/*
 * Shows a paged list of notices with pull-to-refresh and load-more. Every load is two steps: task
 * 259 first asks the maintenance service, and its result decides whether a maintenance dialog is
 * shown or the list task that loadMode records is started. The list task then posts type, pageSize
 * and pageNo and merges the returned page into noticeList, which backs the adapter. Tapping an
 * item opens HWebActivity with the notice's URL and share data.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylaza.ixnovio.adapter.ActivityListAdapter;
import com.sylaza.ixnovio.beans.NoticeItemBean;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.beans.pagebean.NoticePageBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.ixnovio.library.util.ResourceUtil;
import com.ixnovio.ui.views.pulltorefresh.PullToRefreshBase;
import com.ixnovio.ui.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class HActivitiesListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
														PullToRefreshBase.OnLastItemVisibleListener,
														PullToRefreshBase.OnRefreshListener<ListView>{
	private PullToRefreshListView pullRefreshList;
	private ActivityListAdapter<NoticeItemBean> noticeAdapter;
	/**
	 * The list task to run after the maintenance check: 1 is the first load, 2 the next page, 3 a
	 * pull refresh, and 0 means nothing is pending.
	 */
	private int loadMode;
	private ArrayList<NoticeItemBean> noticeList = new ArrayList<NoticeItemBean>();
	/**
	 * The page that task 258 requests next; a first-page load sets it to 2.
	 */
	private int pageNo = 1;
	private boolean lastPage = false;
	private final RequestBean noticeRequest = new RequestBean("https://203.0.113.10:8443/hl-service/notice/noticeList.do", HttpMethod.POST);
	private RequestBean maintainRequest = new RequestBean("https://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_activities_list);
		setHTitle(R.string.tab4_notice);
		// Every load starts with the maintenance check 259, and loadMode is set after it to record
		// which list task should follow.
		newTask(259);
		loadMode = 1;
	}

	@Override
	protected void initData() {	
	}

	@Override
	protected void initView() {
		noticeAdapter = new ActivityListAdapter<NoticeItemBean>(this, noticeList);
		pullRefreshList = (PullToRefreshListView) getViewById(R.id.ptr_list);
		setPullRefreshView(pullRefreshList);
		pullRefreshList.setOnItemClickListener(this);
		pullRefreshList.setOnRefreshListener(this);
		pullRefreshList.setOnLastItemVisibleListener(this);
		pullRefreshList.setAdapter(noticeAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		if(id > -1){
			// The row id is used as the index into noticeList, so it must match the item's list
			// position; rows with id -1 are skipped.
			final NoticeItemBean item = noticeList.get((int)id);
			
			Intent intent = new Intent(context, HWebActivity.class);
			intent.putExtra("showShare", true);
			intent.putExtra("url", item.getNoticeUrl());
			intent.putExtra("title", ResourceUtil.getString(context, R.string.text_act_info));
			
			intent.putExtra("shareTitle", item.getNoticeTitle());
			intent.putExtra("shareImage", item.getNoticeImg());
			intent.putExtra("shareContent", item.getNoticeTitle());
			context.startActivity(intent);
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
		if(taskId == 256){
			showLoading();
		}
	}

	/**
	 * Task ids: 256 loads page 1 with a loading dialog, 257 loads page 1 after a pull, 258 loads
	 * page pageNo, and 259 checks maintenance. The shared request bean is cleared and refilled on
	 * each call.
	 */
	@Override
	public Object onTaskLoading(int taskId) {
		noticeRequest.clearParams();
		noticeRequest.addParams("type", "2");
		noticeRequest.addParams("pageSize", "10");
		
		switch (taskId) {
		case 256:
		case 257:
			noticeRequest.addParams("pageNo", "1");
			break;
		case 258:
			noticeRequest.addParams("pageNo", String.valueOf(pageNo));
			break;
		default:
			break;
		}
		
		if(taskId == 259){
			return request(maintainRequest);
		}else{
			return request(noticeRequest);
		}
	}

	@Override
	public void onTaskFinish(int taskId, Object result) {
		super.onTaskFinish(taskId, result);
		pullRefreshList.onRefreshComplete();
		
		ApiResponse response = new ApiResponse(result);
		// The maintenance check goes on even when its response is not OK, so a failed check still
		// leads to the list load.
		if (response.isOk() || taskId == 259) {
			NoticePageBean noticePageBean = response.getNoticePage();
			// A missing list leaves the current items, lastPage and pageNo unchanged.
			if(noticePageBean != null && noticePageBean.getNoticeList() != null){
				lastPage = noticePageBean.isLastPage();
				switch(taskId) {
				case 256:
				case 257:
					// After page 1 the next request is page 2, and the old items are dropped
					// before the new page is appended.
					pageNo	= 2;
					noticeList.clear();
					break;
				case 258:
					//当前页数不是最后一页
					if (!lastPage) {
						// For example, if currentPage is 3 and this is not the last page, the next
						// request is page 4. On the last page pageNo is kept, and lastPage stops
						// onLastItemVisible from loading more.
						pageNo	= noticePageBean.getCurrentPage() + 1;
					}
					break;
				}
				noticeList.addAll(noticePageBean.getNoticeList());
				noticeAdapter.notifyDataSetChanged();
			}
			
			if(taskId == 259 && response.isOk()){
				PayAlertDialog systemDialog = PayAlertDialog.create(HActivitiesListActivity.this);
				systemDialog.showSystemUpdate();
				systemDialog.setContentAndTime(PayAlertDialog.formatTime(response.getString("operationStartTime")) + " 至 " + 
						PayAlertDialog.formatTime(response.getString("operationEndTime")), response.getString("operationContent"));
				if(!systemDialog.isShowing()){
					systemDialog.show();
				}
				// During maintenance the list is hidden and no list task starts.
				pullRefreshList.setVisibility(View.GONE);
			}else {
				switch (loadMode) {
				case 1:
					// loadMode is reset before the list task starts because that task's finish
					// also reaches this switch; with 0 it starts nothing more.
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
		} else {
			ToastUtils.showMessage(response.getMessage());
		}
	}
}
