/*
 * Shows an image field read-only. The row's RecyclerView gets a three-column grid and an
 * ImageItemShowAdapter over the bean's imageFiles. Every bind replaces the layout manager and the
 * adapter, while the spacing decoration is added only on the first bind of a given view.
 */
package com.brimemex.future.activity.registry.adapter.formshowprovider

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.activity.R
import com.brimemex.future.activity.registry.adapter.ImageItemShowAdapter
import com.brimemex.future.activity.registry.bean.FormDetail
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemDecoration

class ImageShowProvider : BaseItemProvider<FormDetail.RegistrationContentBean, BaseViewHolder>() {
    override fun layout(): Int {
        return R.layout.item_registry_form_image_show
    }

    override fun viewType(): Int {
        return 2
    }

    override fun convert(helper: BaseViewHolder?, data: FormDetail.RegistrationContentBean?, position: Int) {
        val rvImages = helper?.getView<RecyclerView>(R.id.rv_images)
        rvImages?.let {
                if (data?.imageUploadWrappers == null) {
                    data?.imageUploadWrappers = ArrayList()
                }
                // With three columns, five images fill one whole row and two cells of a second
                // row.
                val layoutManager = GridLayoutManager(mContext, 3)
                it.layoutManager = layoutManager
                // A null imageFiles falls back to an empty list, so the grid shows no items
                // instead of the adapter receiving null.
                val items = data?.imageFiles ?: ArrayList()
                val imageItemShowAdapter = ImageItemShowAdapter(items)
                it.adapter = imageItemShowAdapter
                // Row views are recycled and convert runs on every bind, so without this count
                // check each rebind would stack another decoration and the gaps would keep
                // growing. The gap is 16dp converted to pixels.
                if (it.itemDecorationCount <= 0) {
                    val space = ResUtils.dp2pxInSize(16f)
                    it.addItemDecoration(GridLayoutItemDecoration(space,false))
                }
            }
    }

}
