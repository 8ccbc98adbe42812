/*
 * Click handler made on each bind; it hands its fixed row position and the clicked view's id to
 * the owning adapter's MessageHandler.
 */
package com.ixleria.adapter;

import android.view.View;

class CollectDeleteListener implements View.OnClickListener
{
	final CollectAdapter owner;
	
	private int position = -1;
	
	public CollectDeleteListener(CollectAdapter owner, int position)
	{
		super();
		this.owner = owner;
		
		this.position = position;
	}

	@Override
	public void onClick(View v) 
	{
		this.owner.listener.onStateChanged(this.position, v.getId());
	}

}
