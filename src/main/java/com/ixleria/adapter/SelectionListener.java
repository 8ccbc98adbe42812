/*
 * Callback that ImageGridClickListener calls with the updated count after each selection or
 * deselection in ImageGridAdapter.
 */
package com.ixleria.adapter;

public abstract interface SelectionListener {

	public abstract void onSelectionCountChanged(int count);
}
