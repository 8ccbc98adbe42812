/*
 * Loads images into ImageViews by local path or URL and keeps decoded bitmaps in memory behind
 * soft references, so the garbage collector may reclaim them. loadImage serves a live cached
 * bitmap at once; otherwise it blanks the view and hands the job to an ImageLoadThread given this
 * cache. cacheBitmap stores results under the same key that loadImage looks up.
 * decodeSampledBitmap reads a file twice, first for its size and then for a downsampled decode.
 */
package com.ixleria.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache extends Activity {
    public Handler handler;
    public final String logTag;
    /**
     * Maps each key to a SoftReference of a Bitmap. Entries whose reference has been cleared stay
     * in the map until the same key is cached again.
     */
    private HashMap softCache;

    public BitmapCache() {
        handler = new Handler();
        logTag = getClass().getSimpleName();
        softCache = new HashMap();
    }

    /**
     * Each pass opens its own stream because the bounds pass consumes the first one. A missing
     * file throws IOException. For example, a 1000×600 image checks 1000, then 500 (still above
     * 256), then 250×150, so scale is 2 and inSampleSize is 4.
     */
    public Bitmap decodeSampledBitmap(String path) throws IOException {
        BufferedInputStream is1 = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(is1, null, options);
        } finally {
            is1.close();
        }
        int scale = 0;
        int targetSize = 256;
        // Halves the size until both sides are at most 256. If the bounds pass fails, outWidth and
        // outHeight are -1 and the loop stops at scale 0.
        while (options.outWidth >> scale > targetSize
                || options.outHeight >> scale > targetSize) {
            scale++;
        }
        BufferedInputStream is2 = new BufferedInputStream(new FileInputStream(new File(path)));
        options.inSampleSize = (int) Math.pow(2, scale);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeStream(is2, null, options);
        } finally {
            is2.close();
        }
    }

    public void loadImage(ImageView imageView, String path, String url, ImageLoadCallback callback) {
        if ((TextUtils.isEmpty(path)) && (TextUtils.isEmpty(url))) {
            Log.e(logTag, "no paths pass in");
        } else {
            boolean isLocal;
            String key;
            // A non-empty path takes priority over the URL and also becomes the cache key.
            if (!TextUtils.isEmpty(path)) {
                isLocal = true;
                key = path;
            } else {
                if(TextUtils.isEmpty(url))
                    return;
                isLocal = false;
                key = url;
            }
            // Counts as a hit only if the reference still holds a bitmap; a cleared one falls
            // through to a reload.
            if (softCache.containsKey(key)) {
                Bitmap bitmap = (Bitmap) ((SoftReference) softCache.get(key)).get();
                if (bitmap != null) {
                    if (callback != null) {
                        // The callback always receives url, which can be empty when the image came
                        // from a local path.
                        callback.onImageLoaded(imageView, bitmap, url);
                    }
                    imageView.setImageBitmap(bitmap);
                    Log.d(logTag, "hit cache");
                    return;
                }
            }
            // The view shows no image until the background load delivers one.
            imageView.setImageBitmap(null);
            new ImageLoadThread(this, isLocal, path, url, key, callback, imageView).start();
        }
    }

    /**
     * Ignores empty keys and null bitmaps. Caching the same key again replaces the older
     * reference.
     */
    public void cacheBitmap(String key, Bitmap bitmap) {
        if (!TextUtils.isEmpty(key) && bitmap != null)
            softCache.put(key, new SoftReference(bitmap));
    }
}
