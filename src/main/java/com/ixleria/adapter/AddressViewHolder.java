/*
 * Caches one address row's views so AddressAdapter.getView skips repeated findViewById lookups.
 */
package com.ixleria.adapter;

import android.widget.Button;
import android.widget.TextView;

class AddressViewHolder
{
	/**
	 * 联系人
	 */
	public TextView title;
	
	/**
	 * 地址
	 */
	public TextView address;
	
	/**
	 * 电话
	 */
	public TextView phone;
	
	/**
	 * 删除收货地址
	 */
	public Button deleteButton;
}
