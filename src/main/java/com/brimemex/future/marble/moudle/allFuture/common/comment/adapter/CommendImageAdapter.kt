/*
 * Shows each picked photo as a thumbnail loaded from its local file path, with a delete button
 * registered as a child click target so the owner can remove that photo. The one-argument
 * constructor supplies the default item layout, and data may be null.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.adapter

import android.widget.ImageView
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.imagepicker.bean.PhotoInfo

class CommendImageAdapter(layoutResId: Int, data: List<PhotoInfo>?):BaseQuickAdapter<PhotoInfo, BaseViewHolder>(layoutResId, data) {

    constructor(data:List<PhotoInfo>?):this(R.layout.allfuture_item_comment_edit_image, data)

    override fun convert(helper: BaseViewHolder, item: PhotoInfo) {
        GlideApp.with(mContext).load(item.filePath).placeholder(R.drawable.placeholder_rect_normal).into(helper.getView<ImageView>(R.id.image))
        helper.addOnClickListener(R.id.btn_delete)
    }
}
