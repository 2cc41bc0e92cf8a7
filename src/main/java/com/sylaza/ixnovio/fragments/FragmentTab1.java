/*
 * Shows the home tab: an auto-scrolling banner pager with a dot indicator, and a recommended
 * product card read from a stored JSON value. initViews starts tasks 259 and 261 and queues task
 * 256 in pendingTask. onTaskLoading runs each task's request through sendRequest. onTaskFinish
 * rebuilds the banner, caches and redraws the product, or sets review mode and shows a popup for a
 * successful task 259. Any other completion starts the queued task once, which chains the banner
 * load after startup and the product load after onRefresh.
 */
package com.sylaza.ixnovio.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylaza.ixnovio.HTraderProductInfoActivity;
import com.sylaza.ixnovio.MainActivity;
import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.adapter.NoticePagerAdapter;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.NoticeItemBean;
import com.sylaza.ixnovio.beans.ProductItemBean;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.beans.pagebean.ActivityPageBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.StringUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.ixnovio.library.app.Logger;
import com.ixnovio.library.app.ScreenInfo;
import com.ixnovio.library.json.JsonUtil;
import com.ixnovio.library.util.CollectionUtil;
import com.ixnovio.library.util.NetworkUtil;
import com.ixnovio.library.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentTab1 extends BaseFragment implements OnClickListener {

	private View adView;
	ViewPager pager;
	LinearLayout pageIndicator;
	private NoticePagerAdapter adapter;
	List<NoticeItemBean> activities = new ArrayList<NoticeItemBean>();
	private ProgressBar progressBar;
	private TextView progressText;
	private TextView productName;
	private TextView productProfitRate;
	private TextView productAmount;
	private TextView productTerm;
	private Button buyButton;
	/**
	 * Task to start at the next qualifying completion: 1 queues task 256, 2 queues task 258, and 0
	 * queues nothing.
	 */
	private int pendingTask;
	private ImageView productTag;
	private ProductItemBean product;
	private PayAlertDialog popup = null;
	/**
	 * Index of the banner page that auto-scroll moves from; advancePage wraps it back to 0.
	 */
	int currentPage = 0;
	/**
	 * Set once the banner list has been applied; until then onRefresh only redraws the cached
	 * product instead of querying the server.
	 */
	private boolean dataLoaded = false;
	private boolean hasSoftKeys = false;
	private int sdkVersion = 0;

	@Override
	protected final int getLayoutId() {
		try {
			// Build.VERSION.SDK is a string; if it does not parse, sdkVersion stays 0 and the
			// default layout is chosen.
			sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ViewConfiguration config = ViewConfiguration.get(getActivity());
			// A device without a permanent menu key is treated as having on-screen keys and gets
			// the _h layout.
			if (!config.hasPermanentMenuKey()) {
				hasSoftKeys = true;
			} else {
				hasSoftKeys = false;
			}
		}
		return hasSoftKeys ? R.layout.layout_fragment_tab1_h
				: R.layout.layout_fragment_tab1;
	}

	@Override
	protected final void initData() {

	}

	/**
	 * Banner height divided by width; a 1080-pixel-wide screen gives a banner 405 pixels tall.
	 */
	final float bannerRatio = 0.375f;// 高/宽

	@Override
	protected final void initViews(View fragmentView) {

		pager = (ViewPager) fragmentView.findViewById(R.id.pages);

		adView = fragmentView.findViewById(R.id.rly_ad);

		// 动态设置高度
		ViewGroup.LayoutParams params = adView.getLayoutParams();
		params.height = (int) (ScreenInfo.screenWidth * bannerRatio);
		Logger.info("广告栏高度", params.height + "");
		adView.setLayoutParams(params);

		progressBar = (ProgressBar) fragmentView.findViewById(R.id.pgb_cp);

		progressText = (TextView) fragmentView
				.findViewById(R.id.tv_cp_progress);
		productName = (TextView) fragmentView.findViewById(R.id.tv_cp_name);
		productTerm = (TextView) fragmentView.findViewById(R.id.tv_cp_qx);
		productProfitRate = (TextView) fragmentView
				.findViewById(R.id.tv_cp_syl);
		productAmount = (TextView) fragmentView.findViewById(R.id.tv_cp_amount);
		buyButton = (Button) fragmentView.findViewById(R.id.btn_cp_buy);
		productTag = (ImageView) fragmentView.findViewById(R.id.iv_cp_tag);

		pageIndicator = (LinearLayout) fragmentView
				.findViewById(R.id.lly_page_controller);

		pager.setOnTouchListener(new AutoScrollTouchListener(this));
		pager.setOnPageChangeListener(new PageChangeListener(this));

		// Shows the cached recommendation at once, before any network task finishes.
		updateProductView();

		startTask(259);
		// Queues the banner load, which starts at the first completion that reaches the
		// pendingTask switch in onTaskFinish.
		pendingTask = 1;

		startTask(261);

		fragmentView.findViewById(R.id.btn_cp_buy).setOnClickListener(this);
		fragmentView.findViewById(R.id.rly_recommend).setOnClickListener(this);
	}

	public final void updateIndicator(int index) {
		// Returns early while the indicator has no dots, as before task 256 has finished.
		if (pageIndicator == null || pageIndicator.getChildCount() <= 0) {
			return;
		}

		final int len = pageIndicator.getChildCount();
		ImageView iv;
		for (int i = 0; i < len; i++) {
			iv = (ImageView) pageIndicator.getChildAt(i);
			// The selected dot gets image level 1 and all others get level 0, so the drawable's
			// level decides how each dot looks.
			if (i == index) {
				iv.setImageLevel(1);
			} else {
				iv.setImageLevel(0);
			}
		}
	}

	private void updateProductView() {
		// 显示首页产品推荐
		String dataJson = UserSession.readStoredValue("RecommendProduct");

		// Needs both cached JSON and bound views; otherwise the buy button is disabled if it is
		// bound.
		if (!TextUtils.isEmpty(dataJson) && productName != null) {

			ProductItemBean bean = JsonUtil.fromJson(dataJson,
					ProductItemBean.class);

			if (bean != null) {

				// A product without an id is still shown, but the button stays disabled; a click
				// on the card still opens the details.
				buyButton
						.setEnabled(!TextUtils.isEmpty(bean.getProductId()));

				productTag.setImageResource(bean.getProductDrawable());

				product = bean;
				productName.setText(bean.getProductName());

				int rate = bean.getProductRate();

				// One integer drives both the label and the bar; for example, 45 shows "45%" and
				// fills the bar to 45.
				progressText.setText(rate + "%");
				progressBar.setProgress(rate);

				productProfitRate.setText(bean.getProductProfitRate());

				productTerm
						.setText(highlightAfterColon(ResourceUtil.getString(context,
								R.string.cp_qx)
								+ bean.getProductInvestTerm()));

				productAmount.setText(highlightAfterColon(ResourceUtil.getString(context,
						R.string.cp_amount)
						+ StringUtils.formatAmount(bean.getProductTotalAmount())));
			}
		} else {
			if (buyButton != null) {
				buyButton.setEnabled(false);
			}
		}
	}

	private SpannableStringBuilder highlightAfterColon(String input) {
		SpannableStringBuilder builder = new SpannableStringBuilder(input);
		// Colors everything after the first colon: for "Term:90" the span covers "90". With no
		// colon, indexOf gives -1, so start is 0 and the whole string is colored.
		int start = input.indexOf(":") + 1;
		int end = input.length();

		builder.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(context,
				R.color.app_color_org)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return builder;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cp_buy:
		case R.id.rly_recommend:
			// Both the button and the card open the detail screen, but only after a product has
			// been parsed.
			if (product != null) {
				Intent in = new Intent(context, HTraderProductInfoActivity.class);
				in.putExtra("ProductItemBean", product);
				startActivity(in);
			}
			break;
		}
	}

	@Override
	public final void onDestroy() {
		// Removes a pending page switch so it cannot run after the fragment is destroyed.
		if (scrollHandler != null) {
			scrollHandler.removeCallbacks(pageSwitchTask);
		}
		super.onDestroy();
	}

	@Override
	public final void onPause() {
		stopAutoScroll();
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Each resume refreshes the data before restarting the banner scroll.
		onRefresh();
		startAutoScroll();
	}

	@Override
	public final void onStop() {
		super.onStop();
		stopAutoScroll();
	}

	final Handler scrollHandler = new Handler();

	final void stopAutoScroll() {
		scrollHandler.removeCallbacks(pageSwitchTask);
	}

	final void startAutoScroll() {
		if (adapter != null) {
			// Posts one page switch after 3000 ms, and does nothing until task 256 has created the
			// adapter.
			scrollHandler.postDelayed(pageSwitchTask, 3000);
		}
	}

	// 下一页,到末尾后回到第一页
	final void advancePage() {
		// With three banners the index runs 0, 1, 2, 0.
		currentPage++;
		if (currentPage == activities.size()) {
			currentPage = 0;
		}
	}

	/**
	 * `pageSwitchTask` is posted on `scrollHandler`, and every stop removes it from there.
	 */
	private final Runnable pageSwitchTask = new AutoScrollTask(this);

	private RequestBean recommendProductRequest = new RequestBean(
			"https://203.0.113.10:8443/hl-service/product/recommendProduct.do",
			HttpMethod.POST);

	private RequestBean maintainRequest = new RequestBean(
			"http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do",
			HttpMethod.POST);

	private RequestBean reportChannelRequest = new RequestBean(
			"https://203.0.113.10:8443/hl-service/statistics/saveChannelsInfo.do",
			HttpMethod.POST);

	@Override
	public Object onTaskLoading(int taskId) {

		// Task 256 first loads the banner list from the stored copy, and replaces activities only
		// when that copy holds a non-empty list. Because 256 matches none of the request branches
		// below, it then also goes to super.onTaskLoading.
		if (taskId == 256) {

			// 缓存
			String dataJson = UserSession
					.readStoredValue("ActivityList");

			if (!TextUtils.isEmpty(dataJson)) {
				Logger.debug(tag, dataJson);
				ActivityPageBean result = JsonUtil.fromJson(
						dataJson, ActivityPageBean.class);
				if (result != null
						&& !CollectionUtil.isEmpty(result.getActivityList())) {
					activities.clear();
					activities.addAll(result.getActivityList());
				}
			}
		}

		Object result = null;

		if (taskId == 258) {
			result = sendRequest(recommendProductRequest);
		} else if (taskId == 259) {
			result = sendRequest(maintainRequest);
		} else if (taskId == 261) {
			String phoneId = "";
			try {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				phoneId = tm.getDeviceId();

			} catch (Exception e) {
				Logger.error(tag, e.toString());
			}
			// getDeviceId may return null or throw; either way phoneId ends up empty here.
			phoneId = phoneId == null ? "" : phoneId;

			// 兼容部分没有IMEI的设备
			if (phoneId == null || phoneId.length() < 10) {
				StringBuilder build = new StringBuilder();
				build.append("35").append(Build.BOARD.length() % 10)
						.append(Build.BRAND.length() % 10)
						.append(Build.CPU_ABI.length() % 10)
						.append(Build.DEVICE.length() % 10)
						.append(Build.DISPLAY.length() % 10)
						.append(Build.HOST.length() % 10)
						.append(Build.ID.length() % 10)
						.append(Build.MANUFACTURER.length() % 10)
						.append(Build.MODEL.length() % 10)
						.append(Build.PRODUCT.length() % 10)
						.append(Build.TAGS.length() % 10)
						.append(Build.TYPE.length() % 10)
						.append(Build.USER.length() % 10);
				phoneId = build.toString();
			}

			// The bean is a field reused on every run, so old parameters are cleared before new
			// ones are added.
			reportChannelRequest.clearParams();
			// channelNo is null when the manifest has no meta-data under this key.
			reportChannelRequest.addParams("channelNo",
					getMetaDataValue(context, "BaiduMobAd_CHANNEL"));

			reportChannelRequest.addParams("phoneId", phoneId);
			reportChannelRequest.addParams("phoneModel", "" + Build.MODEL);
			reportChannelRequest.addParams("sylazaBatch",
					"" + getAppVersionName());
			reportChannelRequest.addParams("platformType", "1");
			result = sendRequest(reportChannelRequest);

		} else {
			result = super.onTaskLoading(taskId);
		}
		return result;
	}

	/**
	 * get App versionName
	 */
	private String getAppVersionName() {
		// Reads the versionName of this app's own package.
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionName;
	}

	/**
	 * 提取渠道号
	 */
	private static String getMetaDataValue(Context ctx, String key) {
		Object value = null;
		ApplicationInfo ai;
		try {
			ai = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			if (bundle != null) {
				// bundle.get returns whatever type was stored, so the value is turned into a
				// string with toString. A missing key or any lookup failure yields null.
				value = bundle.get(key);
			}
			if (value != null) {
				return value.toString();
			}
		} catch (Exception e) {
			// do nothing
		}
		return null;
	}

	@Override
	public void onTaskFinish(int taskId, Object result) {
		super.onTaskFinish(taskId, result);

		ApiResponse response = new ApiResponse(result);

		// Builds one indicator dot per banner, selects the first page and starts auto-scroll.
		if (taskId == 256) {

			adapter = new NoticePagerAdapter(context, activities);
			pager.setAdapter(adapter);

			pageIndicator.removeAllViews();

			ImageView iv;
			for (int i = 0; i < activities.size(); i++) {
				iv = new ImageView(context);

				iv.setImageResource(R.drawable.drawer_shape_circle);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = ResourceUtil.getDefaultMargin(context);
				params.leftMargin = ResourceUtil.getDefaultMargin(context);
				pageIndicator.addView(iv, params);
			}
			updateIndicator(0);
			pager.setCurrentItem(0);
			startAutoScroll();

			dataLoaded = true;
		} else if (taskId == 258) {
			// Only a successful, non-empty body is cached under RecommendProduct and rendered, so
			// a failed request leaves the last cached product on screen.
			if (response.isOk()) {
				String dataJson = String.valueOf(response.getBody());

				if (!TextUtils.isEmpty(dataJson)) {
					// 缓存
					UserSession
							.writeStoredValue("RecommendProduct",
									dataJson);
					updateProductView();
				}
			}
		}

		// A successful task 259 sets review mode. When tab type 1 is current, it also shows a
		// popup built once from the response's start time, end time and content.
		if (taskId == 259 && response.isOk()) {
			MainActivity.reviewMode = true;

			if (MainActivity.currentTabType == 1) {
				if (popup == null) {
					popup = PayAlertDialog.create(context);
					popup.showSystemUpdate();

					popup.setContentAndTime(PayAlertDialog.formatTime(response
							.getString("operationStartTime"))
							+ " 至 "
							+ PayAlertDialog.formatTime(response
									.getString("operationEndTime")), response
							.getString("operationContent"));
				}
				// The same popup is reused on later refreshes and is shown again only if it was
				// closed; its text is set only when it is created.
				if (!popup.isShowing()) {
					popup.show();
				}
			}
		} else {
			// Every other completion, including 256, 258 and 261, can start the queued task.
			// `pendingTask` is reset to 0 first, so each queued load runs once. Only a maintenance
			// answer changes review mode (below), so these completions leave it as it is.

			// 1: 加载广告列表, 2: 加载推荐产品
			switch (pendingTask) {
			case 1:
				pendingTask = 0;
				startTask(256);
				break;
			case 2:
				pendingTask = 0;
				startTask(258);
				break;
			}
		}

		// A failed task 259 clears review mode, after the else branch above has already started
		// any queued task.
		if (taskId == 259 && !response.isOk()) {
			MainActivity.reviewMode = false;
		}
	}

	@Override
	public final void onRefresh() {
		// After the first banner load, a refresh needs a connection. It re-runs task 259 and
		// queues task 258 for the next completion that reaches the pendingTask switch.
		if (dataLoaded) {
			if (NetworkUtil.isConnected(context)) {
				startTask(259);
				pendingTask = 2;
			} else {
				ToastUtils.showToastRes(R.string.http_no_net);
			}
		} else {
			updateProductView();
		}
	}
}
