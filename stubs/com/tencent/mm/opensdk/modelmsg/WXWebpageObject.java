/* Stand-in for WeChat OpenSDK's WXWebpageObject (com.tencent.mm.opensdk, the maker's SDK): a shared web page. */
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
