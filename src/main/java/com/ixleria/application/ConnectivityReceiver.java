/*
 * Broadcast receiver that tells every registered AppListener about a network change when it gets
 * the DyscApp.networkAction intent. Afterwards it reloads DyscApp.networkInfo, whatever the action
 * was.
 */
package com.ixleria.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixleria.util.NetworkInfoLoader;

class ConnectivityReceiver extends BroadcastReceiver {
	final DyscApp app;

	ConnectivityReceiver(DyscApp app) {
		this.app = app;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions skip the listener loop but still refresh the network info below.
		if (intent.getAction().equals(DyscApp.networkAction)) {
			if (DyscApp.listeners.size() > 0) {
				for (AppListener listener : DyscApp.listeners) {
					listener.onNetworkChanged();
				}
			}
		}
		//更新网络连接信息
		DyscApp.networkInfo = NetworkInfoLoader.load(DyscApp.context);
	}

}
