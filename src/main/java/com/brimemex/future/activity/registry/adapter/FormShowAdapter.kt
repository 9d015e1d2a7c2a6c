/*
 * Shows submitted forms read-only, each row holding a nested list of fields. Rows with more than
 * four fields can collapse behind a "more" control and expand again, depending on item.isShowMore.
 * The chosen slice of fields goes to a FormShowDetailAdapter.
 */
package com.brimemex.future.activity.registry.adapter

import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.activity.R
import com.brimemex.future.activity.registry.bean.FormDetail
import com.brimemex.future.activity.registry.bean.FormShowItem

class FormShowAdapter(data: MutableList<FormShowItem>) :
    BaseQuickAdapter<FormShowItem, BaseViewHolder>(
        R.layout.item_registry_form_show,
        data
    ) {

    override fun convert(holder: BaseViewHolder, item: FormShowItem) {
        val list = mutableListOf<FormDetail.RegistrationContentBean>()
        // The fold applies only above four fields. With exactly four, all four show and fl_more is
        // hidden.
        if ((item.content?.size ?: 0) > 4) {
            val tvMore = holder.getView<TextView>(R.id.tv_more)
            if (item.isShowMore) {
                // Expanded state: the label switches to the collapse text with a collapse icon on
                // its right, and every field is shown.
                tvMore.text = "收起"
                tvMore.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ResUtils.getDrawable(R.drawable.icon_activity_collapse),
                    null
                )
                list.addAll(item.content ?: mutableListOf())
            } else {
                tvMore.text = "查看更多"
                tvMore.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ResUtils.getDrawable(R.drawable.icon_activity_expand),
                    null
                )
                // Collapsed state: subList(0, 3) takes indices 0 to 2. With six fields, for
                // example, three are shown.
                list.addAll(item.content?.subList(0, 3) ?: mutableListOf())
            }
            // This sets visibility in both branches because a recycled holder may still carry the
            // previous row's state.
            holder.setGone(R.id.fl_more, false)
        } else {
            list.addAll(item.content ?: mutableListOf())
            holder.setGone(R.id.fl_more, true)
        }

        val rvForm = holder.getView<RecyclerView>(R.id.rv_form_show)
        rvForm.layoutManager = LinearLayoutManager(context)
        // A new inner adapter is built on every bind over a fresh copy of the list, so an
        // isShowMore change takes effect only after the row is bound again.
        rvForm.adapter = FormShowDetailAdapter(list)

        //分割线
        if (rvForm.itemDecorationCount <= 0) {
            val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            itemDecoration.setDrawable(ResUtils.getDrawable(R.drawable.line_ededed_0_33))
            rvForm.addItemDecoration(itemDecoration)
        }
    }
}
