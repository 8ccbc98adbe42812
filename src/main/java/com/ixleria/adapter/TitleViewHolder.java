/*
 * Holds a title view and the AreaAdapter that created it.
 */
package com.ixleria.adapter;

import android.widget.TextView;

public class TitleViewHolder
{
	TextView title;
	
	final AreaAdapter adapter;
	
	public TitleViewHolder(AreaAdapter adapter)
	{
		this.adapter = adapter;
	}
}
