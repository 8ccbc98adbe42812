/*
 * Runs on the looper of the thread that builds its PhotoGridAdapter, and for a message whose what
 * is 1 it redraws the posting fragment's photo grid through that fragment's imageAdapter.
 */
package com.ixleria.fragment;

import android.os.Handler;
import android.os.Message;

class AdapterRefreshHandler extends Handler {

    final PhotoGridAdapter owner;

    AdapterRefreshHandler(PhotoGridAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 1:
                owner.owner.imageAdapter.notifyDataSetChanged();
                break;

        }
        super.handleMessage(msg);
    }
}
