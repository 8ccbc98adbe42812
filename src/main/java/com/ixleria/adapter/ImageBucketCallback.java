/*
 * Receives loaded covers for ImageBucketAdapter rows and sets a cover only when the view's tag
 * still equals the first extra parameter, logging a mismatch or null input under the adapter's
 * tag.
 */
package com.ixleria.adapter;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.ixleria.util.ImageLoadCallback;

class ImageBucketCallback implements ImageLoadCallback {

	final ImageBucketAdapter adapter;

	ImageBucketCallback(ImageBucketAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
		if ((imageView == null) || (bitmap == null)) {
			Log.e(adapter.tag, "callback, bmp null");

			return;
		}

		// params[0] is expected to be the path the view was tagged with; an empty params array
		// throws here.
		String url = (String) params[0];
		if ((url != null) && (url.equals((String) imageView.getTag()))) {
			imageView.setImageBitmap(bitmap);
		} else {
			Log.e(adapter.tag, "callback, bmp not match");
		}
	}

}
