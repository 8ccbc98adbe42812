// Stand-in for the WeChat SDK WXMediaMessage: the shared message.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public WXTextObject mediaObject;
    public String description;
}
