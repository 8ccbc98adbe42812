package com.ixleria.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * An ImageCache that decodes pictures to the size given: sampled down by powers of two until no
 * side is longer than it.
 */
public abstract class ImageResizer extends ImageCache {
	protected final int size;

	public ImageResizer(Context context, int size) {
		super(context);
		this.size = size;
	}

	protected Bitmap decodeBitmap(byte[] bytes) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > size)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}
}
