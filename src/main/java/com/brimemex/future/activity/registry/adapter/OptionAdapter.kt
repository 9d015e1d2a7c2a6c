package com.brimemex.future.activity.registry.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton

import com.bratelor.dls.marble.baseui.view.flowLayout.FlowLayout
import com.bratelor.dls.marble.baseui.view.flowLayout.TagAdapter
import com.brimemex.future.activity.R
import com.brimemex.future.activity.registry.bean.FormDetail

/**
 * Builds one RadioButton per option for a FlowLayout, using the option's description as its text
 * and isOption as its checked state.
 */
class OptionAdapter(data: MutableList<FormDetail.RegistrationContentBean.OptionsBean>) :
    TagAdapter<FormDetail.RegistrationContentBean.OptionsBean>(data) {

    override fun getView(parent: FlowLayout?, position: Int, t: FormDetail.RegistrationContentBean.OptionsBean?): View {
        // The parent!! call throws if FlowLayout passes a null parent. Passing false keeps the
        // inflater from attaching the view, so the FlowLayout adds it itself.
        val inflate = LayoutInflater.from(parent!!.context)
            .inflate(R.layout.item_registry_form_item_option, parent,false) as RadioButton
        inflate.text = t?.description
        // A null option gives an unchecked button with no text.
        inflate.isChecked = t?.isOption ?: false
        return inflate
    }

}
