/*
 * Lists account records page by page with pull-to-refresh and load-more, and opens the detail
 * screen for a tapped record. Each list request sends the current month and record-type filters
 * with a page size of 10. Job 256 is the first load, 257 a pull-down refresh and 258 the next
 * page, while 259 posts to a separate maintenance endpoint and its reply fills a notice dialog.
 * onTaskFinish replaces the list on 256 and 257, appends on 258 and tracks the next page number
 * and whether the last page was reached. A month picker is built from a static list that is filled
 * once and shared by every instance.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.sylaza.ixnovio.adapter.SingleSelectTextAdapter;
import com.sylaza.ixnovio.adapter.TraderRecordAdapter;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.beans.TraderItemBean;
import com.sylaza.ixnovio.beans.pagebean.TraderPageBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.ixnovio.library.json.JsonUtil;
import com.ixnovio.library.util.CollectionUtil;
import com.ixnovio.ui.views.pulltorefresh.PullToRefreshBase;
import com.ixnovio.ui.views.pulltorefresh.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HTraderHistoryListActivity extends BaseActivity
        implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * Static, so it is filled once per process. Later instances reuse it, because initData only
     * fills it while it is empty.
     */
    final static List<String> monthOptions = new ArrayList<String>();
    private static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");
    private static SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy年MM月");

    private PullToRefreshListView pullRefreshList;
    TraderRecordAdapter<TraderItemBean> traderAdapter;
    private ListView monthListView;
    SingleSelectTextAdapter<String> monthAdapter;

    ArrayList<TraderItemBean> traderItems = new ArrayList<TraderItemBean>();

    /**
     * Both filters go into every list request as they stand; "-1" and -1 are their starting
     * values.
     */
    String recordMonth = "-1";
    int accRecordType = -1;
    /**
     * Page to fetch on the next load-more. It becomes 2 after a first load or a refresh.
     */
    int pageNo = 1;
    /**
     * Set from each reply's isLastPage. While true, onLastItemVisible starts no further load.
     */
    boolean lastPageReached = false;
    PayAlertDialog monthDialog = null;

    private final RequestBean request = new RequestBean("https://203.0.113.10:8443/hl-service/account/accRecordList.do",
            HttpMethod.POST);
    private RequestBean maintainRequest = new RequestBean(
            "http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);
    /**
     * Values 1, 2 and 3 make onTaskFinish rerun job 256, 258 or 257. The field is reset to 0
     * before the rerun, so each value fires once.
     */
    int pendingTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerView(R.layout.act_trader_history_list);
        setHTitle(R.string.trader_history);
        newTask(256);
    }

    @Override
    protected void initData() {
        if (CollectionUtil.isEmpty(monthOptions)) {
            monthOptions.add("所有月份");
            Calendar current = Calendar.getInstance();
            Calendar last = Calendar.getInstance();
            current.setTime(new Date());
            try {
                // The fixed start month, parsed once. The loop below walks back to it.
                last.setTime(monthFormat.parse("201408"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // current keeps today's day and time while last is midnight on the 1st, so the start
            // month is always included. Stepping back from the 15th reaches the 15th of the start
            // month, which is kept, then the 15th of the month before, which ends the loop.
            while (current.compareTo(last) >= 0) {
                monthOptions.add(titleFormat.format(current.getTime()));
                // Adding -1 month in January goes back into December of the previous year, so the
                // loop crosses year boundaries; a day the shorter month lacks becomes its last day.
                current.add(Calendar.MONTH, -1);
            }
        }
    }

    @Override
    protected void initView() {
        // The adapter wraps traderItems itself, so onTaskFinish changes that list and then calls
        // notifyDataSetChanged.
        traderAdapter = new TraderRecordAdapter<TraderItemBean>(this, traderItems);
        pullRefreshList = (PullToRefreshListView) getViewById(R.id.ptr_listview);
        this.setPullRefreshView(pullRefreshList);
        pullRefreshList.setOnItemClickListener(this);
        pullRefreshList.setOnRefreshListener(this);
        pullRefreshList.setOnLastItemVisibleListener(this);
        pullRefreshList.setAdapter(traderAdapter);

        RadioGroup rgGroup = (RadioGroup) getViewById(R.id.rb_group);
        rgGroup.setOnCheckedChangeListener(new TraderHistoryCheckListener(this));

        monthAdapter = new SingleSelectTextAdapter<String>(this, monthOptions);
        // Inflated once without a parent. It becomes the dialog's custom view on the first date
        // click.
        monthListView = (ListView) LayoutInflater.from(this).inflate(R.layout.act_province_city_list, null);
        monthListView.setAdapter(monthAdapter);
        monthListView.setOnItemClickListener(new TraderHistoryMonthItemListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header and footer rows of a ListView report id -1 and are skipped. For other rows the id
        // is used as the index into traderItems.
        if (id > -1) {
            Intent intent = new Intent(this, HTraderHistoryInfoActivity.class);
            intent.putExtra("TraderItemBean", traderItems.get((int) id));
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_date:
                // The picker dialog is built on the first click and kept. A click while it is
                // showing does nothing.
                if (monthDialog == null) {
                    monthDialog = PayAlertDialog.create(this);
                    monthDialog.setDialogTitle("选择月份");
                    monthDialog.setCustomView(monthListView);
                }
                if (!monthDialog.isShowing())
                    monthDialog.show();
                break;
        }
    }

    @Override
    public final void onLastItemVisible() {
        // No load-more is started once the last page has been reported.
        if (!lastPageReached) {
            newTask(258);
        }
    }


    @Override
    public final void onPullDownToRefresh() {
        newTask(257);
    }

    @Override
    public void onTaskStart(int jobId) {
        super.onTaskStart(jobId);
        // Only the first load shows the loading dialog.
        if (jobId == 256) {
            showLoading();
        }
    }

    @Override
    public Object onTaskLoading(int jobId) {
        // Parameters are rebuilt on every run, so filter changes apply to the next request.
        request.clearParams();
        request.addParams("recordMonth", recordMonth);
        request.addParams("accRecordType", accRecordType + "");
        request.addParams("pageSize", "10");

        switch (jobId) {
            case 256:
            case 257:
                // The first load and a refresh both start again from page 1.
                request.addParams("pageNo", "1");
                break;
            case 258:
                request.addParams("pageNo", pageNo + "");
                break;
        }
        // Job 259 sends maintainRequest. The parameters added above only affect the list request.
        return jobId == 259 ? request(maintainRequest) : request(request);
    }

    @Override
    public void onTaskFinish(int jobId, Object data) {
        super.onTaskFinish(jobId, data);
        // The refresh indicator is ended for every job, including failed ones.
        pullRefreshList.onRefreshComplete();
        ApiResponse response = new ApiResponse(data);
        if (!response.isOk() && jobId != 259) {
            ToastUtils.showMessage(response.getMessage());
            return;
        }
        if (response.isOk() && UserSession.isLoggedIn()) {
            TraderPageBean pageBean = JsonUtil.fromJson(String.valueOf(response.getBody()),
                    TraderPageBean.class);
            // Updated even when the page is empty, so an empty final page still stops paging.
            if (pageBean != null)
                lastPageReached = pageBean.isLastPage();
            if (pageBean != null && pageBean.getAccRecordList() != null
                    && pageBean.getAccRecordList().size() > 0) {
                lastPageReached = pageBean.isLastPage();
                switch (jobId) {
                    case 256:
                    case 257:
                        // After page 1 the next load-more asks for page 2, and the old items are
                        // dropped before the new ones are added.
                        pageNo = 2;
                        traderItems.clear();
                        break;
                    case 258:
                        if (!lastPageReached) {
                            // For example, a reply with currentPage 3 that is not last sets pageNo
                            // to 4. On the last page pageNo is left as is and paging stops.
                            pageNo = pageBean.getCurrentPage() + 1;
                        }
                        break;
                }
                traderItems.addAll(pageBean.getAccRecordList());
            }
        }
        // The notice shows the formatted start and end times joined by "至", with the operation
        // content. The dialog is built only when monthDialog is still null.
        if (jobId == 259 && response.isOk()) { // maintenance notice
            if (monthDialog == null) {
                monthDialog = PayAlertDialog.create(context);
                monthDialog.showSystemUpdate();
                monthDialog.setContentAndTime(PayAlertDialog.formatTime(response.getString("operationStartTime")) + " 至 "
                        + PayAlertDialog.formatTime(response.getString("operationEndTime")), response.getString("operationContent"));
            }
            if (!monthDialog.isShowing())
                monthDialog.show();
        } else {
            // Every other reply, including a failed 259, clears MainActivity.reviewMode and runs
            // any pending job.
            MainActivity.reviewMode = false;
            switch (pendingTask) {
                case 1:
                    pendingTask = 0;
                    newTask(256);
                    break;
                case 2:
                    pendingTask = 0;
                    newTask(258);
                    break;
                case 3:
                    pendingTask = 0;
                    newTask(257);
                    break;
            }
        }
        // The adapter is refreshed after every reply, even when nothing changed.
        traderAdapter.notifyDataSetChanged();
    }
}
