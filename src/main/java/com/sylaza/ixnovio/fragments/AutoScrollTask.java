/*
 * Advances the tab's pager one page with animation, then reposts itself 3000 ms later, repeating
 * until removed from the handler.
 */
package com.sylaza.ixnovio.fragments;

final class AutoScrollTask implements Runnable {

    final FragmentTab1 tab;

    AutoScrollTask(FragmentTab1 tab) {
        this.tab = tab;
    }

    @Override
    public final void run() {
        tab.advancePage();
        tab.pager.setCurrentItem(tab.currentPage, true);
        tab.scrollHandler.postDelayed(this, 3000);
    }
}
