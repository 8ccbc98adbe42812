/*
 * Holds the ImageView of one photo grid cell, tied to its PhotoGridAdapter.
 */
package com.ixleria.fragment;

import android.widget.ImageView;

public class ImageViewHolder {
    final PhotoGridAdapter owner;
    public ImageView imageView;

    public ImageViewHolder(PhotoGridAdapter photoGridAdapter) {
        this.owner = photoGridAdapter;
    }
}
