package com.ixleria.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The loaders' bitmap cache: a memory cache (an eighth of the heap) over a folder holding one PNG
 * file per key, named by the MD5 of the key.
 */
public class DiskCacheUtils {
	private final File dir;
	boolean memoryCacheEnabled = true;
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	public DiskCacheUtils(File dir) {
		this.dir = dir;
	}

	public static File getDiskCacheDir(Context context, String uniqueName) {
		return new File(context.getCacheDir(), uniqueName);
	}

	public static DiskCacheUtils createCache(Context context, String uniqueName) {
		return new DiskCacheUtils(getDiskCacheDir(context, uniqueName));
	}

	public Bitmap getBitmap(String key) {
		Bitmap bitmap = memoryCacheEnabled ? memoryCache.get(key) : null;
		File file = file(key);
		if (bitmap == null && file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null && memoryCacheEnabled)
				memoryCache.put(key, bitmap);
		}
		return bitmap;
	}

	public void putBitmap(String key, Bitmap bitmap) {
		if (memoryCacheEnabled)
			memoryCache.put(key, bitmap);
		File file = file(key);
		if (file.exists())
			return;
		// Written aside first, so that a task reading the same key never decodes half a file.
		File part = new File(dir, file.getName() + "." + Thread.currentThread().getId());
		dir.mkdirs();
		try {
			OutputStream out = new FileOutputStream(part);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			part.renameTo(file);
		} catch (IOException e) {
			Log.w("DiskCacheUtils", "cannot write " + file, e);
		}
	}

	/** Bytes the cache files take on disk. */
	public long getSize() {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				size += f.length();
		return size;
	}

	public void clear() {
		memoryCache.evictAll();
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}

	private File file(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
			return new File(dir, new BigInteger(1, digest).toString(16));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
