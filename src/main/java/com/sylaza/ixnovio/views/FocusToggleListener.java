package com.sylaza.ixnovio.views;

import android.view.View;
import android.widget.ImageView;

final class FocusToggleListener implements View.OnFocusChangeListener {
    private final ImageView iconView;
    final HInputLayout layout;

    FocusToggleListener(HInputLayout inputLayout, ImageView imageView) {
        layout = inputLayout;
        iconView = imageView;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // While the field has focus, the layout and its icon are disabled; losing focus enables
        // both again.
        layout.setEnabled(!hasFocus);
        iconView.setEnabled(!hasFocus);
    }
}
