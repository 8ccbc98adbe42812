/*
 * Runnable that clears the ready flag, initializes the app, then sends message 0 to its handler.
 */
package com.ixleria.application;

class InitTask implements Runnable {

	final DyscApp app;

	InitTask(DyscApp app) {
		this.app = app;
	}

	@Override
	public void run() {
		app.ready = false;
		app.initialize();
		app.handler.sendEmptyMessage(0);
	}
}
