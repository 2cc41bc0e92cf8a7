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
        if (ev.getAction() == 0) {
            tab.stopAutoScroll();
        } else if (ev.getAction() == 1 || ev.getAction() == 3) {
            tab.stopAutoScroll();
            tab.startAutoScroll();
        }
        return false;
    }
}
