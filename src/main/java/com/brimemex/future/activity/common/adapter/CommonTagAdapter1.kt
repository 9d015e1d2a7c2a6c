/*
 * Builds FlowLayout tag views from the fixed item_common_tag1 layout and sets each string on its
 * tag_name TextView; the parent passed in must be non-null.
 */
package com.brimemex.future.activity.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.bratelor.dls.marble.baseui.view.flowLayout.FlowLayout
import com.bratelor.dls.marble.baseui.view.flowLayout.TagAdapter

/**
 * 子活动展示的tag
 */
class CommonTagAdapter1(var data: List<String>) : TagAdapter<String>(data) {


    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
        val view =
            LayoutInflater.from(parent!!.context).inflate(
                com.brimemex.future.activity.R.layout.item_common_tag1,
                parent,
                false
            )
        val tvName = view.findViewById<TextView>(com.brimemex.future.activity.R.id.tag_name)
        // Text is read from data by position; the t argument is ignored.
        tvName.text = (data[position])

        return view
    }
}
