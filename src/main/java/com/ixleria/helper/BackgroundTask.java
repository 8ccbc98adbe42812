package com.ixleria.helper;

import android.os.AsyncTask;

/**
 * The AsyncTask shape BitmapWorkerTask runs in: the data to load in, the bitmap (or null) out.
 */
abstract class BackgroundTask extends AsyncTask<Object, Void, Object> {
}
