package com.ixleria.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes decoded pictures to the app's folder on the storage card.
 */
public class BitmapUtil {

	/** Saves bitmap as dysc/img/cache/name.jpg; nothing is written without a storage card. */
	public static void saveBitmap(Bitmap bitmap, String name) {
		if (bitmap == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return;
		File dir = new File(Environment.getExternalStorageDirectory() + "/dysc/img/cache");
		if (!dir.exists())
			dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name + ".jpg"));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
