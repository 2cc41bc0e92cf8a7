/*
 * Shows the user's name and identity number from UserSession in two text views, filled once in
 * initView, so later session changes appear only when the screen is set up again.
 */
package com.sylaza.ixnovio;

import android.os.Bundle;
import android.widget.TextView;

import com.sylaza.ixnovio.app.UserSession;

/***
 * @desc : 身份认证
 */
public class HUserIdentityActivity extends BaseActivity {

	private TextView nameText, numberText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_user_identity);
		setHTitle(R.string.user_identification);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		nameText = (TextView) getViewById(R.id.tv_identity_name);
		numberText = (TextView) getViewById(R.id.tv_identity_number);

		nameText.setText(UserSession.getUserName());
		numberText.setText(UserSession.getUserIdentity());
	}
}
