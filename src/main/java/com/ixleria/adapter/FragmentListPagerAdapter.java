/*
 * Serves each page's fragment by position from the supplied list; the page count is the list's
 * current size.
 */
package com.ixleria.adapter;

import android.support.v4.app.Fragment;

import java.util.List;

public class FragmentListPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
{
	
	private List fragments = null;
	
	
	
	public FragmentListPagerAdapter(android.support.v4.app.FragmentManager fm, List fragments) 
	{
		super(fm);
		
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position)
	{
		// Each list element must be a Fragment; the cast fails otherwise.
		return (Fragment)this.fragments.get(position);
	}

	@Override
	public int getCount()
	{
		return this.fragments.size();	
	}

}
