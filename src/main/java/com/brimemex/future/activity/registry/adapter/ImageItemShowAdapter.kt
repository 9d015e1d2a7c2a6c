/*
 * Shows the already uploaded images of a field as a list, loading each image's url into the item's
 * picture view through ImageLoader.
 */
package com.brimemex.future.activity.registry.adapter

import android.widget.ImageView

import com.bratelor.dls.marble.imageloader.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.activity.R
import com.brimemex.future.activity.registry.bean.FormDetail

class ImageItemShowAdapter(data: MutableList<FormDetail.RegistrationContentBean.ImageFilesBean>) :
    BaseQuickAdapter<FormDetail.RegistrationContentBean.ImageFilesBean, BaseViewHolder>(
        R.layout.item_image_show,
        data
    ) {

    override fun convert(holder: BaseViewHolder, item: FormDetail.RegistrationContentBean.ImageFilesBean) {
        // Each bind issues a new load into iv_pic, which replaces whatever image a recycled holder
        // showed before.
        ImageLoader.with(context).url(item.url).imageView(holder.getView<ImageView>(com.gartanex.easeim.R.id.iv_pic)).load()
    }

}
