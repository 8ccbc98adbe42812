package com.ixleria.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixleria.helper.ImageLoader;

/**
 * Base of the list adapters whose rows show pictures through the imageLoader given. Subclasses
 * give the count and build the rows.
 */
public abstract class ImageBaseAdapter extends BaseAdapter {
	protected ImageLoader imageLoader;

	public ImageBaseAdapter(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
