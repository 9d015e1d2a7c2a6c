/*
 * Holds one image's bytes and size, empty and 0×0 until set.
 */
package com.bratelor.dls.marble.basesdk.utils.bean

/**
 * 压缩后的图片数据与宽高
 */
class CompressResultInfo {
    var byteArray: ByteArray = ByteArray(0)
    var width: Int = 0
    var height: Int = 0
}
