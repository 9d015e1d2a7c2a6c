package com.brimemex.future.marble.moudle.allFuture.map.map

import android.graphics.Bitmap

/**
 * 图片工厂类
 */
interface IAFMarkerBitmapFactory<T: IAFMapNode> {

    /**
     * 根据data获取Bitmap
     */
    fun getBitmap(data: T, block: (Bitmap) -> Unit)

}
