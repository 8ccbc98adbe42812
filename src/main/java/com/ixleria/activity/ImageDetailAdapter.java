/*
 * DataList over the image list handed to the constructor; size and get read straight from the
 * inherited items list.
 */
package com.ixleria.activity;

import java.util.ArrayList;

import com.ixleria.helper.DataList;

class ImageDetailAdapter extends DataList {
	final ImageDetailActivity outer;

	ImageDetailAdapter(ImageDetailActivity imageDetailActivity,
			ArrayList<?> images) {
		super(images);
		outer = imageDetailActivity;
	}

	@Override
	public int size() {
		return this.items.size();
	}

	@Override
	public Object get(int index) {
		return this.items.get(index);
	}
}
