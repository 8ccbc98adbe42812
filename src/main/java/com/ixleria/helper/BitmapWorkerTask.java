/*
 * Loads a bitmap for one ImageView through an ImageCache. loadBitmap waits while the cache's
 * paused flag is set, tries the cache's bitmapCache under the string form of the data, falls back
 * to fetchBitmap, and stores any result. The view is held weakly and is used only while ImageCache
 * still links it to this task, so a view rebound to another task is not updated.
 */
package com.ixleria.helper;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class BitmapWorkerTask extends BackgroundTask
{
    /**
     * Weak, so a pending task does not keep the view alive; get() returns null once the view is
     * collected.
     */
    private final WeakReference viewRef;
    /**
     * Set from the first parameter in loadBitmap; its String.valueOf form is the cache key.
     */
    Object data;
    final ImageCache loader;

    public BitmapWorkerTask(ImageCache imageCache, ImageView imageview)
    {
        loader = imageCache;
        viewRef = new WeakReference(imageview);
    }
    
    // Returns the view only while it is still bound to this task
    private ImageView getImageView()
    {
        ImageView imageview = (ImageView)viewRef.get();
        // Identity check: if the view now belongs to a different task, this task must not touch
        // it.
        if(this != ImageCache.getBitmapWorkerTask(imageview))
            imageview = null;
        return imageview;
    }

    @Override
    protected Object doInBackground(Object... params)
    {
    	return loadBitmap(params);
    }

    protected void showBitmap(Bitmap bitmap)
    {
        // Cancellation or the cache's exitEarly flag discards the result even when loading
        // succeeded.
        if(isCancelled() || loader.exitEarly)
            bitmap = null;
        ImageView imageview = getImageView();
        if(bitmap != null && imageview != null)
            loader.setImageBitmap(imageview, bitmap);
    }
    
    @Override
    protected void onPostExecute(Object result)
    {
        showBitmap((Bitmap)result);
    }

    protected Bitmap loadBitmap(Object... params)
    {
        Bitmap bitmap = null;
        data = params[0];
        String key = String.valueOf(data);
        // Block while loading is paused
        synchronized(loader.pauseLock)
        {
            // The loop re-checks after every wake, so a wake while still paused goes back to
            // waiting; cancellation is seen only after the lock is notified.
            while(loader.paused && !isCancelled())
            {
                try
                {
                    loader.pauseLock.wait();
                }
                catch(InterruptedException ignored) { }
            }
        }
        
        // Each stage re-checks cancellation, view binding and exitEarly, so no lookup or fetch is
        // done for a view that was dropped meanwhile.
        if(loader.bitmapCache != null && !isCancelled() && getImageView() != null && !loader.exitEarly)
            bitmap = loader.bitmapCache.getBitmap(key);
        if(bitmap == null && !isCancelled() && getImageView() != null && !loader.exitEarly)
            bitmap = loader.fetchBitmap(data);
        // A bitmap that came from the cache is put back under the same key as well.
        if(bitmap != null && loader.bitmapCache != null)
            loader.bitmapCache.putBitmap(key, bitmap);
        return bitmap;
    }
}
