/*
 * Binds one single-choice form field by showing its title, adding an optional marker when it is
 * not required, and laying its options out as tags. The tags come from an OptionAdapter over the
 * bean's own option list. Tapping a tag records the choice on the beans themselves, then calls
 * checkListener.
 */
package com.brimemex.future.activity.registry.adapter.formdetailprovider

import android.widget.TextView
import com.bratelor.dls.marble.baseui.view.flowLayout.TagFlowLayout
import com.brimemex.future.activity.R
import com.brimemex.future.activity.publish.widget.utils
import com.brimemex.future.activity.registry.adapter.OptionAdapter
import com.brimemex.future.activity.registry.bean.FormDetail
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider

/**
 * checkListener may be null, in which case taps still update the selection.
 */
class SingleChoiceProvider(var checkListener: (() -> Unit)?=null) : BaseItemProvider<FormDetail.RegistrationContentBean, BaseViewHolder>() {
    override fun layout(): Int {
       return R.layout.item_registry_form_single_choice
    }

    override fun viewType(): Int {
        return 2
    }

    override fun convert(helper: BaseViewHolder?, data: FormDetail.RegistrationContentBean?, position: Int) {
        helper?.setText(R.id.tv_label, data?.title)
        if (data?.isRequired == false){
            val view = helper?.getView<TextView>(R.id.tv_label)
            view?.let { utils.appendOptionalMultiple(it,0) }
        }
        val rvTags = helper?.getView<TagFlowLayout>(R.id.tag_options)
        // The empty list is stored on the bean rather than kept local, so the adapter and the
        // click handler read and change the same list.
        if (data?.options == null)
            data?.options = ArrayList()
        val adapter = OptionAdapter(data?.options!!)
        rvTags?.adapter = adapter
        rvTags?.setOnTagClickListener { view, position, parent ->
            parent.isFocusableInTouchMode = true
            parent.isFocusable = true
            parent.requestFocus() //让父布局获取焦点
            parent.clearFocus()   //让父布局清除焦点
            // Tapping the tag that is already set changes nothing, so a choice cannot be unset
            // here. With options A, B, C and B set, tapping index 0 sets A and clears B and C.
            if (data.options !=null && !data.options!![position].isOption ) {
                data.options?.forEachIndexed { index, optionsBean ->
                    optionsBean.isOption = index == position
                }
                adapter.notifyDataChanged()
            }
            checkListener?.invoke()
            false
        }
    }
}
