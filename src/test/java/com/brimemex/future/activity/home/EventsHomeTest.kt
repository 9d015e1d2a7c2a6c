/*
 * Builds ActivityHomeFragment inside a bare host activity for user 1. Location permissions are
 * granted, GPS is enabled and the position comes from the "amap.location" system property. The
 * feeds are then read from their adapters. The home's first two HomeFeedFragments are taken in
 * order as followed and nearby feeds, and a nearby card's favor button is toggled and checked
 * against the "interests" store. The pager is then turned to the recommend tab, where the board
 * adapter is found.
 */
package com.brimemex.future.activity.home

import android.Manifest
import android.location.LocationManager
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Backend
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.adapter.FeedBoardAdapter
import com.brimemex.future.activity.common.adapter.FeedCardAdapter
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The events home tab at a place in Beijing lists the events nearest first, the events of
 * the users one follows (with what they did), and, on the recommend tab, the hot tab's board with
 * its events; a card's "wanna go" is stored (or taken back) for the user and turns the card's mark
 * over.
 */
@RunWith(RobolectricTestRunner::class)
class EventsHomeTest {

    /**
     * JUnit runs this even after a failure, unlike the clean-up at the end of the test body, so
     * the shared location manager singleton is torn down after every test.
     */
    @After
    fun forgetTheLocation() = com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager.getInstance().onDestroy()

    @Test
    fun listsNearbyFollowedAndRecommendedEvents() {
        val backend = Backend.get()
        AHCookieManager.getInstance().saveCookie(backend.newSession(1))
        UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = 1 })
        // Latitude, longitude and a place name for the position the home tab locates at; being a
        // JVM-wide property, it is cleared at the end of the test.
        System.setProperty("amap.location", "39.9372,116.4548,工人体育场")
        val app = RuntimeEnvironment.getApplication()
        // Both the location permissions and an enabled GPS provider are set up in Robolectric's
        // shadows before the home fragment is created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val screen = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup()
        val host = screen.get()
        val home = ActivityHomeFragment()
        host.loadRootFragment(android.R.id.content, home)
        // The home must hold exactly three child fragments; the destructuring below takes the
        // first two HomeFeedFragments in fragment-manager order as followed, then nearby.
        waitUntil { home.view != null && home.childFragmentManager.fragments.size == 3 }
        val (followed, nearby) = home.childFragmentManager.fragments.filterIsInstance<HomeFeedFragment>()

        waitUntil { cards(nearby).isNotEmpty() }
        assertEquals("周六剧本杀《雾都疑案》拼车", cards(nearby)[0].title)
        waitUntil { cards(followed).isNotEmpty() }
        assertEquals(listOf(2001L, 2002L), cards(followed).map { it.id })
        assertEquals("林小鹿", cards(followed)[1].relatedLocationInfo[0].name)

        val feed = nearby.requireView().findViewById<RecyclerView>(R.id.rv_feed)
        // The card's current mark is read first because the store may already hold the row. For
        // example, false before the tap must become true, with a row for event 2001 and user "1"
        // in the store.
        val interested = cards(nearby)[0].isHasInterested
        feed.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.btn_favor).performClick()
        waitUntil { cards(nearby)[0].isHasInterested != interested }
        assertEquals(!interested, backend.store.first("interests") { it.getLongValue("eventId") == 2001L && it.getString("userId") == "1" } != null)

        // single() below fails unless exactly one HomeRecommendFragment is present once the
        // recommend tab is selected.
        home.requireView().findViewById<ViewPager>(R.id.vp_container).currentItem = ActivityHomeFragment.HOME_RECOMMEND
        val recommend = home.childFragmentManager.fragments.filterIsInstance<HomeRecommendFragment>().single()
        waitUntil { recommend.childFragmentManager.fragments.any { boardOf(it) != null } }
        val board = recommend.childFragmentManager.fragments.firstNotNullOf { boardOf(it) }
        assertEquals("演出热榜", board.data!!.showName)
        // This clean-up sits in the test body, so it runs only when every check above has passed.
        screen.destroy()
        UserManager.getInstance().logout()
        System.clearProperty("amap.location")
    }

    /**
     * Returns an empty list while the feed's adapter is not yet a FeedCardAdapter, so waitUntil
     * can poll it before loading ends.
     */
    private fun cards(fragment: HomeFeedFragment) =
        (fragment.requireView().findViewById<RecyclerView>(R.id.rv_feed).adapter as? FeedCardAdapter)?.data.orEmpty()

    /**
     * Null unless the fragment's feed uses a ConcatAdapter whose first adapter is a
     * FeedBoardAdapter; other fragments on the recommend tab give null and are skipped by
     * firstNotNullOf.
     */
    private fun boardOf(fragment: androidx.fragment.app.Fragment) =
        ((fragment.view?.findViewById<RecyclerView>(R.id.rv_feed)?.adapter as? ConcatAdapter)
            ?.adapters?.firstOrNull() as? FeedBoardAdapter)
}
