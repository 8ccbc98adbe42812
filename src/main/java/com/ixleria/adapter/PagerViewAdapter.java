/*
 * Pages through a fixed list of prebuilt views. Each view is added to the ViewPager when its page
 * is needed and removed when it is destroyed, and the view itself serves as the page key.
 */
package com.ixleria.adapter;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class PagerViewAdapter extends android.support.v4.view.PagerAdapter
{
	
	private List views = null;
	
	public PagerViewAdapter(List pagerViews)
	{
		super();
		
		this.views = pagerViews;
	}
	
	@Override
	public int getCount()
	{
		return this.views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the view itself, so this identity test pairs each view with what
		// that method returned.
		return view == object;
	}

	@Override
	public void startUpdate(View container)
	{
		
	}

	/**
	 * A view cannot be added while it already has a parent, so a position can only be added again
	 * after destroyItem has removed it.
	 */
	@Override
	public Object instantiateItem(View container, int position)
	{
		((ViewPager) container).addView((View) this.views.get(position), 0);
		
		return this.views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView((View) this.views.get(position));
	}

	@Override
	public void finishUpdate(View container)
	{
		
	}
	
	@Override
	public Parcelable saveState()
	{
		// No page state is saved, so there is nothing to restore either.
		return null;
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader)
	{
		
	}
}
