/*
 * Runs on the settings screen's handler to show the cache size last read into
 * ImageLoader.cacheSize as a readable string in text_view_cache_size, also keeping that string in
 * cacheSizeText.
 */
package com.ixleria.fragment;

import android.text.format.Formatter;
import android.widget.TextView;

import com.ixleria.R;
import com.ixleria.helper.ImageLoader;

class CacheSizeTask implements Runnable {
    final SettingsFragment owner;

    CacheSizeTask(SettingsFragment settingsFragment) {
        this.owner = settingsFragment;
    }

    @Override
    public void run() {
        owner.cacheSizeText = Formatter.formatFileSize(owner.activity, ImageLoader.cacheSize);
        ((TextView) owner.rootView.findViewById(R.id.text_view_cache_size)).setText(owner.cacheSizeText);
    }

}
