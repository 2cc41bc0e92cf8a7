/*
 * Serves a list of views to a ViewPager and can report Integer.MAX_VALUE pages so that the same
 * views repeat. Each adapter position maps to a view by taking the position modulo the list size,
 * and the View itself is returned as the page key.
 */
package com.ixnovio.ui.viewpager;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class CyclePagerAdapter extends PagerAdapter{
	private List<View> views=null;
	private boolean endless=false;
	/**
	 * Cached page count: views.size() normally, Integer.MAX_VALUE when endless. Both setters
	 * recompute it, so setViews and setEndless can be called in either order.
	 */
	private int count = 0;
	public CyclePagerAdapter(List<View> views){
		setViews(views);
	}


	public final void setViews(List<View> list){
		views = list;
		count = endless ? Integer.MAX_VALUE : views.size();
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount(){
		return count;
	}
	
	public final void setEndless(boolean endless){
		this.endless=endless;
		if(views!=null)
			count = this.endless ? Integer.MAX_VALUE : views.size();
		notifyDataSetChanged();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// This matches because instantiateItem returns the page View itself as the key.
		return view == object;
		
	}

	@Override
	public final void destroyItem(ViewGroup container, int position,
			Object object) {
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position){
		try {
		
			((ViewPager) container).addView(views.get(position % views.size()), 0);	
		} catch (Exception e) {
		}
		// Example: with 3 views, position 7 returns views.get(1). An empty list returns null here
		// and never reaches the modulo.
		return views.size()>0?views.get(position % views.size()):null;
	}

}
