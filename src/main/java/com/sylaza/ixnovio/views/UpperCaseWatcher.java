package com.sylaza.ixnovio.views;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class UpperCaseWatcher implements TextWatcher {
    final HInputMenu menu;

    UpperCaseWatcher(HInputMenu inputMenu) {
        menu = inputMenu;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field's current text rather than the argument.
        String text = menu.editText.getText().toString();
        if (!TextUtils.isEmpty(text) && text.contains("x")) {
            // setText fires this watcher again; the second pass finds no lowercase x and stops.
            menu.editText.setText(text.replace("x", "X"));
            // Replacing x with X keeps the length, so the old length puts the cursor at the end.
            menu.editText.setSelection(text.length());
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
