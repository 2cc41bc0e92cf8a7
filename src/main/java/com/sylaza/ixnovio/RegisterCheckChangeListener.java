/*
 * Makes the registration screen's next button follow the checkbox state, except when
 * MainActivity.reviewMode is set; then the button stays disabled whatever is checked.
 */
package com.sylaza.ixnovio;

import android.widget.CompoundButton;

final class RegisterCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

	final HUserRegisterActivity activity;

	RegisterCheckChangeListener(HUserRegisterActivity userregisteractivity) {
		this.activity = userregisteractivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundbutton,
			boolean isChecked) {

		if (MainActivity.reviewMode)
		{
			activity.findViewById(R.id.btn_next).setEnabled(false);
		} else
		{
			activity.findViewById(R.id.btn_next).setEnabled(isChecked);
		}
	}
}
