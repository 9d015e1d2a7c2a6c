package com.brimemex.dls.marble.common

import backend.Backend
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basemanager.AppEvent
import com.brimemex.dls.marble.common.analysis.ANLS
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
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

    @Test
    fun recordsReachTheServerWhenTheAppGoesToTheBackground() {
        val backend = Backend.get()
        ANLS.init("allFuture", "test")

        ANLS.forceClickClick("home", "banner", "item", "position", "3")

        val click = await(backend) { it.getString("pageName") == "home" }
        assertEquals("click", click.getString("actionType"))
        assertEquals("banner", click.getString("modName"))
        assertEquals("3", click.getJSONObject("param").getString("position"))
        assertEquals("test", click.getString("UA").split(";")[0])
        // going to the background is recorded by AnalysisManager as a page of its own
        val background = await(backend) { it.getString("pageName") == "background" }
        assertEquals("pageShow", background.getString("actionType"))
        assertEquals(true, background.getJSONObject("pageParam").containsKey("residenceTime"))
    }

    /**
     * Sends the app to the background until the server holds a record matching found.
     */
    private fun await(backend: Backend, found: (JSONObject) -> Boolean): JSONObject {
        repeat(50) {
            EventBus.getDefault().post(AppEvent.AppDisappear())
            ShadowLooper.idleMainLooper()
            backend.store.all("analysis_records").firstOrNull(found)?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("no record arrived: " + backend.store.all("analysis_records"))
    }
}
