/*
 * Caches the logo, name, address, distance and goods views of one shop row, filled by ShopAdapter.
 */
package com.ixleria.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ShopViewHolder
{
	/**
	 * 店铺logo
	 */
	public ImageView logo;
	
	/**
	 * 店铺名称
	 */
	public TextView name;
	
	/**
	 * 店铺地址
	 */
	public TextView address;
	
	/**
	 * 店铺位置
	 */
	public TextView location;
	
	/**
	 * 店铺商品
	 */
	public TextView goods;
	
	
}
