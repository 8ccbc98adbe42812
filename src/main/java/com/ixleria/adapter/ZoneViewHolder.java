/*
 * Caches a goods row's image, name and two price views, and keeps the ZoneAdapter that made it.
 */
package com.ixleria.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ZoneViewHolder {
	final ZoneAdapter adapter;
	
	public ZoneViewHolder(ZoneAdapter adapter) {
		this.adapter = adapter;
	}

	ImageView logo;
	
	TextView name;
	
	TextView price;
	
	TextView goventPrice;
}
