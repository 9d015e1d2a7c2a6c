/*
 * One Robolectric test puts PlanFragment straight into a test host activity and waits until the
 * host-scoped PlanViewModel holds its option result. It then taps the place, interest and stay
 * controls, polling with waitUntil at each asynchronous step. The controller is kept in opened so
 * the After hook can close it.
 */
package com.brimemex.future.marble.moudle.allFuture.plan

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.RecyclerTap
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.brimemex.future.marble.moudle.allFuture.plan.adapter.OptionAdapter
import com.brimemex.future.marble.moudle.allFuture.plan.ui.PlanFragment
import com.brimemex.future.marble.moudle.allFuture.plan.ui.PlanResultFragment
import com.brimemex.future.marble.moudle.allFuture.plan.viewmodel.PlanViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/**
 * On the plan page, staying at home offers the server's at-home interest tags for the
 * user's gender, and planning then opens the result page.
 */
@RunWith(RobolectricTestRunner::class)
class PlanPageTest {

    /**
     * Null until the test builds its host. The safe call in close then does nothing.
     */
    private var opened: ActivityController<*>? = null

    /** Its page goes: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened?.close()
    }

    @Test
    fun aPlaceOffersItsInterestsAndPlanningOpensTheResult() {
        Backend.get()
        UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = 9; gender = "MALE"; userIdentity = listOf("WORKER") })
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().also { opened = it }.get()
        val plan = PlanFragment.newInstance()
        host.loadRootFragment(android.R.id.content, plan)
        // The view model is taken from the host activity's scope. A non-null optionResult is the
        // sign that the page's options have arrived.
        waitUntil { plan.view != null && ViewModelProvider(host)[PlanViewModel::class.java].optionResult.value != null }
        val page = plan.requireView()

        val places = page.findViewById<RecyclerView>(R.id.rv_place_option)
        // Place option 1 needs a bound holder before RecyclerTap can tap it. Its tap is what fills
        // the interest adapter awaited next.
        waitUntil { places.findViewHolderForAdapterPosition(1) != null }
        RecyclerTap.tap(places, 1)
        val interests = page.findViewById<RecyclerView>(R.id.rv_interest_option).adapter as OptionAdapter
        waitUntil { interests.data.isNotEmpty() }
        // List equality compares order, so the two tags must come in exactly this order.
        assertEquals(listOf("综艺", "电竞赛事"), interests.data.map { it.label })

        page.findViewById<View>(R.id.iv_plan_stay).performClick()
        waitUntil { plan.childFragmentManager.fragments.any { it is PlanResultFragment } }
        // Logged out so the saved user does not carry over into later tests.
        UserManager.getInstance().logout()
    }
}
