/*
 * Caches one grid cell's image, selection mark and label, plus the owning adapter.
 */
package com.ixleria.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ImageGridViewHolder {

	ImageView image;
	ImageView selected;
	TextView label;
	final ImageGridAdapter adapter;

	ImageGridViewHolder(ImageGridAdapter adapter) {
		this.adapter = adapter;
	}
}
