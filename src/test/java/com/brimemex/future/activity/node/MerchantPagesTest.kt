package com.brimemex.future.activity.node

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Backend
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.adapter.FeedCardAdapter
import com.brimemex.future.activity.common.adapter.FictionAdapter
import com.brimemex.future.activity.common.adapter.MerchantListAdapter
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.gartanex.easeim.session.chat.activity.ChatActivity
import com.hyphenate.chat.EMServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 63: a merchant's page shows its shop, its events and its scripts, and joining its group chat
 * makes the user a member and opens the group's chat; a script's page shows its players, length and
 * difficulty and the shops that run it; a tag's page lists the events of the tag, and its follow
 * button follows the tag (or takes the follow back).
 */
@RunWith(RobolectricTestRunner::class)
class MerchantPagesTest {

    @Test
    fun showsShopEventsScriptsAndTheScriptsShops() {
        val backend = Backend.get()
        AHCookieManager.getInstance().saveCookie(backend.newSession(1))
        UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = 1 })
        System.setProperty("amap.location", "39.9372,116.4548,工人体育场")
        LocationManager.getInstance().getLocation()
        waitUntil { LocationManager.getInstance().curLocation != null }
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().get()
        ChannelNodeActivity.actionStartType(host, 801, ChannelNodeActivity.TYPE_MERCHANT)
        val screen = Robolectric.buildActivity(ChannelNodeActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val page = screen.get()
        val merchant = page.supportFragmentManager.fragments.filterIsInstance<MerchantDetailFragment>().single()
        waitUntil { merchant.view?.findViewById<TextView>(R.id.title)?.text?.contains("迷雾剧本馆") == true }

        merchant.requireView().findViewById<android.view.View>(R.id.btn_add_group).performClick()
        waitUntil { shadowOf(page).peekNextStartedActivity()?.component?.className == ChatActivity::class.java.name }
        assertTrue("1" in EMServer.groupMembers("group-701"))

        val children = merchant.childFragmentManager
        waitUntil { children.fragments.filterIsInstance<NodeEventFeedFragment>().any { list(it) is FeedCardAdapter && list(it)!!.itemCount > 0 } }
        val events = list(children.fragments.filterIsInstance<NodeEventFeedFragment>().single()) as FeedCardAdapter
        assertEquals(listOf(2001L), events.data.map { it.id })
        merchant.requireView().findViewById<ViewPager>(R.id.vp_container).currentItem = 1
        val scripts = children.fragments.filterIsInstance<FictionListFragment>().single()
        waitUntil { (list(scripts) as? FictionAdapter)?.data?.size == 2 }
        assertEquals(listOf("雾都疑案", "长夜将明"), (list(scripts) as FictionAdapter).data.map { it.title })

        scripts.requireView().findViewById<RecyclerView>(R.id.rv_fictions).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { page.supportFragmentManager.fragments.any { it is FictionDetailFragment && it.view != null } }
        val fiction = page.supportFragmentManager.fragments.filterIsInstance<FictionDetailFragment>().single()
        waitUntil { fiction.requireView().findViewById<TextView>(R.id.tv_user_count).text.isNotEmpty() }
        assertEquals("3男2女1不限", fiction.requireView().findViewById<TextView>(R.id.tv_user_count).text.toString())
        assertEquals("4.5小时", fiction.requireView().findViewById<TextView>(R.id.tv_time_duration).text.toString())
        assertEquals("进阶", fiction.requireView().findViewById<TextView>(R.id.tv_difficulty).text.toString())
        fiction.requireView().findViewById<ViewPager>(R.id.vp_container).currentItem = 2
        val shops = fiction.childFragmentManager.fragments.filterIsInstance<SiteListFragment>().single()
        waitUntil { (list(shops) as? MerchantListAdapter)?.data?.isNotEmpty() == true }
        assertTrue((list(shops) as MerchantListAdapter).data.map { it.name } == listOf("迷雾剧本馆"))
        screen.destroy()
        UserManager.getInstance().logout()
        System.clearProperty("amap.location")
    }

    @Test
    fun tagPageListsItsEventsAndFollowsTheTag() {
        val backend = Backend.get()
        AHCookieManager.getInstance().saveCookie(backend.newSession(3))
        UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = 3 })
        System.setProperty("amap.location", "39.9372,116.4548,工人体育场")
        LocationManager.getInstance().getLocation()
        waitUntil { LocationManager.getInstance().curLocation != null }
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().get()
        ChannelNodeActivity.actionStart(host, 71)
        val screen = Robolectric.buildActivity(ChannelNodeActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val tag = screen.get().supportFragmentManager.fragments.filterIsInstance<ChannelNodeFragment>().single()
        waitUntil { tag.isAdded && tag.childFragmentManager.fragments.any { (list(it) as? FeedCardAdapter)?.data?.isNotEmpty() == true } }
        val feed = tag.childFragmentManager.fragments.firstNotNullOf { list(it) as? FeedCardAdapter }
        // 2003 is tagged 72 alone
        assertTrue(2001L in feed.data.map { it.id } && 2003L !in feed.data.map { it.id })

        fun followed() = backend.store.first("follows") { it.getString("userId") == "3" && it.getLongValue("toId") == 71L } != null
        val before = followed()
        tag.requireView().findViewById<TextView>(R.id.btn_follow).performClick()
        waitUntil { followed() != before && tag.requireView().findViewById<TextView>(R.id.btn_follow).isEnabled }
        screen.destroy()
        UserManager.getInstance().logout()
        System.clearProperty("amap.location")
    }

    private fun list(fragment: androidx.fragment.app.Fragment): RecyclerView.Adapter<*>? =
        (fragment.view?.findViewById<RecyclerView>(R.id.rv_feed) ?: fragment.view?.findViewById(R.id.rv_fictions))?.adapter
}
