/*
 * Shows a paged list of notices from a server, ten per request, with pull-down refresh and loading
 * more when the last row comes into view. Each request goes through the base activity's task
 * cycle: newTask(code) leads to onTaskStart, then onTaskLoading builds and sends the request
 * chosen by the code, and onTaskFinish parses the reply into the notices list the adapter shows.
 * onResume starts task 259 and sets pendingTask, so a later finished task triggers one full reload
 * with task 256. Tapping a notice marks it read, opens its URL in HWebActivity and sends task 262
 * with its id.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylaza.ixnovio.adapter.NoticeAdapter;
import com.sylaza.ixnovio.app.UserSession;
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
import java.util.List;

public class HNoticeListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private List<NoticeItemBean> notices = new ArrayList<NoticeItemBean>();
	private NoticeAdapter<NoticeItemBean> adapter;
	private PullToRefreshListView listView;
	/**
	 * Page sent by task 258; it names the next page to fetch, e.g. 2 after a refresh, or
	 * currentPage + 1 after a page that is not the last.
	 */
	private int pageNo = 1;
	/**
	 * Id of the last tapped notice; it is set before newTask(262) so onTaskLoading can put it in
	 * the detail request.
	 */
	private String selectedNoticeId;
	/**
	 * Copied from each non-empty page reply; while it is true, onLastItemVisible starts no more
	 * loads.
	 */
	private boolean lastPage = false;
	/**
	 * 1 时在下次请求结束后重新加载列表
	 */
	private int pendingTask;
	/**
	 * 公告列表接口
	 */
	private final RequestBean noticeListRequest = new RequestBean(
			"https://203.0.113.1:8443/hl-service/notice/noticeList.do", HttpMethod.POST);

	/**
	 * 加载公告详情接口
	 */
	private final RequestBean noticeDetailRequest = new RequestBean(
			"https://203.0.113.1:8443/hl-service/notice/noticeDetail.do", HttpMethod.POST);

	private RequestBean maintainRequest = new RequestBean(
			"http://203.0.113.1:8380/hl-maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_notice_list);
		setHTitle(R.string.text_notice);
	}

	@Override
	protected void initView() {
		adapter = new NoticeAdapter<NoticeItemBean>(this, notices);
		listView = getViewById(R.id.ptr_list);
		setPullRefreshView(listView);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter id, not the position, indexes notices, and rows with a negative id are
		// ignored.
		if (id > -1) {
			NoticeItemBean noticeItem = notices.get((int) id);
			// Marked read only in the local bean; onResume calls notifyDataSetChanged when the
			// user returns, so the row redraws.
			noticeItem.setNoticeReadState(1);
			Intent intent = new Intent(this, HWebActivity.class);
			intent.putExtra("url", noticeItem.getNoticeUrl());
			intent.putExtra("title", ResourceUtil.getString(context, R.string.text_notice_info));
			startActivity(intent);
			selectedNoticeId = noticeItem.getNoticeId();
			newTask(262);// 请求公告详情
		}
	}

	@Override
	public void onPullDownToRefresh() {
		newTask(257);
	}

	@Override
	public void onLastItemVisible() {
		if (!lastPage) {
			newTask(258);
		}
	}

	@Override
	public void onTaskStart(int taskCode) {
		super.onTaskStart(taskCode);
		if (taskCode == 256) {
			showLoading();
		}
	}

	@Override
	public Object onTaskLoading(int taskCode) {
		// The list parameters are rebuilt on every call, even for tasks 259 and 262, which send
		// other requests.
		noticeListRequest.clearParams();
		noticeListRequest.addParams("type", "1");
		noticeListRequest.addParams("userId", UserSession.getUserId());
		noticeListRequest.addParams("pageSize", "10");
		switch (taskCode) {
		case 256:
		case 257:
			// Both the first load and a pull-down refresh always ask for page 1.
			noticeListRequest.addParams("pageNo", 1 + "");
			break;
		case 258:
			noticeListRequest.addParams("pageNo", pageNo + "");
			break;
		case 262:
			noticeDetailRequest.clearParams();
			noticeDetailRequest.addParams("noticeId", selectedNoticeId + "");
			noticeDetailRequest.addParams("type", "1");
			noticeDetailRequest.addParams("userId", UserSession.getUserId());
			break;

		default:
			break;
		}
		// The task code picks the request: 259 sends the maintenance request, 262 the detail
		// request, and any other code the list request.
		if (taskCode == 259) {
			return request(maintainRequest);
		}
		if (taskCode == 262) {
			return request(noticeDetailRequest);
		}
		return request(noticeListRequest);
	}

	@Override
	public void onTaskFinish(int taskCode, Object result) {
		super.onTaskFinish(taskCode, result);
		// The refresh indicator is stopped for every task before the result is checked, so a
		// failed reply does not leave it spinning.
		listView.onRefreshComplete();
		ApiResponse response = new ApiResponse(result);
		// A failed reply shows the server message and stops, except for task 259, whose failure
		// falls through to the pendingTask check.
		if (!response.isOk() && taskCode != 259) {
			ToastUtils.showMessage(response.getMessage());
			return;
		}
		if (taskCode == 259 && response.isOk()) {
			MainActivity.reviewMode = true;
			PayAlertDialog dialog = PayAlertDialog.create(this);
			dialog.showSystemUpdate();
			dialog.setContentAndTime(PayAlertDialog.formatTime(response.getString("operationStartTime")) + " 至 "
					+ PayAlertDialog.formatTime(response.getString("operationEndTime")),
					response.getString("operationContent"));
			if (!dialog.isShowing())
				dialog.show();
			return;
		}
		// pendingTask is set to 0 before newTask(256), so that reload does not cause another one;
		// a successful 259 returns earlier and leaves it set.
		switch (pendingTask) {
		case 1:
			pendingTask = 0;
			newTask(256);
			break;

		default:
			break;
		}
		NoticePageBean pageBean = response.getNoticePage();
		// An empty or missing page leaves the list, lastPage and pageNo unchanged.
		if (pageBean == null || pageBean.getNoticeList() == null || pageBean.getNoticeList().size() < 1)
			return;

		lastPage = pageBean.isLastPage();
		switch (taskCode) {
		case 256:
		case 257:
			// A refresh replaces the list and makes the next load-more ask for page 2.
			pageNo = 2;
			notices.clear();
			break;
		case 258:
			if (!lastPage) {
				// For example, currentPage 3 that is not last gives pageNo 4; on the last page
				// pageNo stays, and lastPage blocks further loads.
				pageNo = pageBean.getCurrentPage() + 1;
			}
			break;
		default:
			break;
		}
		// This runs after the clear for refresh codes, so a refresh ends with only the new page 1.
		notices.addAll(pageBean.getNoticeList());
		if (adapter != null)
			adapter.notifyDataSetChanged();

	}

	@Override
	public void onResume() {
		super.onResume();

		// Each return to the screen asks for maintenance info again.
		newTask(259);

		// This is set after newTask(259), so the reload waits for the next task that reaches the
		// pendingTask check.
		pendingTask = 1;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

}
