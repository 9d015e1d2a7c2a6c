// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves with this API. Weibo
// sharing is a service of the Weibo app, which is not on this machine: the stand-in reports Weibo
// as not installed and every share as failed. Written from the app's callers only.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {

    /** The image as JPEG bytes. */
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }

    public boolean checkArgs() {
        return imageData != null && imageData.length > 0;
    }
}
