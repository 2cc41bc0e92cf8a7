/*
 * Shows the user's nickname, taken from HApplication's current user, and the bound phone, and
 * handles the nickname and phone-change taps. Tapping the nickname starts task 259, a
 * maintenance-info query, and sets pendingAction to 1. If the server reports maintenance, a
 * maintenance dialog appears and MainActivity.reviewMode becomes true. Otherwise reviewMode is
 * cleared and the pending action starts task 256, the nickname check, whose success opens a
 * one-time-change confirmation. pendingAction is the state that carries the user's intent from the
 * click handler to the task-finish handler.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylaza.ixnovio.app.HApplication;
import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.beans.RequestBean;
import com.sylaza.ixnovio.net.ApiResponse;
import com.sylaza.ixnovio.net.HttpMethod;
import com.sylaza.ixnovio.util.ShareDialog;
import com.sylaza.ixnovio.util.StringUtils;
import com.sylaza.ixnovio.util.ToastUtils;
import com.sylaza.ixnovio.views.PayAlertDialog;
import com.ixnovio.library.util.ResourceUtil;

/***
 * @desc : 账户信息
 */
public class HUserInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView nicknameText, phoneText;
	private ShareDialog thirdPartyLogin;
	/**
	 * 1 means a nickname check is waiting for the maintenance query to finish; it goes back to 0
	 * once that check is started.
	 */
	private int pendingAction;

	private RequestBean nicknameRequest = new RequestBean("https://203.0.113.10:8443/hl-service//user/checkoutUpdateNickname.do", HttpMethod.POST);
	private RequestBean maintainRequest = new RequestBean("http://203.0.113.10:8380/hl-maintain-service/maintain/getNewMaintainInfo.do", HttpMethod.POST);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_user_info);
		setHTitle(R.string.user_account);
	}

	@Override
	protected void initData() {
		thirdPartyLogin = new ShareDialog(context);
		thirdPartyLogin.setShareContent(ResourceUtil.getString(context, R.string.app_name), MainActivity.shareInputText,
				"http://bbs.forum.example/plugin.php?id=wlogin:app", null);
	}

	@Override
	protected void initView() {
		nicknameText = (TextView) getViewById(R.id.tv_nickname);
		phoneText = (TextView) getViewById(R.id.tv_bind_phone);

		nicknameText.setText(HApplication.getCurrentUser().getUserNickname());
		phoneText.setText(UserSession.getUserPhone());
		getViewById(R.id.btn_change_phone).setVisibility(UserSession.isVerified() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_nickname:
				// pendingAction is read only when task 259 finishes, and tells that handler to
				// follow up with the nickname check.
				newTask(259);
				pendingAction = 1;
				break;
			case R.id.btn_change_phone:
				// While an earlier phone-change request is under audit, a waiting dialog is shown
				// instead of starting the change flow.
				if (UserSession.isPhoneAudited()) {
					PayAlertDialog dialog = PayAlertDialog.create(context);
					dialog.setDialogTitle("温馨提示").setMessage("您已提交更换手机号申请，正在审核，请耐心等待")
							.setPositiveText("确定").setPositiveListener(new UserInfoDismissListener(HUserInfoActivity.this, dialog))
							.show();
				} else {
					startActivity(new Intent(this, HUserPhoneChange1Activity.class));
				}
				break;
		}
	}

	@Override
	public void onTaskStart(int taskId) {
		super.onTaskStart(taskId);
		showLoading();
	}

	@Override
	public Object onTaskLoading(int taskId) {
		// Params are set on every load, even for task 259, which sends maintenanceRequest instead
		// and ignores them.
		nicknameRequest.clearParams();
		nicknameRequest.addParams("userId", UserSession.getUserId());
		nicknameRequest.addParams("sessionId", StringUtils.decryptAppField());
		// 259：查询系统维护信息，其余为昵称修改校验
		return taskId == 259 ? request(maintainRequest) : request(nicknameRequest);
	}

	@Override
	public void onTaskFinish(int taskId, Object resp) {
		super.onTaskFinish(taskId, resp);
		ApiResponse response = new ApiResponse(resp);
		// Task 259 enters this block whether or not it succeeded, because a failed maintenance
		// query means no maintenance and lets the pending step go on. Other failed tasks only
		// toast the message.
		if (response.isOk() || taskId == 259) {
			// The confirmation dialog answers only a successful nickname check, and only while
			// still logged in.
			if (UserSession.isLoggedIn() && taskId != 259) {
				PayAlertDialog dialog = PayAlertDialog.create(context);
				dialog.setDialogTitle("昵称修改").setMessage("亲，您只有一次修改昵称的机会，是否确认修改？")
						.setPositiveText("修改").setNegativeText("取消").setPositiveListener(new UserInfoNameClickListener(HUserInfoActivity.this, dialog))
						.setNegativeListener(new UserInfoCloseListener(HUserInfoActivity.this, dialog)).show();
			}
			// A successful maintenance query means maintenance is on. pendingAction is left as it
			// is in this branch.
			if (taskId == 259 && response.isOk()) {
				MainActivity.reviewMode = true;
				PayAlertDialog dialog = PayAlertDialog.create(context);
				dialog.showSystemUpdate();
				dialog.setContentAndTime(PayAlertDialog.formatTime(response.getString("operationStartTime")) + " 至 "
						+ PayAlertDialog.formatTime(response.getString("operationEndTime")), response.getString("operationContent"));
				// The dialog is shown only if not already visible.
				if (!dialog.isShowing()) {
					dialog.show();
				}
			} else {
				MainActivity.reviewMode = false;
				// Example: tap nickname, task 259 fails, pendingAction is 1, so it is reset to 0
				// and task 256 starts. When 256 succeeds it reaches here again with pendingAction
				// 0, so nothing more starts.
				switch (pendingAction) {
					case 1:
						pendingAction = 0;
						newTask(256);
						break;
				}
			}
		} else {
			ToastUtils.showMessage(response.getMessage());
		}
	}
}
