package com.sylaza.ixnovio.fragments;

import android.support.v4.view.ViewPager;

/**
 * Keeps FragmentTab1's page state in step with its ViewPager.
 */
final class PageChangeListener implements ViewPager.e {
    
    final FragmentTab1 tab;

    PageChangeListener(FragmentTab1 paramFragmentTab1)
    {
      this.tab = paramFragmentTab1;
    }


    @Override
	public final void b(int paramInt)
    {
    }

    @Override
	public final void a(int paramInt1, float paramFloat)
    {
    }

    @Override
	public final void a(int paramInt)
    {
      // The page is read from the pager itself, while the indicator is given the argument.
      this.tab.currentPage = this.tab.pager.getCurrentItem();
      this.tab.updateIndicator(paramInt);
    }
}
