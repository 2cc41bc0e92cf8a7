/*
 * Shows the signed-in user's account summary from UserSession and sends button taps to the
 * account, identity, bank-card, password and gesture-password screens, or to a logout confirmation
 * dialog. On every onResume while logged in and online it starts task 256, which posts the
 * account-list request. onTaskFinish saves the returned user and account into UserSession and
 * redraws the views. It finishes with result "ExitLogin" when UserSession.logoutIfDisabled returns
 * true. refreshAccountViews reads only session state, so the screen shows whatever the latest save
 * put there.
 */
package com.sylaza.ixnovio;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.AccountBean;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.beans.UserBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.IntentUtils;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.ixnovio.library.json.JsonUtil;
import com.ixnovio.library.util.NetworkUtil;

/***
 * @desc : 我
 */
public class HUserCenterActivity extends BaseActivity implements View.OnClickListener {

	private TextView accountText,identityText;
	/**
	 * Starts false. It blocks the session update in onTaskFinish and makes onDestroy clear the
	 * session.
	 */
	boolean relogin = false;

	/**
	 * One request object is reused for every refresh, and its params are cleared before each send.
	 */
	private final RequestBean accountListRequest = new RequestBean("https://203.0.113.10:8443/hl-service/account/accList.do", HttpMethod.POST);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_user_center);
		setHTitle(R.string.user_center);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		accountText = (TextView) getViewById(R.id.tv_account);
		identityText = (TextView) getViewById(R.id.tv_identity);
		refreshAccountViews();
	}

	/**
	 * The null checks let this run before the text views have been looked up. The phone-change row
	 * is fetched by id on each call.
	 */
	private void refreshAccountViews() {
		if (accountText != null) {
			accountText.setText(UserSession.getUserPhone());
		}
		if (identityText != null) {
			identityText.setText(UserSession.isVerified() ? R.string.user_identification_true
					: R.string.user_identification_false);
		}
		// The phone-change row is visible only while the session reports a phone change under
		// audit.
		getViewById(R.id.tv_phone_change).setVisibility(UserSession.isPhoneAudited() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_account:
				IntentUtils.startActivity(context, HUserInfoActivity.class);
				break;
			case R.id.btn_identity:
				// Verified users see their identity details. Unverified users go to bank card
				// management, launched with the source marker just like the bank card button.
				if (UserSession.isVerified()) {
					IntentUtils.startActivity(context, HUserIdentityActivity.class);
				} else {
					IntentUtils.startActivityWithSource(context, HUserBankCardManageActivity.class);
				}
				break;
			case R.id.btn_bankcard_manager:
				IntentUtils.startActivityWithSource(context, HUserBankCardManageActivity.class);
				break;
			case R.id.btn_pwd_manager:
				IntentUtils.startActivity(context, HUserPwdManagerActivity.class);
				break;
			case R.id.btn_gesturepwd_manager:
				IntentUtils.startActivity(context, HUserGesturepwdManagerActivity.class);
				break;
			case R.id.btn_exit:
				// Only a positive action is set; confirming hands this activity and the dialog to
				// UserCenterLogoutListener.
				PayAlertDialog exitdialog = PayAlertDialog.create(this);
				exitdialog.setDialogTitle("温馨提示").setMessage("确定要退出当前登录用户？")
						.setPositiveText("退出登录").setPositiveListener(new UserCenterLogoutListener(HUserCenterActivity.this, exitdialog))
						.show();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A logged-out user gets neither a view refresh nor a network request on resume.
		if (UserSession.isLoggedIn()) {
			refreshAccountViews();
            // The connectivity check keeps the refresh from starting a request while offline.
            if (UserSession.isLoggedIn() && context != null && NetworkUtil.isConnected(context)) {
                newTask(256);
            }
		}
	}

	@Override
	public Object onTaskLoading(int taskId) {
		// Old params are cleared and none are added, so the account list is requested with an
		// empty parameter set.
		accountListRequest.clearParams();
		return request(accountListRequest);
	}

	@Override
	public void onTaskFinish(int taskId, Object resp) {
		super.onTaskFinish(taskId, resp);
		ApiResponse response = new ApiResponse(resp);
		// The session is overwritten only when the reply is ok, the user is still logged in when
		// it arrives (so a logout during the request skips it) and relogin is false.
		if (response.isOk() && UserSession.isLoggedIn() && !relogin) {
			UserSession.saveUser(JsonUtil.fromJson(response.getString("user"), UserBean.class));
			UserSession.saveAccount(JsonUtil.fromJson(response.getString("account"), AccountBean.class));
			refreshAccountViews();
			if (relogin) {
				UserSession.clearSession();
			}
			// This runs after the save, so the check sees the freshly returned user and account
			// data.
			if (UserSession.logoutIfDisabled()) {
				IntentUtils.setResultAndFinish(context, "ExitLogin");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When relogin is set, leaving this screen also clears the stored session.
		if (relogin) {
			UserSession.clearSession();
		}
	}
}
