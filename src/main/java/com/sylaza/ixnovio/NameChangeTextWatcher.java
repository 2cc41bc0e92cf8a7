/*
 * Keeps the name field to valid characters. After each edit, the text is stripped with
 * HUserNameChangeActivity.stripInvalidChars; if anything was removed, the result is written back
 * with the cursor at its end.
 */
package com.sylaza.ixnovio;

import android.text.Editable;
import android.text.TextWatcher;

final class NameChangeTextWatcher implements TextWatcher {

	final HUserNameChangeActivity activity;

	NameChangeTextWatcher(HUserNameChangeActivity usernamechangeactivity) {
		activity = usernamechangeactivity;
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
		String text = activity.nameInput.getText();
		String stripped = HUserNameChangeActivity.stripInvalidChars(text);
		// setText fires this watcher again, and this equality check is what stops that second pass
		// from writing the text once more.
		if (!text.equals(stripped)) {
			activity.nameInput.getEditText().setText(stripped);
			activity.nameInput.getEditText().setSelection(stripped.length());
		}
	}
}
