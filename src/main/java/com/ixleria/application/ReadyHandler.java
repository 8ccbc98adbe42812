/*
 * Handler that, on message 0, sets the app's ready flag and then calls onAppReady on every
 * registered listener. It ignores other message codes.
 */
package com.ixleria.application;

import android.os.Handler;
import android.os.Message;

class ReadyHandler extends Handler {

	final DyscApp app;

	ReadyHandler(DyscApp app) {
		this.app = app;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			app.ready = true;
			if (DyscApp.listeners.size() > 0) {
				for (AppListener listener : DyscApp.listeners) {
					listener.onAppReady();
				}
			}
			break;
		default:
			break;
		}
	}

}
