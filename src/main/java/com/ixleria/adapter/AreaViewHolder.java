/*
 * Holds one area row's name text and its group letter header.
 */
package com.ixleria.adapter;

import android.widget.TextView;

final class AreaViewHolder
{
	/**
	 * 名称
	 */
	TextView title;

	/**
	 * 首字母
	 */
	TextView catalog;

}
