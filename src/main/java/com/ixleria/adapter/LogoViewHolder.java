/*
 * Holds a row's logo image and name text for reuse.
 */
package com.ixleria.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class LogoViewHolder
{
	/**
	 * LOGO图标
	 */
	public ImageView logo;
	
	/**
	 * 名称
	 */
	public TextView name;
	
}
