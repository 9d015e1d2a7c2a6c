package com.brimemex.future.marble.common.upload.model.bean;

/**
 * State of one picture. In this presenter, reUpload accepts only UPLOAD_PIC_FAILURE.
 */
public enum UploadStatus {
    UPLOAD_INIT,              //未排入队列
    UPLOAD_INIT_FAILURE,      //未排入队列，初始化失败
    UPLOAD_WAIT,              //等待中
    UPLOADING,            //上传中
    UPLOAD_PIC_SUCCESS,       //上传图片成功
    UPLOAD_PIC_FAILURE,         //上传图片失败
    UPLOAD_INFO_SUCCESS,      //上传元数据信息成功
    UPLOAD_INFO_FAILURE       //上传元数据信息失败
}
