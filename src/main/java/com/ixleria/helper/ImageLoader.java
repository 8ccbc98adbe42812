/*
 * Downloads the bytes at a URL over HTTP and decodes them through the inherited decodeBitmap, so
 * each picture comes back sampled down to the size passed to the constructor.
 */
package com.ixleria.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches pictures from their URLs over HTTP. cacheSize holds the cache size last measured, in
 * bytes.
 */
public class ImageLoader extends ImageResizer {
	public static long cacheSize;

	public ImageLoader(Context context, int size) {
		super(context, size);
	}

	@Override
	protected Bitmap fetchBitmap(Object data) {
		HttpURLConnection connection = null;
		try {
			// String.valueOf turns a null data into the text "null", which fails as a malformed
			// URL and is caught below.
			connection = (HttpURLConnection) new URL(String.valueOf(data)).openConnection();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// The whole body is buffered because decodeBitmap reads the bytes twice, once for the
			// bounds and once to decode.
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			in.close();
			return decodeBitmap(out.toByteArray());
		} catch (IOException e) {
			Log.w("ImageLoader", "cannot fetch " + data, e);
			// Failures return null instead of throwing.
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
