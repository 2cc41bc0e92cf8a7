package com.sylaza.ixnovio.views;

import android.view.View;

final class BottomDismissListener implements View.OnClickListener {
    final PayAlertDialog dialog;

    BottomDismissListener(PayAlertDialog alertDialog) {
        dialog = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        // Ignored once disableOutsideTouch or disableCancel has run.
        if (dialog.dismissOnTouch) {
            dialog.dismiss();
        }
    }
}
