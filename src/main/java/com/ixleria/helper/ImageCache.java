package com.ixleria.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;

/**
 * Puts pictures into ImageViews through a BitmapWorkerTask each: the view shows the default picture
 * until its bitmap comes from bitmapCache or from fetchBitmap. Loading waits while paused (a list
 * is flinging). The pictures of a DataList given to setAdapter are loaded by position.
 */
public abstract class ImageCache {
	private static final int FADE_IN_TIME = 200;

	protected final Resources resources;
	DiskCacheUtils bitmapCache;
	private Bitmap defaultPicture;
	private boolean fadeIn = true;
	private DataList adapter;
	boolean exitEarly = false;
	boolean paused = false;
	final Object pauseLock = new Object();

	protected ImageCache(Context context) {
		resources = context.getResources();
	}

	/** Loads the picture at data (its URL) into imageView. */
	public void displayImage(Object data, ImageView imageView) {
		BitmapWorkerTask running = getBitmapWorkerTask(imageView);
		if (running != null && data != null && data.equals(running.data))
			return;
		cancel(imageView);
		BitmapWorkerTask task = new BitmapWorkerTask(this, imageView);
		imageView.setImageDrawable(new TaskDrawable(resources, defaultPicture, task));
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
	}

	/** Loads the picture at position of the adapter's DataList. */
	public void loadImage(int position, ImageView imageView) {
		displayImage(adapter.get(position), imageView);
	}

	public void setAdapter(DataList adapter) {
		this.adapter = adapter;
	}

	public DataList getAdapter() {
		return adapter;
	}

	public void setCache(DiskCacheUtils cache) {
		bitmapCache = cache;
	}

	public DiskCacheUtils getCache() {
		return bitmapCache;
	}

	public void setDiskCache(File dir) {
		bitmapCache = new DiskCacheUtils(dir);
	}

	public void setMemoryCacheEnabled(boolean enabled) {
		bitmapCache.memoryCacheEnabled = enabled;
	}

	public void setDefaultPicture(int resId) {
		defaultPicture = BitmapFactory.decodeResource(resources, resId);
	}

	public void setFadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}

	/** While paused, loading tasks wait before they read the cache or the network. */
	public void setPaused(boolean paused) {
		synchronized (pauseLock) {
			this.paused = paused;
			if (!paused)
				pauseLock.notifyAll();
		}
	}

	public static void cancel(ImageView imageView) {
		BitmapWorkerTask task = getBitmapWorkerTask(imageView);
		if (task != null)
			task.cancel(true);
	}

	static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null && imageView.getDrawable() instanceof TaskDrawable)
			return ((TaskDrawable) imageView.getDrawable()).getTask();
		return null;
	}

	void setImageBitmap(ImageView imageView, Bitmap bitmap) {
		if (fadeIn) {
			TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(resources, bitmap) });
			imageView.setImageDrawable(drawable);
			drawable.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	/** Gets the bitmap for data from its source; null when it cannot. Runs off the main thread. */
	protected abstract Bitmap fetchBitmap(Object data);
}
