package com.sylaza.ixnovio;

import android.widget.CompoundButton;

/**
 * Checkbox change enables the activity's target view only when checked and never in review mode.
 */
final class RegisterCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

	final HUserRegisterActivity activity;

	RegisterCheckChangeListener(HUserRegisterActivity userregisteractivity) {
		this.activity = userregisteractivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundbutton,
			boolean flag) {

		if (MainActivity.reviewMode)
		{
			HUserRegisterActivity.access$700(activity).setEnabled(false);
		} else
		{
			HUserRegisterActivity.access$700(activity).setEnabled(flag);
		}
	}
}
