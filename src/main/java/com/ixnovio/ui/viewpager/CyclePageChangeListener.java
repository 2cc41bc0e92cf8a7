package com.ixnovio.ui.viewpager;

import android.support.v4.view.ViewPager;

/**
 * Keeps the pager's currentPosition in step with the selected page.
 */
final class CyclePageChangeListener implements ViewPager.e {
	final com.ixnovio.ui.viewpager.CycleViewPager pager;
	CyclePageChangeListener(com.ixnovio.ui.viewpager.CycleViewPager viewPager){
		pager=viewPager;
	}

	@Override
	public final void a(int position, float positionOffset) {		
	}

	@Override
	public final void b(int state) {
	}

	@Override
	public final void a(int position) {
		
		// Stored as given, without reducing it modulo the view count.
		pager.currentPosition = position;
		if(pager.pageSelectedListener!=null){
			// the listener interface declares no callback
			pager.views.size();
		}
	}

}
