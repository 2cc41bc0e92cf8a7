package com.sylaza.ixnovio.views;

import android.text.Editable;
import android.text.TextWatcher;

// Keeps at most two digits after the decimal point.
final class DecimalLimitWatcher implements TextWatcher {
    final HInputMenu menu;

    DecimalLimitWatcher(HInputMenu inputMenu) {
        menu = inputMenu;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String text = s.toString();
        // A dot at index 0 is left alone, since the check needs dotIndex > 0.
        int dotIndex = text.indexOf(".");
        if (dotIndex > 0 && (text.length() - dotIndex) - 1 > 2) {
            // Deletes only the third fractional digit; for "1.234" it removes the "4". The edit
            // fires this again, so longer runs are trimmed one character at a time.
            s.delete(dotIndex + 3, dotIndex + 4);
        }
    }
}
