/*
 * Keeps a CycleViewPager's currentPosition field in step with the selected page by writing the raw
 * selected index into it; the scroll and scroll-state callbacks are left empty.
 */
package com.ixnovio.ui.viewpager;

import android.support.v4.view.ViewPager;

final class CyclePageChangeListener implements ViewPager.OnPageChangeListener {
	final com.ixnovio.ui.viewpager.CycleViewPager pager;
	CyclePageChangeListener(com.ixnovio.ui.viewpager.CycleViewPager viewPager){
		pager=viewPager;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {		
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageSelected(int position) {
		
		// The stored value is the adapter position, which in endless mode can be much larger than
		// the number of views.
		pager.currentPosition = position;
		if(pager.pageSelectedListener!=null){
			// the listener interface declares no callback
			pager.views.size();
		}
	}

}
