// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves with this API. Weibo
// sharing is a service of the Weibo app, which is not on this machine: the stand-in reports Weibo
// as not installed and every share as failed. Written from the app's callers only.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
