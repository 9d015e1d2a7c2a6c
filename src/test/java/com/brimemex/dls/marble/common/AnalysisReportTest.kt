package com.brimemex.dls.marble.common

import backend.Backend
import com.bratelor.dls.marble.basemanager.AppEvent
import com.brimemex.dls.marble.common.analysis.ANLS
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * Job 7: records made through Report and ANLS are kept locally and reach the server's tracking
 * endpoint when the app goes to the background.
 */
@RunWith(RobolectricTestRunner::class)
class AnalysisReportTest {

    @Test
    fun recordsReachTheServerWhenTheAppGoesToTheBackground() {
        val backend = Backend.get()
        Report.init("allFuture", "test")
        ANLS.init("allFuture", "test")

        Report.addAction("activeDetail", "shareclick", KV("activityID", "42"))
        ANLS.forceClickClick("home", "banner", "item", "position", "3")

        val records = await(backend) { it.size >= 2 }
        val report = records.first { it.getString("pageName") == "activeDetail" }
        assertEquals("shareclick", report.getString("actionType"))
        assertEquals("42", report.getJSONObject("param").getString("activityID"))
        val click = records.first { it.getString("pageName") == "home" }
        assertEquals("banner", click.getString("modName"))
        assertEquals("3", click.getJSONObject("param").getString("position"))
        assertEquals("allFuture", click.getString("project"))
    }

    /**
     * Sends the app to the background until the server holds records matching done.
     */
    private fun await(
        backend: Backend, done: (List<com.alibaba.fastjson.JSONObject>) -> Boolean
    ): List<com.alibaba.fastjson.JSONObject> {
        repeat(100) {
            EventBus.getDefault().post(AppEvent.AppDisappear())
            ShadowLooper.idleMainLooper()
            val records = backend.store.all("analysis_records")
            if (done(records)) return records
            Thread.sleep(100)
        }
        throw AssertionError("records did not arrive: " + backend.store.all("analysis_records"))
    }
}
