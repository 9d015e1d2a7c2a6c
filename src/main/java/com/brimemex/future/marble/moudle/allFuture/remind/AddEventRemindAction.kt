/*
 * Runs once calendar permission is granted. It adds one reminder bean as a device calendar event
 * on an IO coroutine, and it reads the helper's context only when that coroutine runs.
 */
package com.brimemex.future.marble.moudle.allFuture.remind

import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBean
import com.brimemex.future.marble.moudle.allFuture.common.util.CalendarProviderUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AddEventRemindAction(private val helper: BaseRemindHelper, private val bean: RemindBean) :
    () -> Unit {
    override fun invoke() {
        GlobalScope.launch(Dispatchers.IO) {
            CalendarProviderUtil.addCalendarEventRemind(helper.context, bean, null)
        }
    }
}
