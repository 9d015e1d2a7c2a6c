/*
 * Abstract base for feed fragments. Subclasses supply the refresh logic, a scrolling flag, and the
 * channel, selected timestamp and calendar that the feed works with. refreshWebData does nothing
 * unless a subclass overrides it.
 */
package com.brimemex.future.marble.moudle.allFuture.home.feed

import com.haibin.calendarview.Calendar
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel

abstract class BaseFeedFragment: FutureSupportFragment() {


    abstract fun refreshData()

    abstract val isScrolling: Boolean

    abstract var channel: Channel

    abstract var selectTimestamp: Long

    abstract var currentCalendar: Calendar

    open fun refreshWebData() {}


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
