/*
 * Inflates one FlowLayout tag view per string from a layout whose root must be a TextView, or the
 * cast fails.
 */
package com.brimemex.future.activity.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.bratelor.dls.marble.baseui.view.flowLayout.FlowLayout
import com.bratelor.dls.marble.baseui.view.flowLayout.TagAdapter
import com.brimemex.future.activity.R

/**
 * 瀑布流展示的tag
 */
class CommonFictionTagAdapter(var data: List<String>) : TagAdapter<String>(data) {


    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
        val view =
            LayoutInflater.from(parent!!.context).inflate(
                R.layout.item_fiction_tag,
                parent,
                false
            ) as TextView
        // Text is read from the held list by position, not from the t argument.
        view.text = (data[position])

        return view
    }
}
