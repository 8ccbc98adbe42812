/*
 * Holds a category row's title view and the adapter that created it.
 */
package com.ixleria.adapter;

import android.widget.TextView;

public class CategoryViewHolder
{
	TextView title;
	
	final CategoryAdapter adapter;
	
	public CategoryViewHolder(CategoryAdapter owner)
	{
		this.adapter = owner;
	}
}
