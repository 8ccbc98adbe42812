package com.ixleria.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for a new post: their paths, and the thumbnails decoded so far from the
 * first currentIndex of them.
 */
public class SelectedImages {
	public static List<String> imagePaths = new ArrayList<String>();
	public static List<SoftReference<Bitmap>> thumbnails = new ArrayList<SoftReference<Bitmap>>();
	public static int currentIndex = 0;
	public static boolean dirty = false;

	/** Decodes the picture at path, halved until both sides are at most 1000 pixels. */
	public static Bitmap decodeBitmap(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int scale = 0;
		while ((options.outWidth >> scale) > 1000 || (options.outHeight >> scale) > 1000) {
			scale++;
		}
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = (int) Math.pow(2, scale);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
