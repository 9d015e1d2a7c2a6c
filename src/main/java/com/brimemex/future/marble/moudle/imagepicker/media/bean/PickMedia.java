/*
 * A serializable holder for two per-item flags, compressed and uploaded, each false until it is
 * set. The fields are package-private, so code in the same package can also read or write them
 * directly.
 */
package com.brimemex.future.marble.moudle.imagepicker.media.bean;

import java.io.Serializable;

public class PickMedia implements Serializable {

    boolean isCompress; //是否被压缩过
    boolean isUpload; //是否被上传过

    public boolean isCompress() {
        return isCompress;
    }

    public void setCompress(boolean compress) {
        isCompress = compress;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }
}
