/*
 * Worker thread that performs one HTTP request chosen by taskCode and reports the outcome through
 * MessageThread's handler. The request parameters come from the inherited json object, and both it
 * and taskCode must be filled before start(); run then dispatches to one private method. On
 * success each method sends a message whose code is the negated task code, carrying a parsed bean,
 * a reply field or an empty string; failures go through sendError. Replies are parsed as JSON
 * objects, and an "error" key marks a server-side failure whose error_msg is forwarded.
 */
package com.ixleria.net;

import com.ixleria.bean.BeanFactory;
import com.ixleria.bean.MemberInfo;
import com.ixleria.bean.UserInfoAll;
import com.ixleria.bean.UserTag;
import com.ixleria.bean.WifiVerifyInfo;
import com.ixleria.handler.ActivityHandler;
import com.ixleria.util.ShareHttpUtil;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequestThread extends MessageThread{

	public ApiRequestThread(ActivityHandler handler) {
		super(handler);
	}
	
	private void postWifiStatus()
    {
        // The json fields become a URL-encoded query string; only the success of the GET is
        // reported, and no body is read.
        HttpGet httpget = new HttpGet("http://api.example/api/appwifi.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8"));
        if(ShareHttpUtil.httpGetSuccess(httpget))
        {
        	sendMessage(-38, "");
        }
        else
        {
        	sendError("");
        }
    }
    
    private void openUrl()
    {
        try
        {
        	// The address is taken whole from the url field; a missing key throws JSONException,
        	// which is reported as an empty error.
        	String url = json.getString("url");
        	
            System.out.println(url + "");
            if(ShareHttpUtil.httpGetSuccess(new HttpGet(url)))
            {
                sendMessage(-37, "");
            }
            else
            {
                sendError("");
            }
        }
        catch (JSONException e)
        {
        	sendError("");
            e.printStackTrace();
        }
    }
    
    private void verifyWifi()
    {
        try
        {
        	String url = "http://api.example/api/appwifi.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            // A null reply is treated as a transport failure and reported with empty error text.
            String reply = ShareHttpUtil.httpGetString(new HttpGet(url));
            JSONObject obj;
            if(reply == null)
            {
            	sendError("");
            	return ;
            }
            
            obj = new JSONObject(reply);
            if(obj != null)
            {
                if(!obj.has("error"))
                {
                	// The whole reply object is mapped onto WifiVerifyInfo and sent under code
                	// -36.
                	WifiVerifyInfo info = (WifiVerifyInfo)BeanFactory.json2Bean(obj, WifiVerifyInfo.class);
                    sendMessage(-36, info);
                }
                else
                {
                    sendError(obj.getString("error_msg"));
                }
            }
            
        }
        catch (JSONException e)
        {
        	sendError("");
            e.printStackTrace();
        }
    }
    
    private void requestSmsCode()
    {
        try
        {                
            // Parameters travel in the query string of this POST; no request body is set.
            String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            String reply = ShareHttpUtil.httpPostString(new HttpPost(url));
            JSONObject obj;
            if(reply == null)
            {
            	sendError("");
            	return ;
            }
            
            obj = new JSONObject(reply);
            if(obj != null)
            {
                if(!obj.has("error"))
                    sendMessage(-26, obj.getString("done"));
                else
                    sendError(obj.getString("error_msg"));
            }
        }
        catch (JSONException e)
        {
        	sendError("");
            e.printStackTrace();
        }
    }
    
    private void login()
    {
        try
        {
        	// Login, registration and SMS requests share one endpoint, so which action runs
        	// depends only on the json fields.
        	String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            String reply = ShareHttpUtil.httpPostString(new HttpPost(url));
            JSONObject obj;
            if(reply == null)
            {
            	sendError("");
            	return ;
            }
            
            obj = new JSONObject(reply);
            if(obj != null)
            {
                if(!obj.has("error"))
                {
                    UserInfoAll info = new UserInfoAll();
                    info.usertag = new UserTag();
                    // token is read only when is_login is present, and must then exist, or
                    // JSONException turns the whole login into an empty error.
                    if(obj.has("is_login"))
                    {
                        info.usertag.is_login = obj.getBoolean("is_login");
                        info.usertag.token = obj.getString("token");
                    }
                    // member_info is required even on success; without it getJSONObject throws and
                    // an empty error is sent instead of -3.
                    JSONObject jso = obj.getJSONObject("member_info");
                    info.memberinfo = (MemberInfo)BeanFactory.json2Bean(jso, MemberInfo.class);
                    sendMessage(-3, info);
                }
                else
                {
                    sendError(obj.getString("error_msg"));
                }
                return ;
            } 
        }
        
        catch (JSONException e)
        {
        	sendError("");
            e.printStackTrace();
        }
        
    }
    
    private void register()
    {
        try
        {
        	// Same flow as login, differing only in the success code -2.
        	String url = "http://www.shop.example/m/index.php?" + URLEncodedUtils.format(ShareHttpUtil.jsonToParams(json), "UTF-8");
            String reply = ShareHttpUtil.httpPostString(new HttpPost(url));
            JSONObject obj;
            if(reply == null)
            {
            	sendError("");
            	return ;
            }
            
            obj = new JSONObject(reply);
            if(obj != null)
            {
                if(!obj.has("error"))
                {
                    UserInfoAll info = new UserInfoAll();
                    info.usertag = new UserTag();
                    if(obj.has("is_login"))
                    {
                        info.usertag.is_login = obj.getBoolean("is_login");
                        info.usertag.token = obj.getString("token");
                    }
                    JSONObject jso = obj.getJSONObject("member_info");
                    info.memberinfo = (MemberInfo)BeanFactory.json2Bean(jso, MemberInfo.class);
                    sendMessage(-2, info);
                }
                else
                {
                    sendError(obj.getString("error_msg"));
                }
                return ;
            } 
        }
        catch (JSONException e)
        {
        	sendError("");
            e.printStackTrace();
        }
        
    }
    
    public void run() {
    	// Any other code, including the default -1, falls through without sending a message, so
    	// the handler receives nothing.
    	switch(taskCode){
    	case 2:
    		register();
    		break;
    	case 3:
    		login();
    		break;
    	case 26:
    		requestSmsCode();
    		break;
    	case 36:
    		verifyWifi();
    		break;
    	case 37:
    		openUrl();
    		break;
    	case 38:
    		postWifiStatus();
    		break;
    	}
    	
    }
}
