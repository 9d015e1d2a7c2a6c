/*
 * Draws ActivityBean rows. It inflates item_activity, fills the name and title, applies the
 * optional colors from fullViewColor, rounds the corners and opens jumpUrl through SchemeHandler
 * when the row is tapped. isForViewType always returns true, so this delegate claims every
 * position it is asked about.
 */
package com.brimemex.future.marble.moudle.allFuture.home.feed.adapterdelegate

import android.graphics.Color
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.ActivityBean
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import com.zhpan.bannerview.provider.ViewStyleSetter

class ActivityAdapterDelegate: AdapterDelegate<List<ActivityBean>>() {


    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BaseViewHolder(parent.inflate(R.layout.item_activity, false))
    }

    override fun onBindViewHolder(
        items: List<ActivityBean>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any?>
    ) {
        val item = items[position]
        (holder as BaseViewHolder).itemView.findViewById<TextView>(R.id.name).text = item.commonTagName
        // Each color is applied only when its string is non-empty. An empty string leaves the
        // view's current color in place, so a recycled row keeps the color of the previous item.
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        if (!TextUtils.isEmpty(item.fullViewColor.titleColor)) {
            holder.itemView.findViewById<TextView>(R.id.title)
                .setTextColor(Color.parseColor(item.fullViewColor.titleColor))
        }
        // The 2dp corner radius is converted to pixels before it is applied.
        ViewStyleSetter(holder.itemView).setRoundRect(ResUtils.dp2px(2f).toFloat())

        // A non-null, non-empty shortTitle is shown instead of title.
        if(!item.shortTitle.isNullOrEmpty()) holder.itemView.findViewById<TextView>(R.id.title).text = item.shortTitle
        else holder.itemView.findViewById<TextView>(R.id.title).text = item.title
        if (!TextUtils.isEmpty(item.fullViewColor.fontColor)) {
            // The "cc" alpha makes the name text partly transparent. For example, "#112233"
            // becomes "#cc112233".
            val fontColor = addAlphaToColor(item.fullViewColor.fontColor, "cc")
            holder.itemView.findViewById<TextView>(R.id.name)
                .setTextColor(Color.parseColor(fontColor))
        }
        if (!TextUtils.isEmpty(item.fullViewColor.bgColor)) {
            val bgColor =
                addAlphaToColor(item.fullViewColor.bgColor, "2e")
            holder.itemView.findViewById<ConstraintLayout>(R.id.activity)
                .setBackgroundColor(Color.parseColor(bgColor))
        }

        holder.itemView.setOnClickListener {
            SchemeHandler.getInstance().handleLink(item.jumpUrl, true, 22)
        }
    }

    /**
     * Drops the first character, assumed to be '#', and puts "#" and the alpha in front. For
     * example, "#aabbcc" with "2e" gives "#2eaabbcc" in ARGB form, so the input should be a
     * six-digit #RRGGBB.
     */
    private fun addAlphaToColor(color: String, alpha: String): String {
        return "#${alpha}${color.substring(1)}"
    }

    override fun isForViewType(items: List<ActivityBean>, position: Int): Boolean {
        return true
    }
}
