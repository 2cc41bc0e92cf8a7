/*
 * When its dialog is dismissed, cancels the fragment's running tasks through
 * BaseFragment.cancelTasks.
 */
package com.sylaza.ixnovio.fragments;

import android.content.DialogInterface;

final class FragmentDismissListener implements DialogInterface.OnDismissListener {

    final BaseFragment fragment;

    FragmentDismissListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        fragment.cancelTasks();
    }
}
