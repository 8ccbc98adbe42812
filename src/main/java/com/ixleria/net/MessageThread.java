/*
 * Base thread that carries a request's json parameters and taskCode and posts results to an
 * ActivityHandler as Messages. sendMessage fills what, obj, arg1 and arg2, while sendError posts
 * text under what -100, using "error" when the text is null.
 */
package com.ixleria.net;

import android.os.Message;

import com.ixleria.handler.ActivityHandler;

import org.json.JSONObject;

public class MessageThread extends Thread {
    public JSONObject json = null;
    public ActivityHandler handler = null;
    public int taskCode = -1;
    
    public MessageThread(ActivityHandler handler)
    {
        this.handler = handler;
        json = new JSONObject();
    }
    
    protected void sendMessage(int code, Object obj)
    {
    	// arg1 and arg2 default to 0.
    	sendMessage(code, obj, 0, 0);
    }
    
    protected void sendMessage(int code, Object obj, int arg1, int arg2)
    {
    	Message message = handler.obtainMessage();
        message.what = code;
        message.obj = obj;
        message.arg1 = arg1;
        message.arg2 = arg2;
        // Delivers the message to the handler that obtained it, on that handler's thread.
        message.sendToTarget();
    }
    
    protected void sendError(String text)
    {
        Message message;
        if(text == null)
        	text = "error";
        message = handler.obtainMessage();
        message.obj = text;
        message.what = -100;
        message.sendToTarget();
    }
    
}
