// Stand-in for the WeChat OpenSDK message (com.tencent.mm.opensdk.modelmsg.WXMediaMessage): the SDK
// is served only as an AAR. Called members only.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
}
