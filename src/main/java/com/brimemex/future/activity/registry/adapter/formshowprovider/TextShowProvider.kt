/*
 * Shows a form field read-only as a title and a value, with the value turned into text according
 * to the bean's type.
 */
package com.brimemex.future.activity.registry.adapter.formshowprovider

import com.brimemex.future.activity.R
import com.brimemex.future.activity.registry.bean.FormDetail
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider

class TextShowProvider : BaseItemProvider<FormDetail.RegistrationContentBean, BaseViewHolder>() {
    override fun layout(): Int {
        return R.layout.item_registry_form_text_show
    }

    override fun viewType(): Int {
        return 1
    }

    override fun convert(helper: BaseViewHolder?, data: FormDetail.RegistrationContentBean?, position: Int) {
        // TEXT shows its text as is. CHECK and RADIO join the descriptions of options whose
        // isOption is set, using joinToString's default ", " separator, for example "Red, Blue".
        // Any other type, or a null type, shows an empty value.
        val formContent = when (data?.type) {
           "TEXT" -> data.text
            "CHECK","RADIO" -> data.options.filter { it.isOption }.joinToString { it.description }
            else -> ""
        }
        helper?.setText(R.id.tv_label, data?.title)
        helper?.setText(R.id.tv_value, formContent)
    }
}
