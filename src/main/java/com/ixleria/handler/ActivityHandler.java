package com.ixleria.handler;

import android.os.Handler;
import android.os.Message;

import com.ixleria.application.DyscApp;
import com.ixleria.net.ApiTask;

import org.json.JSONObject;

/**
 * Routes a screen's messages: a positive what starts an ApiTask with that task code and the
 * message's JSON params; a negative what is a reply or error, handed to the owner as -what.
 */
public class ActivityHandler extends Handler {

	private final MessageHandler owner;

	public ActivityHandler(MessageHandler owner, DyscApp app) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what > 0) {
			ApiTask task = new ApiTask(this);
			task.taskCode = msg.what;
			if (msg.obj instanceof JSONObject) {
				task.json = (JSONObject) msg.obj;
			}
			task.start();
		} else if (msg.what < 0) {
			owner.handleMessage(-msg.what, msg);
		}
	}
}
