/*
 * Hosts a WebView that loads the URL from the launching Intent, with an optional share button, a
 * points-mall mode that hides the title bar, and a bill mode with month, quarter and year pickers.
 * onCreate reads the extras and always starts task 259, a maintenance query. Non-bill pages build
 * the WebView at once. Bill pages set loadStage, so a maintenance reply that is not OK starts task
 * 256, the bill list request. The bill list fills the period title lists and builds the bill page
 * URL, and only then does initView load it.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylaza.ixnovio.adapter.SingleSelectTextAdapter;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.BilldataBean;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.ShareDialog;
import com.sylaza.ixnovio.util.StringUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.ixnovio.library.app.Logger;
import com.ixnovio.library.json.JsonUtil;
import com.ixnovio.library.http.HttpRequester;
import com.umeng.socialize.bean.k;
import com.umeng.socialize.sso.v;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用于打开任意web页面
 */
public class HWebActivity extends BaseActivity {
	private static final String TAG = HWebActivity.class.getSimpleName();

	private ProgressBar progressBar;
	private TextView titleText,webTextView;
	/**
	 * Page to load; in bill mode it is replaced by the bill page URL once the bill list arrives,
	 * and initView loads whatever it holds at that moment.
	 */
	String url;// web页面链接
	WebView webView;
	private ShareDialog shareHelper;
	/**
	 * Entries are read with chars 0–3 as the year and chars 5–6 as the month, so each must be at
	 * least seven chars long.
	 */
	List<String> billList = new ArrayList<String>();//原始的账期列表
	List<String> quarterTitles = new ArrayList<String>();//季度列表
	List<String> yearTitles = new ArrayList<String>();//年份列表
	/**
	 * After the bill list loads, this becomes the same list object as monthLabels; onCenterClick
	 * hands it to each new picker adapter.
	 */
	List<String> displayTitles = new ArrayList<String>();//显示的列表
	List<String> monthLabels = new ArrayList<String>();//显示的月份列表
	/**
	 * Covers the four numerals that appear in the quarter titles built by buildPeriodLists.
	 */
	HashMap<String,Integer> chineseNumerals = new HashMap<String,Integer>();//中文数字
	/**
	 * onCenterClick reads this at pickerIndex: 1 gives the month picker, 2 the quarter picker, and
	 * any other index the year picker.
	 */
	private String[] pickerTitles = new String[]{
			"选择月份",
			"选择月份",
			"选择季度",
			"选择年份",
	};

	/**
	 * Starts at 1 (month) and is also sent as the billType parameter of the bill page URL.
	 */
	int pickerIndex = 1;
	private boolean isJifen;
	private boolean isBill;
	String lastValue = "";
	private RadioGroup billRadioGroup;
	private SingleSelectTextAdapter<String> adapter;
	private ListView listView;

	private BilldataBean billData = new BilldataBean();
	/**
	 * Set to 1 in onCreate for bill pages; onTaskFinish uses it to start the bill list task once,
	 * then resets it to 0.
	 */
	private int loadStage;//加载阶段	
	/**
	 * Each picker dialog is created on its first click and reused afterwards, keeping the list
	 * view it was built with.
	 */
	PayAlertDialog monthPicker = null;
	PayAlertDialog quarterPicker = null;
	PayAlertDialog yearPicker = null;
	/**
	 * Defaults to 1; values above 1 make the back key open HSplashActivity instead of going back
	 * in the WebView.
	 */
	private int pushType;

	/**
	 * Hides the progress bar at 100 and shows it again when a later load reports less.
	 */
	private final class ChromeClient extends WebChromeClient {
		@Override
		public final void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	private final class ViewClient extends WebViewClient {
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String src) {
			// Every link goes through HttpRequester.rewrite and loads in this same WebView;
			// returning true keeps the WebView from also loading the raw link.
			view.loadUrl(HttpRequester.rewrite(src));
			return true;
		}

		@Override
		public final void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// 证书错误交由系统默认处理.
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// 链接参数含会话信息，不写入日志
			int queryStart = failingUrl == null ? -1 : failingUrl.indexOf('?');
			// Drops everything from the first '?', so "page?x=1" is logged as "page"; a null URL
			// stays null.
			String loggedUrl = queryStart < 0 ? failingUrl : failingUrl.substring(0, queryStart);
			Logger.error(TAG, errorCode+"//"+description+"//"+loggedUrl);
			// Replaces the failed page with the bundled error page.
			webView.loadUrl("file:///android_asset/html/err.html");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * Exposed to page scripts under the name "sylaza" by initView; back() lets a page close this
	 * activity.
	 */
	public final class JsBridge {
		@JavascriptInterface
		public final void back() {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web);
		chineseNumerals.put("一", 1);
		chineseNumerals.put("二", 2);
		chineseNumerals.put("三", 3);
		chineseNumerals.put("四", 4);
		billRadioGroup = (RadioGroup)getViewById(R.id.rb_groupbill);
		webTextView = (TextView) findViewById(R.id.webtextview);
		
		// initData must run first because it sets isBill, which picks the path below.
		initData();
		newTask(259);
		// Bill pages defer initView until the bill list has built their URL.
		if(isBill){
			loadStage = 1;
		}else{
			initView();
		}		
	}

	@Override
	public void onCenterClick(View v) {
		// A fresh adapter and list view are built on every click, but only a dialog being created
		// here takes the new list view.
		adapter = new SingleSelectTextAdapter<String>(this,displayTitles);
		listView = (ListView) LayoutInflater.from(this).inflate(R.layout.act_province_city_list,null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new WebBillItemClickListener(this));
		if(pickerIndex==1)
		{
			if(monthPicker==null)
			{
				monthPicker = PayAlertDialog.create(this);
				monthPicker.setDialogTitle(pickerTitles[pickerIndex]);
				monthPicker.setCustomView(listView);
			}
			if(!monthPicker.isShowing()){
				monthPicker.show();
			}
		}else if(pickerIndex==2){
			if(quarterPicker==null)
			{
				quarterPicker = PayAlertDialog.create(this);
				quarterPicker.setDialogTitle(pickerTitles[pickerIndex]);
				quarterPicker.setCustomView(listView);
			}
			if(!quarterPicker.isShowing()){
				quarterPicker.show();
			}
		}else{
			if(yearPicker==null)
			{
				yearPicker = PayAlertDialog.create(this);
				yearPicker.setDialogTitle(pickerTitles[pickerIndex]);
				yearPicker.setCustomView(listView);
			}
			if(!yearPicker.isShowing()){
				yearPicker.show();
			}
		}
	}

	@Override
	protected void initData() {
		String pageTitle = getIntent().getStringExtra("title");
		isJifen = getIntent().getBooleanExtra("jifen", false);
		isBill = getIntent().getBooleanExtra("bill", false);		
		pushType = getIntent().getIntExtra("pushtype", 1);
		// Points-mall pages hide the title bar.
		if (isJifen) {// 积分商城页面
			((View) getViewById(R.id.fl_title_bar)).setVisibility(View.GONE);
		} else {
			((View) getViewById(R.id.fl_title_bar)).setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(pageTitle)) {
			setHTitle(pageTitle);
		}
		url = getIntent().getStringExtra("url");
		// Bill mode shows the period radio group and puts a drop-down arrow beside the title.
		if (isBill) {
			findViewById(R.id.rb_groupbill).setVisibility(View.VISIBLE);
			titleText = (TextView) this.findViewById(R.id.tv_title_text);
			Drawable arrow = getResources().getDrawable(R.drawable.arrowselect);
			arrow.setBounds(0, 0, arrow.getMinimumWidth(),arrow.getMinimumHeight());
			titleText.setCompoundDrawables(null, null, arrow, null);
			titleText.setTextSize(16);
			setHTitle("账单");
		}
		if (getIntent().getBooleanExtra("showShare", false)) {
			shareHelper = new ShareDialog(this);
			String title = getIntent().getStringExtra("shareTitle");
			String imageUrl = getIntent().getStringExtra("shareImage");
			String content = getIntent().getStringExtra("shareContent");
			// url is read just above, so the shared link is the page URL with "&up=1" appended.
			shareHelper.setShareContent(title, content, url.concat("&up=1"),imageUrl);
			getViewById(R.id.btn_right).setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void initView() {
		progressBar = (ProgressBar) getViewById(R.id.pb_progress);
		// Pages from this one forum host hide the progress bar's container.
		if (url != null && url.startsWith("http://bbs.forum.example")) {
			((View) progressBar.getParent()).setVisibility(View.GONE);
		}
		webView = (WebView) getViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setAppCacheEnabled(false);
		// Caching is off, so each load fetches the page again.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setWebViewClient(new ViewClient());
		webView.setWebChromeClient(new ChromeClient());
		webView.addJavascriptInterface(new JsBridge(), "sylaza");
		billRadioGroup.setOnCheckedChangeListener(new WebBillTypeCheckListener(this));
		// In points-mall mode this can run a second time, after a successful maintenance reply,
		// which reloads url.
		webView.loadUrl(HttpRequester.rewrite(url));
	}
	
	private void buildPeriodLists()
	{		
		// A month of 03, 06, 09 or 12 marks a quarter end; quarter titles stop at six, while every
		// month-12 entry adds a year title with no cap.
		for(int i=0;i<billList.size();i++)
		{
			if(billList.get(i).substring(5,7).equals("03"))
			{
				if(quarterTitles.size()<6)
				quarterTitles.add(billList.get(i).substring(0,4)+"年第一季度");
			}else if(billList.get(i).substring(5,7).equals("06"))
			{
				if(quarterTitles.size()<6)
				quarterTitles.add(billList.get(i).substring(0,4)+"年第二季度");
			}else if(billList.get(i).substring(5,7).equals("09"))
			{
				if(quarterTitles.size()<6)
				quarterTitles.add(billList.get(i).substring(0,4)+"年第三季度");
			}else if(billList.get(i).substring(5,7).equals("12"))
			{
				if(quarterTitles.size()<6)
				quarterTitles.add(billList.get(i).substring(0,4)+"年第四季度");
				yearTitles.add(billList.get(i).substring(0,4)+"年");
			}
		}
		// With no quarter ends the whole period radio group is hidden; with no December entries
		// only the yearly option is hidden.
		if(quarterTitles.size()==0)
		{
			billRadioGroup.setVisibility(View.GONE);
		}
		if(yearTitles.size()==0)
		{			
			findViewById(R.id.rb_trader_pay).setVisibility(View.GONE);
		}
	}

	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		if (shareHelper != null) {
			shareHelper.showShareDialog();
		}
	}

	@Override
	public void onTaskStart(int taskId) {
		super.onTaskStart(taskId);
	}


	/**
	 * Task 259 sends this request with no parameters.
	 */
	private RequestBean maintainRequest = new RequestBean("http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);

	private RequestBean billRequest = new RequestBean("https://203.0.113.10:8443/hl-service//bill/billList.do", HttpMethod.POST);

	@Override
	public Object onTaskLoading(int taskId) {
		// Clearing first keeps the account, user and session fields from piling up when the bill
		// request runs again.
		billRequest.clearParams();
		billRequest.addParams("accId", UserSession.getAccId());
		billRequest.addParams("userId", UserSession.getUserId());
		billRequest.addParams("sessionId", StringUtils.decryptAppField());

		return (taskId == 259) ? request(maintainRequest) : request(billRequest);
	}  

	@Override
	public void onTaskFinish(int taskId, Object body) {
		super.onTaskFinish(taskId, body);
		ApiResponse response = new ApiResponse(body);
		// A failed reply to any task other than 259 shows its message and stops; a failed
		// maintenance reply falls through to the loadStage check.
		if (!response.isOk() && taskId != 259) {
			ToastUtils.showMessage(response.getMessage());
			return;
		}

		if (response.isOk() && taskId == 256) {
			billData = JsonUtil.fromJson(String.valueOf(response.getBody()), BilldataBean.class);
			// Each entry becomes a "year年month月" label; when there are more than six, the labels
			// are rebuilt from the first six entries only.
			for(int i=0;i<billData.getBillList().size();i++)
			{
				billList.add(billData.getBillList().get(i)+"");
				monthLabels.add(billList.get(i).substring(0,4)+"年"+billList.get(i).substring(5,7)+"月");
			}					
			if(billList.size()>6)
			{
				monthLabels.clear();
				for(int i=0;i<6;i++)
				{
					monthLabels.add(billList.get(i).substring(0,4)+"年"+billList.get(i).substring(5,7)+"月");
				}
			}
			displayTitles = monthLabels;
			if(isBill)
			{
				if (displayTitles.size() > 0)
				{
					this.setHTitle(monthLabels.get(0));
					// The bill page starts at the first entry's first seven chars and the current
					// pickerIndex, and carries the account, user and session values.
					url = "https://203.0.113.10:8443/hl-service/hongling/bill.html?".concat("&billType=").concat(pickerIndex + "").concat("&billDate=").concat(billList.get(0).substring(0,7)).concat("&accId=").concat(UserSession.getAccId()).concat("&userId=").concat(UserSession.getUserId()).concat("&sessionId=").concat(StringUtils.decryptAppField());
					buildPeriodLists();
				}else{		
					billRadioGroup.setVisibility(View.GONE);	
					// With no bills the radio group is hidden and a non-cancellable dialog says
					// there are no bill records; its button handler receives this activity and the
					// dialog.
					final PayAlertDialog dialog = PayAlertDialog.create(this);
					dialog.setDialogTitle("账单");
					dialog.disableCancel();
					dialog.setMessage("暂无账单记录");
					dialog.alignLeft();
					dialog.setPositiveText("确定");
					dialog.setPositiveListener(new WebCloseDialogClickListener(this, dialog)).show();					
				}
			}
			// Runs for task 256 whether or not bills exist, so the WebView is built from url as it
			// stands.
			initView();
		}

		// A successful maintenance reply either loads the points-mall page or shows the
		// maintenance window and its text in a dialog.
		if (taskId == 259 && response.isOk()) {//系统维护
			if (isJifen) {
				initView();
			} else {
				webTextView.setVisibility(View.VISIBLE);
				final PayAlertDialog dialog = PayAlertDialog.create(this);
				dialog.showSystemUpdate();
				dialog.setContentAndTime(PayAlertDialog.formatTime(response.getString("operationStartTime")) + " 至 " + PayAlertDialog.formatTime(response.getString("operationEndTime")), response.getString("operationContent"));
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
		} else if (loadStage == 1) {
			newTask(256);
			loadStage = 0;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		if (shareHelper != null && shareHelper.getShareService() != null) {
			v ssoHandler = k.a(requestCode);
			if (ssoHandler != null) {
				ssoHandler.a(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only while the WebView has history; otherwise the base class
		// handles it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			if (pushType > 1) {
				Intent intent = new Intent(this, HSplashActivity.class);
				startActivity(intent);
			} else {
				webView.goBack();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
