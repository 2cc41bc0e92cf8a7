/*
 * Shows the about screen: it fills the base container with act_about_app, sets the title and loads
 * no data.
 */
package com.sylaza.ixnovio;

import android.os.Bundle;

public class HAboutAppActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView(R.layout.act_about_app);
		setHTitle(R.string.tab4_about);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}
}
