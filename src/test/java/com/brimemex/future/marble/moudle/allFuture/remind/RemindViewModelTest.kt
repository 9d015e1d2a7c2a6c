package com.brimemex.future.marble.moudle.allFuture.remind

import backend.Backend
import com.alibaba.fastjson.JSON
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBase
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindRemoveObject
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindRequest
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindSaveObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 34's calls as the reminder screens make them through RemindViewModel: the user's reminders
 * and their history from the server, a reminder saved for an activity and removed again.
 */
@RunWith(RobolectricTestRunner::class)
class RemindViewModelTest {

    @Test
    fun listsSavesAndRemovesReminders() {
        val backend = Backend.get()
        AHCookieManager.getInstance().saveCookie(backend.newSession(1))
        val model = RemindViewModel()
        model.getRemindList(RemindRequest.RequestBuilder().setSize(1000).build())
        model.getRemindList(RemindRequest.RequestBuilder().setHistory(true).setPage(1).build())
        waitUntil { model.remindListLiveData.value != null && model.remindHistoryLiveData.value != null }
        assertEquals(listOf("妈妈的生日", "城市夜跑音乐会"), model.remindListLiveData.value!!.list.map { it.title })
        assertEquals(listOf("经典话剧展演"), model.remindHistoryLiveData.value!!.list.map { it.title })

        val activity = backend.store.put("activities", JSON.parseObject("{\"title\":\"星空露营节\",\"commonTagIds\":[],"
                + "\"activityTime\":{\"accuracy\":\"MINUTE\",\"startTime\":\"2031-06-01 20:00:00\",\"endTime\":\"2031-06-01 22:00:00\"}}"))
        model.saveRemind(RemindSaveObject().apply {
            activityId = activity.getLongValue("id")
            remindType = "NORMAL"
            timeCode = listOf(RemindAlert.Start1D.index)
        })
        waitUntil { model.addedRemindLiveData.value != null }
        val added = model.addedRemindLiveData.value!!.beans.single()
        assertEquals("星空露营节", added.title)
        assertEquals("2031-06-01 20:00:00", added.activityTime.startTime)

        model.removeRemind(RemindRemoveObject().apply { list = listOf<RemindBase>(added) })
        waitUntil { backend.store.first("reminds") { it.getLongValue("id") == added.remindId } == null }
    }
}
