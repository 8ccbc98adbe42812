/*
 * Caches a news row's picture, title and date views, all starting null.
 */
package com.ixleria.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class NewsViewHolder {

	public ImageView picture = null;
	public TextView title = null;
	public TextView dateline = null;
}
