/*
 * Binds a multiple-choice row as a tag flow layout whose tags come from the row's options list.
 * Each tap flips the tapped option's isOption flag in place, redraws the tags and calls
 * checkListener. The selection therefore lives on the form data rather than in the view.
 */
package com.brimemex.future.activity.registry.adapter.formdetailprovider

import android.view.View
import android.widget.TextView

import com.bratelor.dls.marble.baseui.view.flowLayout.FlowLayout
import com.bratelor.dls.marble.baseui.view.flowLayout.TagFlowLayout
import com.brimemex.future.activity.R
import com.brimemex.future.activity.publish.widget.utils
import com.brimemex.future.activity.registry.adapter.OptionAdapter
import com.brimemex.future.activity.registry.bean.FormDetail
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider

class MultipleChoiceProvider(var checkListener: (() -> Unit)? = null) : BaseItemProvider<FormDetail.RegistrationContentBean, BaseViewHolder>() {
    override fun viewType() = 3
    override fun layout() = R.layout.item_registry_form_multiple_choice
    override fun convert(
        helper: BaseViewHolder?,
        data: FormDetail.RegistrationContentBean?,
        position: Int
    ) {
        helper?.setText(R.id.tv_label, data?.title)
        // Unlike the other providers, this one appends a label suffix whether or not the row is
        // required, with a different argument for each case.
        if (data?.isRequired == true){
            helper?.getView<TextView>(R.id.tv_label)?.let { utils.appendOptionalMultiple(it, 1) }
        } else {
            helper?.getView<TextView>(R.id.tv_label)?.let { utils.appendOptionalMultiple(it, 2) }
        }
        val tagOptions = helper?.getView<TagFlowLayout>(R.id.tag_options)
        // The list is created when absent so that the adapter and the click handler below share
        // the one list held by data.
        if (data?.options == null) {
            data?.options = arrayListOf()
        }
        val adapter = OptionAdapter(data?.options!!)
        tagOptions?.adapter = adapter
        tagOptions?.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout): Boolean {
                // Moving focus onto the tag layout and clearing it takes focus from any other
                // view, such as an open text field, so that field loses focus before the option is
                // toggled.
                parent.isFocusableInTouchMode = true
                parent.isFocusable = true
                parent.requestFocus()
                parent.clearFocus()
                val option = data?.options!![position]
                option.isOption = !option.isOption
                // The tags are redrawn so that the flipped selection state is shown.
                adapter.notifyDataChanged()
                checkListener?.invoke()
                return false
            }

        })
    }
}
