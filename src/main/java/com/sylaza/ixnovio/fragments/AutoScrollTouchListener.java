/*
 * Pauses the tab's auto-scroll while a finger is down and restarts it on release or cancel.
 * Returning false leaves the touch for the pager to handle as usual.
 */
package com.sylaza.ixnovio.fragments;

import android.view.MotionEvent;
import android.view.View;

final class AutoScrollTouchListener implements View.OnTouchListener {

    final FragmentTab1 tab;

    AutoScrollTouchListener(FragmentTab1 tab) {
        this.tab = tab;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            tab.stopAutoScroll();
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            tab.stopAutoScroll();
            tab.startAutoScroll();
        }
        return false;
    }
}
