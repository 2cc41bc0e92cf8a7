package com.sylaza.ixnovio.views;

import android.content.DialogInterface;
import android.view.View;

final class ParentPanelShowListener implements DialogInterface.OnShowListener {
    final PayAlertDialog dialog;

    ParentPanelShowListener(PayAlertDialog alertDialog) {
        dialog = alertDialog;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // Reveals the panel only when the dialog appears, so its contents are set up before it
        // becomes visible.
        this.dialog.parentPanel.setVisibility(View.VISIBLE);
    }
}
