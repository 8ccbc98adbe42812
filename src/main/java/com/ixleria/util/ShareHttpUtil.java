/*
 * Static helpers for HTTP with Apache HttpClient, timestamp formatting, JSON-to-form conversion
 * and WeChat text sharing. Each request method builds its own client with 10-second connect and
 * read timeouts and the optional JVM proxy, and shuts its connection manager down after the call.
 * The methods return null or false instead of throwing on I/O errors.
 */
package com.ixleria.util;

import android.content.Context;

import com.ixleria.application.DyscApp;
import com.google.zxing.BarcodeFormat;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareHttpUtil {

    /**
     * Keys are zxing format names taken from the enum's string form. The linear formats listed map
     * to 1 and QR_CODE maps to 2.
     */
    public final static HashMap barcodeTypes = new HashMap();
    static {
    	barcodeTypes.put(BarcodeFormat.UPC_A + "", 1);
    	barcodeTypes.put(BarcodeFormat.UPC_E + "", 1);
    	barcodeTypes.put(BarcodeFormat.EAN_13 + "", 1);
    	barcodeTypes.put(BarcodeFormat.EAN_8 + "", 1);
    	barcodeTypes.put(BarcodeFormat.RSS_14 + "", 1);
    	barcodeTypes.put(BarcodeFormat.CODE_39 + "", 1);
    	barcodeTypes.put(BarcodeFormat.CODE_93 + "", 1);
    	barcodeTypes.put(BarcodeFormat.CODE_128 + "", 1);
    	barcodeTypes.put(BarcodeFormat.ITF + "", 1);
    	barcodeTypes.put(BarcodeFormat.QR_CODE + "", 2);
    }

    private static String appendTimestamp(String prefix) {
        // A null prefix gives just the current milliseconds; otherwise the prefix comes first, so
        // "text" becomes "text" followed by the millisecond digits.
        return null == prefix ? System.currentTimeMillis() + "" : prefix + System.currentTimeMillis();
    }

    /**
     * Expects seconds since the epoch as a decimal string and multiplies by 1000 for Date. For
     * example, "60" means 60000 ms. Non-numeric input throws NumberFormatException, and a null
     * timestamp gives "".
     */
    public static String formatTimestamp(String timestamp, String format) {
        if (timestamp == null) return "";
        SimpleDateFormat sdf = new SimpleDateFormat(format, new Locale("UTF-8"));
        long seconds = Long.valueOf(timestamp).longValue();
        return sdf.format(new Date(seconds * 1000L));
    }

    /** Routes the client through the JVM's http.proxyHost/http.proxyPort when they are set. */
    private static HttpClient withProxy(HttpClient client) {
        String host = System.getProperty("http.proxyHost");
        // An empty host counts as unset. Without http.proxyPort, or if it cannot be parsed, port
        // 80 is used.
        if (host != null && host.length() > 0) {
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, Integer.getInteger("http.proxyPort", 80)));
        }
        return client;
    }

    /**
     * Returns the response body only for status 200; any other status or an I/O failure returns
     * null.
     */
    public static String httpGetString(HttpGet request) {
    	  String strResult = null;
    	  try {
    	   HttpClient client = withProxy(new DefaultHttpClient());
    	   client.getParams().setParameter(
    	     CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
    	   client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
    	     10000);
    	   HttpResponse httpResponse = client.execute(request);
    	   if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
    	    strResult = EntityUtils.toString(httpResponse.getEntity());
    	   }
    	   client.getConnectionManager().shutdown();
    	  } catch (ClientProtocolException e) {
    	   e.printStackTrace();
    	  } catch (IOException e) {
    	   e.printStackTrace();
    	  }
    	  return strResult;
    	 }

    /**
     * Only the status is checked, and the body is never read; returns true only for 200.
     */
    public static boolean httpGetSuccess(HttpGet request) {
        boolean success = false;
        try {
            HttpClient client = withProxy(new DefaultHttpClient());
            client.getParams().setParameter(
                              CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
              10000);
            HttpResponse httpResponse = client.execute(request);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            	success = true;
            }
            client.getConnectionManager().shutdown();
        } catch (ClientProtocolException e) {
           e.printStackTrace();
        } catch (IOException e) {   
           e.printStackTrace();
        }
        return success;
    }

    /**
     * The finally block shuts the client down on every path, including the early return for a
     * non-200 status.
     */
    public static  String httpPostString(HttpPost post) {
        HttpClient client = withProxy(new DefaultHttpClient());
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                10000);
        try {
            HttpResponse httpResponse = client.execute(post);
            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
                return null;
            byte[] data = EntityUtils.toByteArray(httpResponse.getEntity());

            if (httpResponse != null) {
                // The body bytes are always decoded as UTF-8, whatever charset the response
                // declares.
                return new String(data, "utf-8");
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * Turns each top-level key into a name-value pair. getString gives non-string values as text,
     * and any key whose lookup throws is skipped after its stack trace is printed.
     */
    public static List jsonToParams(JSONObject json) {
        List params = new ArrayList();
        Iterator it = json.keys();
        while (it.hasNext()) {
            try {
                String key = (String) it.next();
                params.add(new BasicNameValuePair(key, json.getString(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * Shows a toast instead of sharing when WeChat is missing or reports a support level below the
     * threshold checked here.
     */
    public static void shareTextToWeChat(DyscApp app, Context context, String text) {
		String APP_ID = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID,
                true);
        api.registerApp(APP_ID);
        if (api.isWXAppInstalled()) {
            if (api.getWXAppSupportAPI() >= 553779201) {
            	WXTextObject textObject = new WXTextObject();
            	textObject.text = text;

                WXMediaMessage message = new WXMediaMessage();
                message.mediaObject = textObject;
                message.description = text;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The timestamp makes the transaction id differ from one millisecond to the next.
                req.transaction = appendTimestamp("text");
                req.message = message;
                // Scene 1 is the SDK's timeline scene, which is what the version toast refers to.
                req.scene = 1;
                api.sendReq(req);
            } else {
            	app.showToast("微信版本4.2以上才能分享到朋友圈");
            }
        } else {
        	app.showToast("未安装微信");
        }
    }

}
