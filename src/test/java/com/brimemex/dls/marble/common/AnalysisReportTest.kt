/*
 * Checks that actions recorded through Report and ANLS are first stored in the local analysis
 * table and, after an AppDisappear event, reach the stub backend's analysis_records store, leaving
 * the table empty. Because both the storing and the upload finish some time after the calls that
 * start them, the test polls with waitFor: first on the table's count, then on the server's
 * records. It then checks the fields of each uploaded record, the UA prefix, and that two
 * background page records carry their stay.
 */
package com.brimemex.dls.marble.common

import backend.Backend
import com.bratelor.dls.marble.basemanager.AppEvent
import com.brimemex.dls.marble.common.analysis.ANLS
import com.brimemex.future.marble.moudle.allFuture.common.db.AllFutureDatabase
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * Records made through Report and ANLS are kept locally and reach the server's tracking endpoint when
 * the app goes to the background.
 */
@RunWith(RobolectricTestRunner::class)
class AnalysisReportTest {

    /**
     * The DAO of the shared database; its count is the number of records still waiting to be
     * uploaded.
     */
    private val dao = AllFutureDatabase.getInstance().futureAnalysisDao()

    @Test
    fun recordsReachTheServerWhenTheAppGoesToTheBackground() {
        val backend = Backend.get()
        // Both recorders get the same two values; the second one, test, comes back as the first
        // ;-separated part of the UA field.
        Report.init("allFuture", "test")
        ANLS.init("allFuture", "test")

        Report.addAction("activeDetail", "shareclick", KV("activityID", "42"))
        ANLS.forceClickClick("home", "banner", "item", "position", "3")
        // Waits until both records are stored before the app goes to the background, so the upload
        // includes them.
        waitFor { runBlocking { dao.getCount() } >= 2 }
        // Posts the background event, then runs the main looper so the subscribers to it can act.
        EventBus.getDefault().post(AppEvent.AppDisappear())
        ShadowLooper.idleMainLooper()

        // the background pages go up too; the local table ends empty
        waitFor {
            val records = backend.store.all("analysis_records")
            records.any { it.getString("pageName") == "activeDetail" } && records.any { it.getString("pageName") == "home" } &&
                    records.count { it.getString("pageName") == "background" } >= 2 &&
                    runBlocking { dao.getCount() } == 0
        }
        val records = backend.store.all("analysis_records")
        val share = records.first { it.getString("pageName") == "activeDetail" }
        assertEquals("shareclick", share.getString("actionType"))
        assertEquals("42", share.getJSONObject("param").getString("activityID"))
        val click = records.first { it.getString("pageName") == "home" }
        assertEquals("click", click.getString("actionType"))
        assertEquals("banner", click.getString("modName"))
        assertEquals("3", click.getJSONObject("param").getString("position"))
        // The UA is split on ; and only its first part is compared.
        assertEquals("test", click.getString("UA").split(";")[0])
        // one background page from AnalysisManager (ANLS), one from Report, each with its stay
        val backgrounds = records.filter { it.getString("pageName") == "background" && it.getString("actionType") == "pageShow" }
        // One background record keeps its stay under pageParam, the other under param; the two any
        // checks accept them in either order.
        assertTrue(backgrounds.any { it.getJSONObject("pageParam")?.containsKey("residenceTime") == true })
        assertTrue(backgrounds.any { it.getJSONObject("param")?.containsKey("residenceTime") == true })
    }

    /**
     * Polls up to 100 times, 50 ms apart (about five seconds in all), and on timeout puts the
     * server's records into the error message.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(100) {
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out; server holds " + Backend.get().store.all("analysis_records"))
    }
}
