/*
 * Covers the publish-activity flow in three stages. First the cover picker and the title check run
 * on the real publish screen, and the backend's log of received requests shows that a form without
 * a title sends nothing. Then an activity is posted directly through UgcViewModel with a title and
 * a cover URL taken from the backend. Finally a published-activities list in a separate host shows
 * it waiting for review and deletes it, and the store is checked to be empty for that user.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.published

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.brimemex.future.marble.MainLooperWait.idle
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest.HostActivity
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.ActivityBean
import com.brimemex.future.marble.moudle.allFuture.common.comment.ugc.CoverSelectFragment
import com.brimemex.future.marble.moudle.allFuture.common.comment.ugc.PostActivityActivity
import com.brimemex.future.marble.moudle.allFuture.common.comment.ugc.PostActivityFragment
import com.brimemex.future.marble.moudle.allFuture.common.comment.ugc.UgcViewModel
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.ActivityInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/**
 * On the publish screen a cover is picked from the server's covers and a form without a title
 * is refused; a sent activity is kept under review and shows in "my published activities",
 * from where it is deleted.
 */
@RunWith(RobolectricTestRunner::class)
class PublishActivityTest {

    /**
     * Both hosts are added here so close() ends each of them after the test.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** Its pages go: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened.forEach { it.close() }
    }

    @Test
    fun publishedActivityIsKeptUnderReviewInMyPublishedActivities() {
        val backend = Backend.get()
        AHCookieManager.getInstance().saveCookie(backend.newSession(62))
        val screen = Robolectric.buildActivity(PostActivityActivity::class.java).setup().also { opened.add(it) }.get()
        waitUntil { screen.findFragment(PostActivityFragment::class.java)?.view != null }
        val form = screen.findFragment(PostActivityFragment::class.java)!!.requireView()
        form.findViewById<View>(R.id.btn_add_cover).performClick()
        // The picker must show exactly 6 covers from the server before one is chosen.
        waitUntil { (screen.findFragment(CoverSelectFragment::class.java)?.view?.findViewById<RecyclerView>(R.id.covers)?.adapter?.itemCount ?: 0) == 6 }
        val covers = screen.findFragment(CoverSelectFragment::class.java)!!.requireView().findViewById<RecyclerView>(R.id.covers)
        // The third row must be bound before its view can be clicked.
        waitUntil { covers.findViewHolderForAdapterPosition(2) != null }
        covers.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // The change-cover button turning visible means the form now holds the chosen cover.
        waitUntil { form.findViewById<View>(R.id.btn_change_post).visibility == View.VISIBLE }
        // Counts requests the backend has received whose path ends in /activity/save; it is called
        // again later to compare.
        val saves = { backend.received().count { it.path.endsWith("/activity/save") } }
        val before = saves()
        form.findViewById<View>(R.id.btn_post).performClick()
        // Runs the pending main-looper work so that any request the click would start has already
        // been made before the count is compared.
        idle()
        // An equal count means the form without a title never reached the server.
        assertEquals(before, saves())

        val ugc = UgcViewModel()
        // The cover URL points at the running backend's own image path.
        ugc.postActivity(ActivityBean().apply { title = "湖畔读书会"; coverUrl = backend.baseUrl() + "/images/cover_outdoor_1.png" }, null, null)
        // A value of 1 is taken as the post having succeeded.
        waitUntil { ugc.postedLiveData.value == 1 }

        val host = Robolectric.buildActivity(HostActivity::class.java).setup().also { opened.add(it) }.get()
        val published = PublishedActivityFragment()
        host.loadRootFragment(android.R.id.content, published)
        val list = { published.view?.findViewById<RecyclerView>(R.id.rv_data)?.adapter as PublishedActivityAdapter? }
        // Only the one activity posted above belongs to user 62.
        waitUntil { list()?.data?.size == 1 }
        val info = list()!!.data[0] as ActivityInfo
        assertEquals("湖畔读书会", info.name)
        // "WAIT" is the audit status a new activity keeps until it is reviewed.
        assertEquals("WAIT", info.auditStatus)
        // The view model is obtained with the fragment as owner, and the list below is expected to
        // empty once the delete completes.
        ViewModelProvider(published).get(PublishedActivityViewModel::class.java)
            .deletePublishedActivity(info.id, info.auditStatus, info.originalActivityId, 0)
        waitUntil { list()!!.data.isEmpty() }
        // Checks the server side as well: no published activity of user 62 is left in the store.
        assertTrue(backend.store.find("publishedActivities") { it.getString("userId") == "62" }.isEmpty())
    }
}
