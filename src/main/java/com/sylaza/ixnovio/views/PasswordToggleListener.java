package com.sylaza.ixnovio.views;

import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

// Shows the password in plain text while the toggle is pressed.
final class PasswordToggleListener implements View.OnTouchListener {
    final HInputLayout layout;

    PasswordToggleListener(HInputLayout inputLayout) {
        layout = inputLayout;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Any action other than down or up leaves the input type as it is, so a cancelled gesture
        // keeps the text visible until the next up.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Stops the parent from stealing the gesture, so the up event still arrives here to
            // hide the text again.
            layout.getParent().requestDisallowInterceptTouchEvent(true);
            layout.editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            layout.getParent().requestDisallowInterceptTouchEvent(false);
            layout.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Changing the input type moves the cursor, so it is put back at the end of any non-empty
        // text.
        String text = layout.editText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            layout.editText.setSelection(text.length());
        }
        // Consumes every event, so the toggle view gets no other touch handling.
        return true;
    }
}
