package com.sylaza.ixnovio.views;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class CallClickListener implements View.OnClickListener {
    final PayAlertDialog dialog;

    CallClickListener(PayAlertDialog alertDialog) {
        dialog = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        // 拨打客服电话
        dialog.dismiss();
        // ACTION_CALL dials at once and needs the CALL_PHONE permission.
        dialog.getContext().startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-0000-000")));
    }
}
