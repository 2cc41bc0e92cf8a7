/*
 * A launch screen that runs in full screen, fades in a background image and then shows either a
 * three-page guide or MainActivity. Task 256 posts the stored DataVersion to the app-loading
 * service. A good reply saves the user and account in UserSession and stores the notice version,
 * data version, recommended product and activity list before calling goToNextPage. Task 259 asks
 * the maintenance service, and a good reply sets MainActivity.reviewMode and moves on. Any other
 * result clears reviewMode and, when loadState is 1, runs task 256 once more.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.AccountBean;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.beans.UserBean;
import com.sylaza.ixnovio.beans.pagebean.ActivityPageBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.ixnovio.library.app.Logger;
import com.ixnovio.library.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class HSplashActivity extends BaseActivity {

	/**
	 * 加载状态，用于重试
	 */
	int loadState;
	private ImageView bgImage;
	private ViewPager pager;
	private RequestBean loadingRequest = new RequestBean(
			"https://203.0.113.1:8443/hl-service/common/appLoading.do", HttpMethod.POST);
	private RequestBean maintainRequest = new RequestBean(
			"http://203.0.113.1:8380/hl-maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fullscreen flag is set before the layout is created, so the splash never draws with
		// the status bar.
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_splash);
		// initView is called here, after setContentView, because it looks up views in the splash
		// layout.
		initView();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		// This fades from 40% to full opacity over 500 ms, and the image keeps its final state
		// when it ends.
		AlphaAnimation alpha = new AlphaAnimation(0.4f, 1.0f);
		alpha.setDuration(500);
		alpha.setFillAfter(true);
		bgImage = (ImageView) getViewById(R.id.iv_bg);
		bgImage.startAnimation(alpha);

		alpha.setAnimationListener(new SplashAnimationListener(this));
	}

	final void goToMainActivity() {
		// Fullscreen is turned off before leaving, so the next screen is not drawn in full screen.
		getWindow().setFlags(LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		Intent intent = new Intent();
		intent.setClass(HSplashActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onTaskStart(int taskCode) {
		super.onTaskStart(taskCode);
	}

	@Override
	public Object onTaskLoading(int taskCode) {
		loadingRequest.clearParams();

		// dataVersion is added for every task, but only the loading request sends it.
		loadingRequest.addParams("dataVersion", UserSession.readStoredValue("DataVersion"));
		if (taskCode == 259) {
			return request(maintainRequest);
		}
		return request(loadingRequest);
	}

	@Override
	public void onTaskFinish(int taskCode, Object result) {
		super.onTaskFinish(taskCode, result);
		ApiResponse response = new ApiResponse(result);
		// A failed loading reply still moves on. It then also reaches the else branch below, which
		// may retry the task.
		if (!response.isOk() && taskCode == 256) {
			goToNextPage();
		}
		if (response.isOk() && taskCode == 256) {
			UserSession.saveUser(JsonUtil.fromJson(response.getString("user"), UserBean.class));
			UserSession.saveAccount(JsonUtil.fromJson(response.getString("account"), AccountBean.class));
			// 自动登录: saving the user and account the server sent back is the login; nothing stores
			// a password to log in again with.

			try {
				// 处理更新message bulletin
				String noticeUpdateVersion = response.getString("updateNoticeState");
				if (!TextUtils.isEmpty(noticeUpdateVersion)) {
					UserSession.writeStoredValue("NoticeUpdateVersion", noticeUpdateVersion);
				}
				String dataVersion = response.getString("dataVersion");
				if (!TextUtils.isEmpty(dataVersion)) {
					UserSession.writeStoredValue("DataVersion", dataVersion);
				}
				// 热门推荐
				String recommendPrd = response.getString("product");
				// Unlike the two versions above, the product is stored whenever it is non-null,
				// even when empty.
				if (recommendPrd != null) {
					UserSession.writeStoredValue("RecommendProduct", recommendPrd);
				}
				// 活动存储
				ActivityPageBean pageBean = JsonUtil.fromJson(String.valueOf(response.getBody()), ActivityPageBean.class);
				if (pageBean != null && pageBean.getActivityList() != null) {
					UserSession.writeStoredValue("ActivityList", JsonUtil.toJson(pageBean));
				}
			} catch (Exception e) {
				// Any exception while storing these values is only logged, and goToNextPage still
				// runs.
				Logger.printStackTrace(e);
			}

			// 进入下一页
			goToNextPage();
		} else if (response.isOk() && taskCode == 259) {
			MainActivity.reviewMode = true;
			goToNextPage();

		} else {
			MainActivity.reviewMode = false;
			switch (loadState) {
			case 1:
				loadState = 0;
				// 重新加载一次
				newTask(256);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void goToNextPage() {
		// 是否首次进入程序
		String guideFlag = UserSession.readStoredValue("ViewPageGuide");
		// Only a stored "0", in any case, skips the guide; any other value shows it.
		boolean showGuide = (guideFlag.equalsIgnoreCase("0") ? false : true);
		if (showGuide) {
			pager = (ViewPager) findViewById(R.id.pager);
			pager.setVisibility(View.VISIBLE);
			bgImage.setVisibility(View.GONE);
			// A limit of 3 keeps all three pages attached, so the shared views are not removed and
			// re-added while swiping.
			pager.setOffscreenPageLimit(3);
			pager.setAdapter(new GuidePagerAdapter());
		} else {
			goToMainActivity();
		}
	}

	@Override
	public void onBackPressed() {
		// exitApp runs before the default back handling finishes this activity.
		exitApp();
		super.onBackPressed();
	}

	final class GuidePagerAdapter extends PagerAdapter {

		final HSplashActivity splashActivity = HSplashActivity.this;

		private final List<View> views = new ArrayList<View>();
		private final int[] guideImages = { R.drawable.ic_guide1, R.drawable.ic_guide2, R.drawable.ic_guide3 };

		public GuidePagerAdapter() {
			// The three pages use the same layout, and its root is an ImageView, as the cast in
			// instantiateItem needs.
			views.add(LayoutInflater.from(context).inflate(R.layout.lly_guide_view, null));
			views.add(LayoutInflater.from(context).inflate(R.layout.lly_guide_view, null));
			views.add(LayoutInflater.from(context).inflate(R.layout.lly_guide_view, null));
		}

		@Override
		public final int getCount() {
			return views.size();
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			// Each position owns one cached view, which is removed from the container here so it
			// can be added again later.
			container.removeView(views.get(position));
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			View v = views.get(position);
			ImageView iv = (ImageView) v;
			iv.setImageResource(guideImages[position]);
			// Only the last page gets the click listener; for example, position 2 of 3.
			if (position + 1 == views.size()) {
				iv.setOnClickListener(new GuideClickListener(this));
			}
			container.addView(v);
			return views.get(position);
		}
	}

}
