/*
 * Replaces the device calendar's reminder events with a given list once calendar permission is
 * granted. The list is copied before launching, so the IO coroutine deletes all events and then
 * re-adds each copied bean, unaffected by later additions to or removals from the caller's list.
 */
package com.brimemex.future.marble.moudle.allFuture.remind

import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBean
import com.brimemex.future.marble.moudle.allFuture.common.util.CalendarProviderUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RefreshRemindsAction(
    private val helper: BaseRemindHelper,
    private val reminds: List<RemindBean>
) : () -> Unit {
    override fun invoke() {
        val list = arrayListOf<RemindBean>().apply {
            addAll(reminds)
        }
        GlobalScope.launch(Dispatchers.IO) {
            CalendarProviderUtil.deleteAllCalendarEvent(helper.context, null)
            for (bean in list) {
                CalendarProviderUtil.addCalendarEventRemind(helper.context, bean, null)
            }
        }
    }
}
