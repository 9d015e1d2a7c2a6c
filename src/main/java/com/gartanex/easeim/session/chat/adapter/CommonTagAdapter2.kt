package com.gartanex.easeim.session.chat.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.gartanex.easeim.R
import com.bratelor.dls.marble.baseui.view.flowLayout.FlowLayout
import com.bratelor.dls.marble.baseui.view.flowLayout.TagAdapter

class CommonTagAdapter2(data: List<String>) : TagAdapter<String>(data) {
    /**
     * getView reads from this list, so it must stay index-aligned with the adapter's positions.
     */
    var data: List<String>

    init {
        this.data = data
    }

    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
        // The layout root must be a TextView. It is not attached here because FlowLayout adds it
        // itself.
        return (LayoutInflater.from(parent!!.context).inflate(
            R.layout.easeim_item_common_tag2,
            parent,
            false
        ) as TextView).apply { text = data.get(position) }
    }
}
