/*
 * Shows electronic codes as images: each CodeInfo carries a Base64 string that is decoded to
 * bytes, turned into a Bitmap and set on the row's image view.
 */
package com.brimemex.future.activity.payment.adapter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.bean.CodeInfo
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder

class ElectronicCodeAdapter(
    layoutResId: Int = R.layout.item_code,
    data: List<CodeInfo>
) : BaseQuickAdapter<CodeInfo, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: CodeInfo?) {
        // Decoding is redone on every bind, so scrolling a row back into view decodes its image
        // again.
        val bitmapArray: ByteArray = Base64.decode(item?.base64, Base64.DEFAULT)
        val bitmap: Bitmap =
            BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
        helper?.setImageBitmap(R.id.iv_code, bitmap)
    }
}
