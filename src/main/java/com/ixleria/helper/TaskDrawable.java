/*
 * Bitmap drawable that also holds a weak link to a BitmapWorkerTask, which getTask returns, or
 * null once that task has been collected.
 */
package com.ixleria.helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class TaskDrawable extends BitmapDrawable {
    private final WeakReference taskRef;

    public TaskDrawable(Resources res, Bitmap bitmap,
            BitmapWorkerTask bitmapWorkerTask) {
        super(res, bitmap);
        taskRef = new WeakReference(bitmapWorkerTask);
    }

    public BitmapWorkerTask getTask() {
        return (BitmapWorkerTask) taskRef.get();
    }
}
