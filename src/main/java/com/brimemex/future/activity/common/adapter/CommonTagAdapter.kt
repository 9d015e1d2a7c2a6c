/*
 * Inflates FlowLayout tag views from a configurable layout, defaulting to item_common_tag, which
 * must contain a tag_name TextView. Because the defaulted layout id comes first, callers passing
 * only the list must name it data.
 */
package com.brimemex.future.activity.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.bratelor.dls.marble.baseui.view.flowLayout.FlowLayout
import com.bratelor.dls.marble.baseui.view.flowLayout.TagAdapter
import com.brimemex.future.activity.R

/**
 * 默认展示的tag
 */
class CommonTagAdapter(var layoutResId: Int = R.layout.item_common_tag, var data: List<String>) :
    TagAdapter<String>(data) {


    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
        val view =
            LayoutInflater.from(parent!!.context).inflate(
                layoutResId,
                parent,
                false
            )
        val tvName = view.findViewById<TextView>(com.brimemex.future.activity.R.id.tag_name)
        tvName.text = (data[position])

        return view
    }

}
