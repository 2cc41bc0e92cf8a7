/*
 * Keeps FragmentTab1's currentPage and page indicator in step with its ViewPager. Only page
 * selection is handled; the scroll callbacks are empty.
 */
package com.sylaza.ixnovio.fragments;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    
    final FragmentTab1 tab;

    PageChangeListener(FragmentTab1 tab)
    {
      this.tab = tab;
    }


    @Override
	public final void onPageScrollStateChanged(int state)
    {
    }

    @Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
	public final void onPageSelected(int position)
    {
      // currentPage is read back from the pager, while updateIndicator gets the callback's
      // position.
      this.tab.currentPage = this.tab.pager.getCurrentItem();
      this.tab.updateIndicator(position);
    }
}
