/*
 * Binds each search result event into an item_home_search_info row, showing a highlighted title
 * and a minute-precision time built from the event's start time. Highlighting comes from a
 * server-supplied title fragment when one exists; otherwise the adapter marks the text held in
 * searching, which callers set before rows are bound.
 */
package com.brimemex.future.activity.search

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.bean.SearchEventItem
import com.brimemex.future.marble.moudle.allFuture.common.bean.ActivityTimeInfo
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils

class HomeSearchEventAdapter(data: MutableList<SearchEventItem>) :
    BaseQuickAdapter<SearchEventItem, BaseViewHolder>(
        R.layout.item_home_search_info, data
    ) {

    /**
     * Typed query text, used only for items that carry no highlighted title fragment.
     */
    var searching = ""
    override fun convert(holder: BaseViewHolder, item: SearchEventItem) {
        // Null when either the fragment map or its "title" key is absent, because of the safe
        // call.
        var title = item.highLightFragments?.get("title")
        // Both branches return spannable text marked in primary red; only the source of the
        // highlight differs.
        val string = if (title.isNullOrEmpty()) {
            StringUtils.makeSpannableString(item.title,
                searching,
                ResUtils.getColor(R.color.primary_red))
        } else {
            com.brimemex.future.marble.moudle.allFuture.common.util.StringUtils.makeSearchSpannableString(item.title,title,
                ResUtils.getColor(R.color.primary_red))
        }
        holder.setText(R.id.home_search_name, string)
        // Channel and detail are blanked on every bind, so a recycled row shows no leftover text
        // from an earlier item.
        holder.setText(R.id.info_channel_name, "")
        // A fresh ActivityTimeInfo is filled on each bind and formatted at minute accuracy through
        // TimeUtils.
        holder.setText(R.id.info_time, TimeUtils.getTimeHelper(ActivityTimeInfo()
            .apply {
                accuracy = "MINUTE"
                startTime = item.eventStartTime
                endTime = item.eventStartTime
            })
                              .buildFull())
        holder.setText(R.id.info_detail, "")

    }
}
