/*
 * Caches one bucket row's name and count labels, its cover image and selection mark, plus the
 * owning adapter.
 */
package com.ixleria.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ImageBucketViewHolder {

	TextView name, count;
	ImageView image, selected;

	final ImageBucketAdapter adapter;

	ImageBucketViewHolder(ImageBucketAdapter adapter) {
		this.adapter = adapter;
	}
}
