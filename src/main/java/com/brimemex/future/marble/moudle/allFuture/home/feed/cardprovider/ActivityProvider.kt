/*
 * Binds one time-slot row of the activity feed: the timeline line mode and marker, an hour label,
 * a count label, and a nested RecyclerView listing that slot's activities. The feed adapter picks
 * this provider by view type 402, next to the day header's 401, and calls convert for each bound
 * position.
 */
package com.brimemex.future.marble.moudle.allFuture.home.feed.cardprovider

import android.graphics.Typeface
import android.text.TextUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapter.SimpleDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider
import com.brimemex.future.marble.moudle.allFuture.home.feed.adapterdelegate.ActivityAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.ActivityBean
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.DayActivityBean
import kotlinx.android.synthetic.main.item_activity_list.view.*

/**
 * 活动列表
 */
class ActivityProvider : BaseItemProvider<DayActivityBean.ResponseDataBean, BaseViewHolder>() {

    override fun viewType(): Int {
        return 402
    }

    override fun layout(): Int {
        return R.layout.item_activity_list
    }

    override fun convert(helper: BaseViewHolder, data: DayActivityBean.ResponseDataBean, position: Int) {
        // Line mode 0 marks the row that starts a timeline, the same mode the day header uses;
        // every other row gets mode 1.
        if (data.isShowStartTimeline) {
            helper.itemView.timeline.initLine(0)
        } else {
            helper.itemView.timeline.initLine(1)

        }
        helper.itemView.timeline.setMarker(ResUtils.getDrawable(R.drawable.all_future_whole_screen_marker))

        // The literal "today" gets a fixed label instead of an hour; otherwise the last two
        // characters are read as the hour, so a dateStr ending in 14 shows 14:00.
        if (TextUtils.equals("today", data.dateStr)) {
            helper.itemView.tv_time.text = "其他"
        } else {
            helper.itemView.tv_time.text = "${data.dateStr.takeLast(2)}:00"
        }
        val typeface = Typeface.createFromAsset(mContext.assets, "fonts/din-bold.ttf")
        helper.itemView.tv_time.typeface = typeface
        helper.itemView.tv_num.text = "${data.number}预告"
        // With a fixed size and nested scrolling turned off, the outer feed does all of the
        // scrolling.
        helper.itemView.rec_activity.setHasFixedSize(true)
        helper.itemView.rec_activity.isNestedScrollingEnabled = false

        // A fresh adapter on every bind means a recycled row never shows the previous slot's
        // activities.
        val simpleAdapter = SimpleDelegationAdapter<List<ActivityBean>>()
        simpleAdapter.addAdapterDelegate(ActivityAdapterDelegate())
        simpleAdapter.setItems(data.pageInfo.list as List<ActivityBean>)
        helper.itemView.rec_activity.adapter = simpleAdapter
        simpleAdapter.notifyDataSetChanged()
    }
}
