/*
 * Broadcast receiver that makes the activity check its download status each time a broadcast
 * arrives; the intent's contents are ignored.
 */
package com.ixleria.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReloadReceiver extends BroadcastReceiver {
	final BaseFragmentActivity outer;

	ReloadReceiver(BaseFragmentActivity baseFragmentActivity) {
		outer = baseFragmentActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		outer.checkDownloadStatus();
	}
}
