/*
 * Filters the nickname field as it is typed. After each change, the text passes through
 * HUserRegisterInfoActivity.stripSpecialChars; when that removes anything, the cleaned text
 * replaces the field with the cursor at its end.
 */
package com.sylaza.ixnovio;

import android.text.Editable;
import android.text.TextWatcher;

final class RegisterInfoTextWatcher implements TextWatcher {

	final HUserRegisterInfoActivity activity;

	RegisterInfoTextWatcher(HUserRegisterInfoActivity userregisterinfoactivity) {
		this.activity = userregisterinfoactivity;
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i,
			int j, int k) {
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		String text = activity.nicknameInput.getText();
		String stripped = HUserRegisterInfoActivity.stripSpecialChars(text);
		// Comparing first ends the extra watcher call that setText triggers.
		if (!text.equals(stripped)) {
			activity.nicknameInput.getEditText().setText(stripped);
			activity.nicknameInput.getEditText().setSelection(stripped.length());
		}
	}
}
