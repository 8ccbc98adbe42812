/*
 * Sets a loaded bitmap on a grid image view only when the view's tag still equals params[0], so a
 * recycled cell never receives another item's image. Null inputs and mismatches are logged under
 * the adapter's tag.
 */
package com.ixleria.adapter;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.ixleria.util.ImageLoadCallback;

class ImageGridCallback implements ImageLoadCallback {

	final ImageGridAdapter adapter;

	ImageGridCallback(ImageGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
		if ((imageView == null) || (bitmap == null)) {
			Log.e(adapter.tag, "callback, bmp null");

			return;
		}

		String url = (String) params[0];
		String tag = (String) imageView.getTag();
		if ((url != null) && (url.equals(tag))) {
			imageView.setImageBitmap(bitmap);
		} else {
			Log.e(adapter.tag, "callback, bmp not match");
		}
	}

}
