// Stand-in for the WeChat SDK WXTextObject: shared text.
package com.tencent.mm.sdk.openapi;

public class WXTextObject {
    public String text;
}
