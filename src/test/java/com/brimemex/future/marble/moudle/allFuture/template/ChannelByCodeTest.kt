package com.brimemex.future.marble.moudle.allFuture.template

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.alibaba.fastjson.JSON
import com.brimemex.future.AppRun
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.ui.AllFutureDialog
import com.brimemex.future.marble.moudle.allFuture.home.HomeFeedTest.Companion.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * From the start, a channel's link opens its page by its code on a cold start (the home has
 * not loaded the user's channels), with the channel's pop-up form over it; the choice made there is
 * saved and the form closes.
 */
@RunWith(RobolectricTestRunner::class)
class ChannelByCodeTest {

    /**
     * Runs after every test, so pages one test opened are not left running into the next.
     */
    @After
    fun close() = AppRun.closeAll()

    @Test
    fun aChannelLinkOpensItsPageWithItsForm() {
        val backend = Backend.get()
        val run = AppRun()
        // a new process: no channels loaded
        AllFutureManager.userChannelInfo = null
        launch(run, "marble:///templateChannel?channelCode=show")
        // single() fails if the link opened no channel page or more than one.
        val page = run.activities.filterIsInstance<ChannelModelActivity>().single()
        // The page receives a Channel under "intent_param_1", whose code must equal the link's
        // channelCode.
        assertEquals("show", (page.intent.getSerializableExtra("intent_param_1") as com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel).code)
        // A lambda, not a value: the dialog fragment is looked up again on each call, because it
        // appears only after loading and is gone once closed.
        val form = { page.findFragment(AllFutureDialog::class.java) }
        waitUntil { form()?.view?.findViewById<View>(R.id.girl_group) != null }
        form()!!.requireView().findViewById<View>(R.id.girl_group).performClick()
        // the age: a month picked on the form's month picker
        form()!!.requireView().findViewById<View>(R.id.tv_date).performClick()
        // confirm belongs to the month picker opened by tv_date, so it is waited for before it is
        // tapped.
        waitUntil { form()!!.requireView().findViewById<View>(R.id.confirm) != null }
        form()!!.requireView().findViewById<View>(R.id.confirm).performClick()
        // The picker's confirm disappearing shows the picker has closed, and only then is the
        // dialog's own tv_confirm tapped.
        waitUntil { form()!!.requireView().findViewById<View>(R.id.confirm) == null }
        form()!!.requireView().findViewById<View>(R.id.tv_confirm).performClick()
        // Waits for both the stored record and the dialog's removal, since saving and closing are
        // not checked to happen together.
        waitUntil { backend.store.first("dialogChoices") { it.getString("channelCode") == "show" } != null && form() == null }
        // The saved fields keep the order in which they were picked: the group first, then the
        // month.
        assertEquals(listOf("gender", "age"), backend.store.first("dialogChoices") { it.getString("channelCode") == "show" }
            .getJSONArray("chosenList").map { (it as com.alibaba.fastjson.JSONObject).getString("field") })
    }

    @Test
    fun aChannelWithTagsOfItsOwnKeepsItsTagRow() {
        val show = Backend.get().store.first("categories") { it.getString("code") == "show" }
        // Puts two tags on the show category in the backend store, the 2 the row's adapter is then
        // waited for.
        show["tags"] = JSON.parseObject("{\"items\": [{\"id\": 41, \"name\": \"音乐\"}, {\"id\": 39, \"name\": \"话剧\"}]}")
        // The finally block removes the tags again, so later tests see the category without them.
        try {
            val run = AppRun()
            AllFutureManager.userChannelInfo = null
            launch(run, "marble:///templateChannel?channelCode=show")
            val page = run.activities.filterIsInstance<ChannelModelActivity>().single()
            val tags = { page.findFragment(CategoryChannelFragment::class.java)?.view?.findViewById<RecyclerView>(R.id.rv_tag) }
            waitUntil { tags()?.adapter?.itemCount == 2 }
            // Moves the main looper's clock on by one second so delayed work runs first, and a row
            // hidden by it would fail the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(View.VISIBLE, tags()!!.visibility)
        } finally {
            show.remove("tags")
        }
    }

    @Test
    fun aRecreatedChannelPageSetsUpItsFeedAgain() {
        Backend.get()
        val run = AppRun()
        AllFutureManager.userChannelInfo = null
        launch(run, "marble:///templateChannel?channelCode=sport")
        val page = run.activities.filterIsInstance<ChannelModelActivity>().single()
        // recreate needs an ActivityController, so a second page is built from the same intent.
        // The page opened by the link stays open.
        val controller = Robolectric.buildActivity(ChannelModelActivity::class.java, page.intent).setup()
        try {
            // as the system does after a rotation: the page and its fragment are made again from their saved state
            controller.recreate()
            // A lambda, because recreate replaces the activity. controller.get() then returns the
            // new one.
            val feed = { controller.get().findFragment(CategoryChannelFragment::class.java)?.rvFeed }
            waitUntil { (feed()?.adapter?.itemCount ?: 0) > 0 }
        } finally {
            // Takes the controller's page through pause, stop and destroy, even when the wait
            // above fails.
            controller.pause().stop().destroy()
        }
    }
}
