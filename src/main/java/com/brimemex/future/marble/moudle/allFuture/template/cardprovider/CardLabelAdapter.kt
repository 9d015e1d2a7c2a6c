/*
 * Shows a list of strings as text labels in a list-style view. Each row is inflated from the label
 * layout, and recycled rows are reused when the view offers them.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.brimemex.future.marble.R

/**
 * template 模块 CardLabelAdapter.kt
 *
 * @desc 频道文字标签列表的适配器
 */
class CardLabelAdapter(val context: Context, var data: ArrayList<String>) : BaseAdapter() {

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A row is inflated only when there is no recycled view. The text is set only when the
     * inflated root is a TextView; otherwise the view is returned without text.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(
                R.layout.all_future_item_channel_label, null
            )
        }

        if (view is TextView) {
            view.text = data[position]
        }
        return view!!
    }
}
