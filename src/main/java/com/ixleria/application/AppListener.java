/*
 * Callbacks for objects in DyscApp.listeners, fired when the app becomes ready or the network
 * changes.
 */
package com.ixleria.application;

public interface AppListener {
	
	public abstract void onAppReady();
	
	public abstract void onNetworkChanged();
}
