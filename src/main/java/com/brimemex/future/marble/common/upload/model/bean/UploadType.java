/*
 * Two upload sources, set on each picture's upload info.
 */
package com.brimemex.future.marble.common.upload.model.bean;

public enum UploadType {
    UPLOAD_TYPE_MEDIA,//“添加照片”来源的上传
    UPLOAD_TYPE_WORK//“我的作品”来源的上传
}
