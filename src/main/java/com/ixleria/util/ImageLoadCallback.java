package com.ixleria.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Told by BitmapCache when a picture for imageView is decoded; params[0] is the url it was asked for.
 */
public interface ImageLoadCallback {

	void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params);
}
