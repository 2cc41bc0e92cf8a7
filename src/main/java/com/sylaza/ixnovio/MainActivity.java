/*
 * Hosts four bottom tabs and sends the user on to other screens from the top buttons, push intents
 * and returned activity results. selectTab hides every created fragment, lazily adds the chosen
 * one to fl_content, then shows and refreshes it. It records the chosen radio id in currentTabId,
 * which is saved across recreation under currentIndex. The third tab requires login, and
 * awaitingLoginResult links a refused selection to the login result for request 513.
 */
package com.sylaza.ixnovio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.a.a.c;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.sylaza.ixnovio.app.AppUpdater;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.NoticeItemBean;
import com.sylaza.ixnovio.beans.ProductItemBean;
import com.sylaza.ixnovio.fragments.BaseFragment;
import com.sylaza.ixnovio.fragments.FragmentTab1;
import com.sylaza.ixnovio.fragments.FragmentTab2;
import com.sylaza.ixnovio.fragments.FragmentTab3;
import com.sylaza.ixnovio.fragments.FragmentTab4;
import com.sylaza.ixnovio.gesturelock.GestureVerifyActivity;
import com.sylaza.ixnovio.service.NotifactionService;
import com.sylaza.ixnovio.util.IntentUtils;
import com.sylaza.ixnovio.util.StringUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.ixnovio.library.app.AppConfig;
import com.ixnovio.library.app.Logger;
import com.ixnovio.library.json.JsonUtil;
import com.ixnovio.library.util.JsonHelper;
import com.ixnovio.library.util.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	/**
	 * Static switch read by the registration screen's checkbox listener, which keeps the next
	 * button disabled while this is true.
	 */
	public static boolean reviewMode = false;
	public static int currentTabType;
	/**
	 * Radio id of the shown tab. A refused third-tab selection re-checks this id, so it must
	 * always name one of the tab RadioButtons.
	 */
	private int currentTabId = R.id.rb_tab1;
	/**
	 * True only between a refused third-tab selection and the next activity result, which clears
	 * it so that a later login does not jump to that tab.
	 */
	private boolean awaitingLoginResult = false;
	private BaseFragment tab1Fragment, tab2Fragment, tab3Fragment, tab4Fragment;
	public static String shareInputText;
	/**
	 * Static, so it persists across activity instances. onKeyUp calls exitApp on a back press
	 * while this is true.
	 */
	static Boolean backPressedOnce = false;
	static Boolean exitTimerDisabled = false;
    /**
     * onKeyUp schedules the task 2000 ms after a first back press. onDestroy cancels the timer,
     * and a cancelled Timer cannot schedule again.
     */
    Timer exitTimer = new Timer();
    TimerTask exitTimerTask = new MainFlagResetTask(this);

	/**
	 * Order matters: views exist only after setContentView, and currentTabId must be restored
	 * before selectTab shows it. A logged-in user with a stored gesture_flag is sent to the
	 * gesture check for request 18, whose result may close the app.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		initData();
		initView();
		
		if (UserSession.isLoggedIn()) {
			// 判断手势密码。
			String gesturePwd = UserSession.readStoredValue("gesture_flag");
			if (!TextUtils.isEmpty(gesturePwd)) {
				Intent intent = new Intent(this, GestureVerifyActivity.class);
				intent.putExtra("verfiyflag", 1);
				startActivityForResult(intent, 18);
			}
		}
		
		if (savedInstanceState != null) {
			currentTabId = savedInstanceState.getInt("currentIndex");
		}
		selectTab(currentTabId);
		
		// baidu sdk
		c.a(this, StringUtils.getMetaData(this, "api_key"));
		//baidu stat sdk
		StatService.setAppChannel(this, "", false);
		StatService.setSessionTimeOut(30);
		StatService.setOn(this, 1);
		StatService.setLogSenderDelayed(20);
		StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);  
		StatService.setDebugOn(AppConfig.isDebug());
		
		AppUpdater.checkUpdate(this, false);
		
		// PUSH 
		handlePushIntent(getIntent());
		Intent intent = new Intent(MainActivity.this, NotifactionService.class);
		startService(intent);
	}
	
	/**
	 * The notice icon level is 1 only when the stored NoticeUpdateVersion parses to 1; an empty
	 * value or any other number gives 0. A non-numeric value makes parseInt throw, which is only
	 * logged and leaves the icon unchanged.
	 */
	@Override
	protected void initView() {
		RadioGroup rgBottoms = getViewById(R.id.rg_bottoms);
		rgBottoms.setOnCheckedChangeListener(new MainTabCheckListener(this));
		try {
			String status = UserSession.readStoredValue("NoticeUpdateVersion");
			if (!TextUtils.isEmpty(status) && Integer.parseInt(status) == 1) {
				((ImageView)getViewById(R.id.iv_notice)).setImageLevel(1);
			} else {
				((ImageView)getViewById(R.id.iv_notice)).setImageLevel(0);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	@Override
	protected void initData() {
	}

	/**
	 * Logged-out users go to login; others go to the user centre for request 514. Opening the
	 * notices resets a level-1 icon and empties NoticeUpdateVersion, so initView sets level 0 on
	 * the next start.
	 */
	@Override
	public void onRightClick(View view) {
		switch (view.getId()) {
		case R.id.btn_user_center:
			if (!UserSession.isLoggedIn()) {
				IntentUtils.startActivity(context, HUserLoginActivity.class);
			} else {
				IntentUtils.startActivityForResultWithSource(this, HUserCenterActivity.class, 514);
			}
			break;

		case R.id.iv_notice:
			IntentUtils.startActivity(MainActivity.this, HNoticeListActivity.class);
			ImageView ivNotice = getViewById(R.id.iv_notice);
			if (ivNotice.getDrawable().getLevel() == 1) {
				ivNotice.setImageLevel(0);
				UserSession.writeStoredValue("NoticeUpdateVersion", "");
			}
			break;
		}
	}
	
	/**
	 * A third-tab request while logged out re-checks the previous radio button, sets
	 * awaitingLoginResult and starts login for request 513, leaving the fragments untouched.
	 */
	public final void selectTab(int rbTabId) {
		if (rbTabId == R.id.rb_tab3 && !UserSession.isLoggedIn()) {
			RadioButton lastRadioButton = (RadioButton) getViewById(currentTabId);
			lastRadioButton.setChecked(true);
			awaitingLoginResult = true;
			IntentUtils.startActivityForResultWithSource(context, HUserLoginActivity.class, 513);
			return;
		}
		if (rbTabId == R.id.rb_tab1) {
			findViewById(R.id.iv_notice).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_user_center).setVisibility(View.GONE);
		} else if (rbTabId == R.id.rb_tab3) {
			findViewById(R.id.btn_user_center).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_notice).setVisibility(View.GONE);
		} else {
			findViewById(R.id.iv_notice).setVisibility(View.GONE);
			findViewById(R.id.btn_user_center).setVisibility(View.GONE);
		}
		
		// The first transaction hides every existing fragment and commits on its own. The second
		// adds or shows the target, so an unknown id leaves all fragments hidden.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (tab1Fragment != null) {
			transaction.hide(tab1Fragment);
		}
		if (tab2Fragment != null) {
			transaction.hide(tab2Fragment);
		}
		if (tab3Fragment != null) {
			transaction.hide(tab3Fragment);
		}
		if (tab4Fragment != null) {
			transaction.hide(tab4Fragment);
		}
		transaction.commit();
		
		transaction = getSupportFragmentManager().beginTransaction();
		currentTabId = rbTabId;
		BaseFragment baseFragment = null;
		// Example: choosing rb_tab2 for the first time sets currentTabType to 2, adds a new
		// FragmentTab2 into fl_content and shows it. Later choices reuse that instance.
		switch (rbTabId) {
		case R.id.rb_tab1:
			currentTabType = 1;
			setHTitle(R.string.main_tab_1);
			if (tab1Fragment == null) {
				tab1Fragment = new FragmentTab1();
				transaction.add(R.id.fl_content, tab1Fragment);
			}
			baseFragment = tab1Fragment;
			break;
		case R.id.rb_tab2:
			currentTabType = 2;
			setHTitle(R.string.main_tab_2);
			if (tab2Fragment == null) {
				tab2Fragment = new FragmentTab2();
				transaction.add(R.id.fl_content, tab2Fragment);
			}
			baseFragment = tab2Fragment;
			break;
		case R.id.rb_tab3:
			currentTabType = 3;
			setHTitle(R.string.main_tab_3);
			if (tab3Fragment == null) {
				tab3Fragment = new FragmentTab3();
				transaction.add(R.id.fl_content, tab3Fragment);
			}
			baseFragment = tab3Fragment;
			break;
		case R.id.rb_tab4:
			currentTabType = 4;
			setHTitle(R.string.main_tab_4);
			if (tab4Fragment == null) {
				tab4Fragment = new FragmentTab4();
				transaction.add(R.id.fl_content, tab4Fragment);
			}
			baseFragment = tab4Fragment;
			break;
		}
		if (baseFragment != null) {
			transaction.show(baseFragment).commit();
			baseFragment.onRefresh();
		}
	}
	
	/**
	 * Saves currentTabId under currentIndex, the key that both onCreate and onRestoreInstanceState
	 * read back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			Logger.info("onSaveInstanceState", currentTabId + "");
			outState.putInt("currentIndex", currentTabId);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			int tabId = savedInstanceState.getInt("currentIndex");
			// getInt yields 0 when the key is absent, so this check avoids calling selectTab
			// without a saved id.
			if (tabId > 0) {
				Logger.info("onRestoreInstanceState", tabId + "");
				selectTab(tabId);
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// IntentFlag is read only for clear-top intents: 1 checks the third tab when logged in, 2
		// selects the first tab, 200 checks the second, and other values do nothing. The push
		// handling below runs for every new intent.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			if (intent != null) {
				switch (intent.getIntExtra("IntentFlag", -1)) {
				case 1:
					if (UserSession.isLoggedIn()) {
						RadioButton rbAsset = getViewById(R.id.rb_tab3);
						rbAsset.setChecked(true);
					}
					break;
				case 2:
					selectFirstTab();
					break;
				case 200:
					RadioButton rbTab2 = getViewById(R.id.rb_tab2);
					rbTab2.setChecked(true);
					break;
				}
			}
		}
		handlePushIntent(intent);
	}
	
	private void handlePushIntent(Intent intent) {
		// Acts only on the pushmessage action, ignoring case. The message is parsed once as JSON
		// for pushType and again into a bean. Type 1 opens product info; 2 opens the web screen
		// with the notice URL, content and a fixed title; 3 opens it with sharing on, plus image,
		// title and content. A null parse, a null bean or any other type does nothing.
		if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("com.sylaza.ixnovio.pushmessage")) {
			String message = intent.getStringExtra("message");
			JSONObject json = JsonHelper.parse(message);
			if (json != null) {
				int pushType = JsonHelper.getInt(json, "pushType");
				if (pushType > 0) {
					switch (pushType) {
					case 1:
						ProductItemBean productBean = JsonUtil.fromJson(message, ProductItemBean.class);
						if (productBean != null) {
							Intent screenIntent = new Intent(context, HTraderProductInfoActivity.class);
							screenIntent.putExtra("ProductItemBean", productBean);
							startActivity(screenIntent);
						}
						break;
					case 2:
						NoticeItemBean noticeBean = JsonUtil.fromJson(message, NoticeItemBean.class);
						if (noticeBean != null) {
							Intent screenIntent = new Intent(this, HWebActivity.class);
							screenIntent.putExtra("title", ResourceUtil.getString(context, R.string.text_notice_info));
							screenIntent.putExtra("url", noticeBean.getNoticeUrl());
							screenIntent.putExtra("content", noticeBean.getNoticeContent());
							startActivity(screenIntent);
						}
						break;
					case 3:
						NoticeItemBean sharedNotice = JsonUtil.fromJson(message, NoticeItemBean.class);
						if (sharedNotice != null) {
							Intent screenIntent = new Intent(this, HWebActivity.class);
							screenIntent.putExtra("showShare", true);
							screenIntent.putExtra("url", sharedNotice.getNoticeUrl());
							screenIntent.putExtra("shareImage", sharedNotice.getNoticeImg());
							screenIntent.putExtra("title", sharedNotice.getNoticeTitle());
							screenIntent.putExtra("shareContent", sharedNotice.getNoticeContent());
							startActivity(screenIntent);
						}
						break;
					default:
						break;
					}
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// tab4Fragment sees every result, whatever the request code or result code.
		if (tab4Fragment != null) {
			tab4Fragment.onActivityResult(requestCode, resultCode, data);
		}
		
		// Only RESULT_OK with data is handled. Request 18 exits when the gesture screen sets exit.
		// Request 513 shows the third tab only if this activity asked for that login and Login is
		// true. Request 514 clears the session and returns to tab 1 on ExitLogin.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 18:
				if (data.getBooleanExtra("exit", false)) {
					exitApp();
				}
				break;
			case 513:
				boolean isLoginOk = data.getBooleanExtra("Login", false);
				if (awaitingLoginResult && UserSession.isLoggedIn() && isLoginOk) {
					RadioButton rbAsset = getViewById(R.id.rb_tab3);
					rbAsset.setChecked(true);
				}
				break;
			case 514:
				boolean isExitLogin = data.getBooleanExtra("ExitLogin", false);
				if (isExitLogin) {
					UserSession.clearSession();
					selectFirstTab();
				}
				break;
			}
		}
		// Cleared after every result, cancelled ones included, so a pending third-tab switch lasts
		// only one round trip.
		awaitingLoginResult = false;
	}
	
	public final void selectFirstTab() {
		RadioButton rbFisrttab = getViewById(R.id.rb_tab1);
		rbFisrttab.setChecked(true);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An open tab-2 popup is hidden first. Otherwise a first press sets backPressedOnce,
			// shows a toast and, unless exitTimerDisabled is set, schedules exitTimerTask in 2000
			// ms. A press while the flag is set calls exitApp and then the default handling.
			if (currentTabId == R.id.rb_tab2 && tab2Fragment != null
					&& ((FragmentTab2) tab2Fragment).isPopShown()) {
				((FragmentTab2) tab2Fragment).hidePop();
				return false;
			}
			
			if (!backPressedOnce) {
				backPressedOnce = true;
				ToastUtils.showToastRes(R.string.app_back_exit);
				if (!exitTimerDisabled) {
					exitTimer.schedule(exitTimerTask, 2000);
				}
				return false;
			} else {
				exitApp();
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		exitTimer.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the third tab on each resume once it exists, even while another tab is shown.
		if (tab3Fragment != null) {
			tab3Fragment.onRefresh();
		}
	}
}
