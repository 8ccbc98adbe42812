/*
 * Holds a choice row's title view together with the adapter that built it.
 */
package com.ixleria.adapter;

import android.widget.TextView;

public class ChoiceViewHolder
{
	TextView title;
	
	final ChoiceAdapter owner;
	
	public ChoiceViewHolder(ChoiceAdapter owner)
	{
		super();
		
		this.owner = owner;
	}
}
