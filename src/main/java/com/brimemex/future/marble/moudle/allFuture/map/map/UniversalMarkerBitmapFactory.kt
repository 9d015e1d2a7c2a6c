/*
 * Returns one fixed bitmap, built from a drawable resource, for every universal node whatever it
 * holds, and calls block synchronously.
 */
package com.brimemex.future.marble.moudle.allFuture.map.map

import android.graphics.Bitmap
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R

/**
 * 通用的 marker 的图片
 */
object UniversalMarkerBitmapFactory: IAFMarkerBitmapFactory<UniversalMapNode> {

    override fun getBitmap(data: UniversalMapNode, block: (Bitmap) -> Unit) {
        val bitmap = ResUtils.getBitmap(R.drawable.message_icon_marker)
        block(bitmap!!)
    }

}
