/*
 * Binds the day header row, chosen by view type 401: it shows or hides the timeline according to
 * the bean's isShowTimeline flag and fills the label with TimeUtil's formatting of currentDate.
 */
package com.brimemex.future.marble.moudle.allFuture.home.feed.cardprovider

import android.view.View
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.TimeHeaderBean
import com.brimemex.future.marble.moudle.allFuture.home.utils.TimeUtil
import kotlinx.android.synthetic.main.item_time_header.view.*

/**
 * 一天头
 */
class TimeHeaderProvider : BaseItemProvider<TimeHeaderBean, BaseViewHolder>() {

    override fun viewType(): Int {
        return 401
    }

    override fun layout(): Int {
        return R.layout.item_time_header
    }

    override fun convert(helper: BaseViewHolder, data: TimeHeaderBean, position: Int) {
        if (data.isShowTimeline) {
            helper.itemView.timeline.visibility = View.VISIBLE
        } else {
            helper.itemView.timeline.visibility = View.GONE
        }
        // Mode 0 is set whether or not the timeline is visible, so a row hidden now is already set
        // up if it is later rebound as visible.
        helper.itemView.timeline.initLine(0)
        helper.itemView.tv_time.text = TimeUtil.getTimeHeaderStr(data.currentDate)
    }
}
