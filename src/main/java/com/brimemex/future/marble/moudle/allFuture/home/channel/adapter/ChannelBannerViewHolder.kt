/*
 * Binds one banner page to a five-column grid of channel tiles. Each bind builds a fresh adapter
 * holding one tile delegate and feeds it the page's channel list. The delegate's "more" tap is
 * routed to actionEdit, which the owner sets.
 */
package com.brimemex.future.marble.moudle.allFuture.home.channel.adapter

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager
import com.brimemex.future.marble.moudle.allFuture.home.channel.adapterdelegate.ChannelAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.home.channel.bean.ChannelBannerBean
import com.brimemex.future.marble.moudle.allFuture.home.channel.decoration.ItemDecoration
import com.zhpan.bannerview.holder.ViewHolder

class ChannelBannerViewHolder : ViewHolder<ChannelBannerBean> {

    override fun getLayoutId(): Int = R.layout.item_channel_banner

    /**
     * Read only when the "more" tile is tapped; if it is null, that tap only records the report.
     */
    var actionEdit: (() -> Unit)? = null

    override fun onBind(itemView: View, data: ChannelBannerBean, position: Int, size: Int) {
        val itemRec = itemView.findViewById<RecyclerView>(R.id.channel_rec)
        // A new adapter and delegate are built on every bind, so the grid shows only the current
        // page's channels.
        val adapter = ChannelAdapter()
        val adapterCollect = ChannelAdapterDelegate().apply {
            actionMore = {
                actionEdit?.invoke()
            }
        }
        // Needs AllFutureManager.activity to be set; a null value throws here.
        itemRec.layoutManager = GridLayoutManager(AllFutureManager.activity!!, 5)
        // The view is reused across binds, so the decoration is added only the first time; adding
        // it on every bind would attach another copy each time.
        if (itemRec.itemDecorationCount == 0) {
            //水平间距 = (屏幕宽度 - (10+16)*2 边距 - 55*5 Item宽度) / 4
            val interval =  ((ResUtils.getScreenWidth() - (ResUtils.dp2pxInSize(10f) + ResUtils.dp2pxInSize(16f)) * 2 - ResUtils.dp2pxInSize(
                    55f) * 5) / 4f).toInt()
            //垂直轴间距
            val spacing = ResUtils.dp2pxInOffset(16f)
            // With 3 px per dp on a 1080 px screen, interval is (1080 - 78*2 - 825) / 4 = 24.75,
            // truncated to 24 px.
            itemRec.addItemDecoration(ItemDecoration(interval ,spacing))

        }
        adapter.addAdapterDelegate(adapterCollect)
        adapter.setItems(data.channelList)
        itemRec.adapter = adapter
        // Refreshes the grid from the list just set.
        adapter.notifyDataSetChanged()
    }

}
