/*
 * Shows each QuickAuthItem as a 40dp square image. The view is built in code, and binding only
 * sets that item's icon resource. It claims every position, so it fits a list that holds only
 * these icons.
 */
package com.brimemex.future.marble.moudle.allFuture.login.auth.plug

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder

class IconAdapterDelegate : AdapterDelegate<List<QuickAuthItem>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val icon = AppCompatImageView(parent.context)
        ViewUtils.setHeightWidth(icon, ResUtils.dp2pxInSize(40f),ResUtils.dp2pxInSize(40f))
        return BaseViewHolder(icon)
    }

    /**
     * Payloads are ignored. The cast holds because onCreateViewHolder always makes an
     * AppCompatImageView the item root.
     */
    override fun onBindViewHolder(
        items: List<QuickAuthItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {

        (holder.itemView as AppCompatImageView).setImageResource(items[position].icon)
    }

    override fun isForViewType(items: List<QuickAuthItem>, position: Int): Boolean {
        return true;
    }
}
