package com.brimemex.future.marble.common.upload.model.bean;

/**
 * 图片列表接口的返回数据。
 */
public class ImagesInfo {
}
