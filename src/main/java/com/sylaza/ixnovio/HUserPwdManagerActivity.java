/*
 * Shows the password-management screen and routes each button to a login-password or
 * payment-password screen. `UserSession` state decides whether the payment-password set section or
 * the change section is visible. `refreshPwdLayouts` runs once `initView` has found both layouts,
 * and again on every `onResume`, so returning from a set or change screen re-reads the session
 * flags. While `isPwdAudited` is true, the change and retrieve buttons open a notice dialog
 * instead of navigating.
 */
package com.sylaza.ixnovio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sylaza.ixnovio.app.UserSession;
import com.sylaza.ixnovio.util.IntentUtils;
import com.sylaza.ixnovio.views.PayAlertDialog;

public class HUserPwdManagerActivity extends BaseActivity implements View.OnClickListener {
	private View pwdSetLayout; // 支付密码设置
	private View pwdChangeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_user_pwd_manager);
		setHTitle(R.string.user_pwds);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		pwdChangeLayout = getViewById(R.id.lly2);
		pwdSetLayout = getViewById(R.id.lly3);
		refreshPwdLayouts();
	}
	
	/**
	 * The set section shows only when `hasAccountAccess` is true, and the change section
	 * otherwise. The `tv_pwd_change` view follows `isPwdAudited` on its own, whichever section is
	 * visible.
	 */
	private void refreshPwdLayouts() {
		if (pwdSetLayout == null && pwdChangeLayout == null) return ;
		if (UserSession.hasAccountAccess()) {
			pwdSetLayout.setVisibility(View.VISIBLE);
			pwdChangeLayout.setVisibility(View.GONE);
		} else {
			pwdChangeLayout.setVisibility(View.VISIBLE);
			pwdSetLayout.setVisibility(View.GONE);
		}
		getViewById(R.id.tv_pwd_change).setVisibility(UserSession.isPwdAudited() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_loginpwd_change:
			startActivity(new Intent(this, HUserLoginPwdChangeActivity.class));
			break;
		case R.id.btn_paypwd_set:
			IntentUtils.startActivity(this, HUserPayPwdSetActivity.class);
			break;
		case R.id.btn_paypwd_change:
			if (UserSession.isPwdAudited()) showReviewingDialog();
			else IntentUtils.startActivity(this, HUserPayPwdChangeActivity.class);
			break;
		case R.id.btn_paypwd_retrieve:
			if (UserSession.isPwdAudited()) showReviewingDialog();
			else startActivity(new Intent(this, HUserPayPwdRetrieve1Activity.class));
			break;
		}
	}
	
	/**
	 * The positive button's listener receives both this activity and the dialog it closes.
	 */
	private void showReviewingDialog() {
		PayAlertDialog dialog = PayAlertDialog.create(context);
		dialog.setDialogTitle("温馨提示")
		.setMessage("您已提交找回支付密码申请，正在审核，请耐心等待")
		.setPositiveText("确定").setPositiveListener(new PwdManagerDismissListener(this, dialog)).show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshPwdLayouts();
	}
}
