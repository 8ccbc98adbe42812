package com.ixleria.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Decodes one picture for BitmapCache off the main thread (the thumbnail when there is one, else the
 * picture itself), keeps it under key and hands it to the callback on the cache's handler.
 */
class ImageLoadThread extends Thread {
	final BitmapCache cache;
	final boolean isLocal;
	final String path, url, key;
	final ImageLoadCallback callback;
	final ImageView imageView;

	ImageLoadThread(BitmapCache cache, boolean isLocal, String path, String url, String key,
			ImageLoadCallback callback, ImageView imageView) {
		this.cache = cache;
		this.isLocal = isLocal;
		this.path = path;
		this.url = url;
		this.key = key;
		this.callback = callback;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			bitmap = cache.decodeSampledBitmap(isLocal ? path : url);
		} catch (IOException e) {
			e.printStackTrace();
		}
		cache.cacheBitmap(key, bitmap);
		final Bitmap result = bitmap;
		cache.handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onImageLoaded(imageView, result, url);
				}
			}
		});
	}
}
