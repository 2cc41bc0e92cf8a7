package com.sylaza.ixnovio.fragments;

import android.support.v4.view.ViewPager;

/**
 * Keeps FragmentTab1's page state in step with its ViewPager.
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
    
    final FragmentTab1 tab;

    PageChangeListener(FragmentTab1 paramFragmentTab1)
    {
      this.tab = paramFragmentTab1;
    }


    @Override
	public final void onPageScrollStateChanged(int paramInt)
    {
    }

    @Override
	public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
    {
    }

    @Override
	public final void onPageSelected(int paramInt)
    {
      // The page is read from the pager itself, while the indicator is given the argument.
      this.tab.currentPage = this.tab.pager.getCurrentItem();
      this.tab.updateIndicator(paramInt);
    }
}
