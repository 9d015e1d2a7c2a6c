/*
 * The url is final, so it is fixed when the message is constructed.
 */
package com.brimemex.future.marble.AHcommon.Image;

/**
 * EventBus 消息：封面图已裁剪并上传，url 为上传后的地址。
 */
public class UploadCoverMessage {
    private final String url;

    public UploadCoverMessage(String url) {
        this.url = url;
    }
}
