/*
 * Shows a list of forms, each a list of registration fields, as rows that each hold a nested
 * vertical list of field editors. Each bind builds a FormDetailAdapter over that row's fields and
 * hands it the shared check callback. Image-add events come back up tagged with both the row
 * position and the field index.
 */
package com.brimemex.future.activity.registry.adapter

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.activity.R
import com.brimemex.future.activity.registry.bean.FormDetail

class FormAdapter(
    data: MutableList<MutableList<FormDetail.RegistrationContentBean>>,
    var mAddPicListener: ((Int, Int) -> Unit)? = null,
    var checkListener: (() -> Unit)? = null
) :
    BaseQuickAdapter<MutableList<FormDetail.RegistrationContentBean>, BaseViewHolder>(
        R.layout.item_registry_form,
        data
    ) {

    /**
     * Shared by every row, so each bind writes the same text into that row's title.
     */
    var title: String? = null

    override fun convert(holder: BaseViewHolder, item: MutableList<FormDetail.RegistrationContentBean>) {
        holder.setText(com.gartanex.activity.R.id.tv_title, title)
        // Only the first row, at position 0, hides its delete icon.
        holder.setGone(R.id.iv_delete, holder.bindingAdapterPosition == 0)

        val rvForm = holder.getView<RecyclerView>(com.gartanex.easeim.R.id.rv_form)
        rvForm.layoutManager = LinearLayoutManager(context)
        rvForm.adapter = FormDetailAdapter(item, {
            // The position is read when the callback fires rather than at bind time, so a row that
            // has since shifted still reports where it is now. The inner adapter supplies the
            // field index.
            mAddPicListener?.invoke(holder.bindingAdapterPosition, it)
        }, checkListener)

        //分割线
        if (rvForm.itemDecorationCount <= 0) {
            // A recycled holder is bound again, so the divider is added only when the list has
            // none yet. Without this check, dividers would stack up.
            val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            itemDecoration.setDrawable(ResUtils.getDrawable(R.drawable.line_ededed_0_33_with_padding))
            rvForm.addItemDecoration(itemDecoration)
        }
    }
}
