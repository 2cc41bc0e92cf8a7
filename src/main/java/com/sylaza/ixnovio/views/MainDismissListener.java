package com.sylaza.ixnovio.views;

import android.view.View;

final class MainDismissListener implements View.OnClickListener {
    final PayAlertDialog dialog;

    MainDismissListener(PayAlertDialog alertDialog) {
        dialog = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        // Taps on the main layout dismiss the dialog only while dismissOnTouch is still true.
        if (dialog.dismissOnTouch) {
            dialog.dismiss();
        }
    }
}
