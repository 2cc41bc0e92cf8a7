/*
 * A ViewPager that builds its own CyclePagerAdapter and CyclePageChangeListener when constructed,
 * so callers only supply views through setData and switch wrap-around through setEndless. The
 * views list and currentPosition are package-visible so the listener can record the selected
 * position directly on the pager.
 */
package com.ixnovio.ui.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CycleViewPager extends ViewPager {
	
	private com.ixnovio.ui.viewpager.CyclePagerAdapter adapter;
	OnPageSelectedListener pageSelectedListener;
	List<View> views;
	int currentPosition = 0;
	private int endlessCount = Integer.MAX_VALUE;
	
	
	public CycleViewPager(Context context) {
		
		super(context);
		init();
	}

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public void setOnPageSelected(OnPageSelectedListener pageSelectedListener){
		this.pageSelectedListener=pageSelectedListener;
	}
	
	public interface OnPageSelectedListener{
	}
	
	/**
	 * Both constructors run this. Starting with an empty list gives the adapter a list to size
	 * before setData is called.
	 */
	private void init(){
		views=new ArrayList<View>();
		adapter = new com.ixnovio.ui.viewpager.CyclePagerAdapter(views);
		this.setAdapter(adapter);
		setOnPageChangeListener(new CyclePageChangeListener(this));		
	}

	/**
	 * 设置Viewpager显示的视图
	 * @param views
	 */
	public void setData(List<View> views){		
		// The pager field and the adapter now reference the caller's list itself, so the two stay
		// the same object.
		this.views=views;		
		adapter.setViews(views);
		return ;
	}
	
	/**
	 * 是否循环
	 * @param isEndless
	 */
	public void setEndless(boolean isEndless){
		// Wrap-around exists only as the adapter's page count; the pager keeps no flag of its own.
		adapter.setEndless(isEndless);
	}
	
	
}
