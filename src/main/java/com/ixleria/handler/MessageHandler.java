/*
 * Implementers map a requestCode and Message to a result, and receive state changes.
 */
package com.ixleria.handler;

import android.os.Message;

public interface MessageHandler {

	/**
	 * 处理handler的消息.
	 */
	Object handleMessage(int requestCode, Message message);

	void onStateChanged(int newState, int oldState);
}
