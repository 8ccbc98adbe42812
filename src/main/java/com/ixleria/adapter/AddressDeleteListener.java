/*
 * Click handler made for each row bind; it reports its fixed row position and the clicked view's
 * id to the owning adapter's MessageHandler.
 */
package com.ixleria.adapter;

import android.view.View;

class AddressDeleteListener implements View.OnClickListener
{
	final AddressAdapter owner;
	
	private int position = -1;
	
	public AddressDeleteListener(AddressAdapter owner, int position)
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
