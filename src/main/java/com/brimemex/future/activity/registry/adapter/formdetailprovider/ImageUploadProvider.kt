/*
 * Binds a form row that collects images, shown as a three-column grid inside the row. The row's
 * imageUploadWrappers list is the grid adapter's backing list, so a deletion made in the grid
 * changes the form data itself, and an add entry is kept at the list's end. Tapping the add entry
 * passes the row's position to mAddPicListener. Deleting an image calls checkListener so the owner
 * can re-evaluate the form.
 */
package com.brimemex.future.activity.registry.adapter.formdetailprovider

import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.activity.R
import com.brimemex.future.activity.publish.widget.utils
import com.brimemex.future.activity.registry.adapter.ImageUploadAdapter
import com.brimemex.future.activity.registry.bean.FormDetail
import com.brimemex.future.activity.registry.bean.ImageUploadWrapper
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemDecoration

class ImageUploadProvider(var mAddPicListener: ((Int) -> Unit)? = null, var checkListener: (() -> Unit)? = null) :
    BaseItemProvider<FormDetail.RegistrationContentBean, BaseViewHolder>() {
    override fun viewType() = 4
    override fun layout() = R.layout.item_registry_form_image_upload

    override fun convert(
        helper: BaseViewHolder?,
        data: FormDetail.RegistrationContentBean?,
        position: Int
    ) {
        helper?.setText(R.id.tv_label, data?.title)
        if (data?.isRequired == false) {
            helper?.getView<TextView>(R.id.tv_label)?.let { utils.appendOptionalMultiple(it, 0) }
        }
        helper?.getView<RecyclerView>(R.id.rv_images)?.apply {
            // The list is created when absent so that the add entry has somewhere to go and the
            // adapter receives the same list object that data holds.
            if (data?.imageUploadWrappers == null) {
                data?.imageUploadWrappers = arrayListOf()
            }
            // Append the "add picture" entry (type 0) unless it is already last
            val type = data?.imageUploadWrappers?.lastOrNull()?.type ?: 1
            if (type != ImageUploadWrapper.TYPE_ADD) {
                data?.imageUploadWrappers?.add(ImageUploadWrapper().apply {
                    this.type = ImageUploadWrapper.TYPE_ADD
                })
            }
            layoutManager = GridLayoutManager(mContext, 3)
            val adapter = ImageUploadAdapter(data?.imageUploadWrappers!!)
            // Moving focus onto the tapped cell and clearing it at once takes focus from any other
            // view that held it, such as a text field in another row, before the tap is handled.
            adapter.setOnItemClickListener { _, view, pos ->
                view.isFocusableInTouchMode = true
                view.isFocusable = true
                view.requestFocus()
                view.clearFocus()
                if (data?.imageUploadWrappers!![pos].type == ImageUploadWrapper.TYPE_ADD) {
                    // position is the row's index in the outer form list, not pos inside the grid.
                    mAddPicListener?.invoke(position)
                }
            }
            adapter.addChildClickViewIds(R.id.iv_delete)
            adapter.setOnItemChildClickListener { _, view, pos ->
                if (view.id == R.id.iv_delete) {
                    // Removing the item from data's own list is what deletes the image from the
                    // form. The adapter shares this list, so notifyItemRemoved only has to refresh
                    // the view.
                    data?.imageUploadWrappers!!.removeAt(pos)
                    adapter.notifyItemRemoved(pos)
                    checkListener?.invoke()
                }
            }
            this.adapter = adapter
            // Rows are rebound onto recycled views, so without this guard each bind would add
            // another 6dp spacing decoration to the same RecyclerView.
            if (itemDecorationCount <= 0) {
                val space = ResUtils.dp2pxInSize(6F)
                addItemDecoration(GridLayoutItemDecoration(space, false))
            }
        }
    }
}
