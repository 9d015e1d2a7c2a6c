package com.brimemex.dls.marble.common

import backend.Backend
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basemanager.AppEvent
import com.brimemex.dls.marble.common.analysis.ANLS
import com.brimemex.future.marble.moudle.allFuture.common.db.AllFutureDatabase
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * Job 7: records made through ANLS are kept locally and reach the server's tracking endpoint when
 * the app goes to the background.
 */
@RunWith(RobolectricTestRunner::class)
class AnalysisReportTest {

    private val dao = AllFutureDatabase.getInstance().futureAnalysisDao()

    @Test
    fun recordsReachTheServerWhenTheAppGoesToTheBackground() {
        val backend = Backend.get()
        ANLS.init("allFuture", "test")

        ANLS.forceClickClick("home", "banner", "item", "position", "3")
        waitFor { runBlocking { dao.getCount() } > 0 }
        EventBus.getDefault().post(AppEvent.AppDisappear())
        ShadowLooper.idleMainLooper()

        // the background page of AnalysisManager goes up too; the local table ends empty
        waitFor {
            ANLS.unloadAndDeleteAll()
            val records = backend.store.all("analysis_records")
            records.any { it.getString("pageName") == "home" } && records.any { it.getString("pageName") == "background" } &&
                    runBlocking { dao.getCount() } == 0
        }
        val records = backend.store.all("analysis_records")
        val click = records.first { it.getString("pageName") == "home" }
        assertEquals("click", click.getString("actionType"))
        assertEquals("banner", click.getString("modName"))
        assertEquals("3", click.getJSONObject("param").getString("position"))
        assertEquals("test", click.getString("UA").split(";")[0])
        val background: JSONObject = records.first { it.getString("pageName") == "background" }
        assertEquals("pageShow", background.getString("actionType"))
        assertTrue(background.getJSONObject("pageParam").containsKey("residenceTime"))
    }

    private fun waitFor(done: () -> Boolean) {
        repeat(100) {
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out; server holds " + Backend.get().store.all("analysis_records"))
    }
}
