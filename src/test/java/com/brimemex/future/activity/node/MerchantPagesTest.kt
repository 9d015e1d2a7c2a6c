/*
 * Opens ChannelNodeActivity as a merchant page or a tag page and checks what its fragments load
 * from the in-process Backend. open() saves a session and user, sets the location through
 * "amap.location" and waits for a fix. It then lets a start lambda launch from a bare host and
 * builds the launched intent into screen, which close() destroys before logging out and clearing
 * the location. One test goes from merchant 801's group button and events to its scripts, then a
 * script's details and shops. The others add a merchant whose group is gone, and toggle a tag
 * follow.
 */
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
import com.alibaba.fastjson.JSON
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/**
 * A merchant's page shows its shop, its events and its scripts, and joining its group chat
 * makes the user a member and opens the group's chat (a group that is gone is refused, and no chat
 * opens); a script's page shows its players, length and
 * difficulty and the shops that run it; a tag's page lists the events of the tag, and its follow
 * button follows the tag (or takes the follow back).
 */
@RunWith(RobolectricTestRunner::class)
class MerchantPagesTest {

    @Test
    fun showsShopEventsScriptsAndTheScriptsShops() {
        // Merchant 801 is opened as user 1.
        val page = open(1) { ChannelNodeActivity.actionStartType(it, 801, ChannelNodeActivity.TYPE_MERCHANT) }
        val merchant = page.supportFragmentManager.fragments.filterIsInstance<MerchantDetailFragment>().single()
        waitUntil { merchant.view?.findViewById<TextView>(R.id.title)?.text?.contains("迷雾剧本馆") == true }

        merchant.requireView().findViewById<android.view.View>(R.id.btn_add_group).performClick()
        waitUntil { shadowOf(page).peekNextStartedActivity()?.component?.className == ChatActivity::class.java.name }
        // Joining is judged by user "1" appearing in EMServer's member list for group-701, besides
        // the ChatActivity start.
        assertTrue("1" in EMServer.groupMembers("group-701"))

        val children = merchant.childFragmentManager
        // list() also matches other child fragments, so the wait is narrowed to
        // NodeEventFeedFragment with a loaded FeedCardAdapter.
        waitUntil { children.fragments.filterIsInstance<NodeEventFeedFragment>().any { list(it) is FeedCardAdapter && list(it)!!.itemCount > 0 } }
        val events = list(children.fragments.filterIsInstance<NodeEventFeedFragment>().single()) as FeedCardAdapter
        assertEquals(listOf(2001L), events.data.map { it.id })
        // Page 1 of the merchant's pager holds the scripts list; FictionListFragment is looked up
        // only after switching to it.
        merchant.requireView().findViewById<ViewPager>(R.id.vp_container).currentItem = 1
        val scripts = children.fragments.filterIsInstance<FictionListFragment>().single()
        // Waits for exactly two scripts so that the ordered title comparison below sees the whole
        // list.
        waitUntil { (list(scripts) as? FictionAdapter)?.data?.size == 2 }
        assertEquals(listOf("雾都疑案", "长夜将明"), (list(scripts) as FictionAdapter).data.map { it.title })

        // The script's detail opens in the activity's own fragment manager, not among the merchant
        // fragment's children.
        scripts.requireView().findViewById<RecyclerView>(R.id.rv_fictions).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { page.supportFragmentManager.fragments.any { it is FictionDetailFragment && it.view != null } }
        val fiction = page.supportFragmentManager.fragments.filterIsInstance<FictionDetailFragment>().single()
        // The detail's fields are filled after it loads, so an empty player count means the data
        // has not arrived yet.
        waitUntil { fiction.requireView().findViewById<TextView>(R.id.tv_user_count).text.isNotEmpty() }
        assertEquals("3男2女1不限", fiction.requireView().findViewById<TextView>(R.id.tv_user_count).text.toString())
        assertEquals("4.5小时", fiction.requireView().findViewById<TextView>(R.id.tv_time_duration).text.toString())
        assertEquals("进阶", fiction.requireView().findViewById<TextView>(R.id.tv_difficulty).text.toString())
        // Page 2 of the script's pager holds SiteListFragment, the list of shops that run it.
        fiction.requireView().findViewById<ViewPager>(R.id.vp_container).currentItem = 2
        val shops = fiction.childFragmentManager.fragments.filterIsInstance<SiteListFragment>().single()
        waitUntil { (list(shops) as? MerchantListAdapter)?.data?.isNotEmpty() == true }
        assertTrue((list(shops) as MerchantListAdapter).data.map { it.name } == listOf("迷雾剧本馆"))
    }

    @Test
    fun aGroupThatIsGoneIsNotJoined() {
        // Adds a site for merchant 899 with its own tag and the groupId "group-gone", so that
        // joining its group is refused.
        Backend.get().store.put("sites", JSON.parseObject("""{"tagId": 7799, "name": "夜猫剧场", "merchantId": 899,
            "businessType": "LARP", "siteIntro": "", "phones": ["010-1"], "groupId": "group-gone"}"""))
        // Merchant 899 is opened as user 4.
        val page = open(4) { ChannelNodeActivity.actionStartType(it, 899, ChannelNodeActivity.TYPE_MERCHANT) }
        val merchant = page.supportFragmentManager.fragments.filterIsInstance<MerchantDetailFragment>().single()
        waitUntil { merchant.view?.findViewById<TextView>(R.id.title)?.text?.contains("夜猫剧场") == true }
        merchant.requireView().findViewById<android.view.View>(R.id.btn_add_group).performClick()
        waitUntil { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text?.toString() == "请求失败" }
        // After the refusal no activity at all may have been started, a chat included.
        assertEquals(null, shadowOf(page).nextStartedActivity)
    }

    @Test
    fun tagPageListsItsEventsAndFollowsTheTag() {
        val backend = Backend.get()
        // actionStart with 71 opens the tag page, whose ChannelNodeFragment must be the only one.
        val tag = open(3) { ChannelNodeActivity.actionStart(it, 71) }.supportFragmentManager.fragments.filterIsInstance<ChannelNodeFragment>().single()
        // The tag's events count as loaded once the fragment is added and any child holds a
        // non-empty FeedCardAdapter.
        waitUntil { tag.isAdded && tag.childFragmentManager.fragments.any { (list(it) as? FeedCardAdapter)?.data?.isNotEmpty() == true } }
        val feed = tag.childFragmentManager.fragments.firstNotNullOf { list(it) as? FeedCardAdapter }
        // 2003 is tagged 72 alone
        assertTrue(2001L in feed.data.map { it.id } && 2003L !in feed.data.map { it.id })

        // Queries the store on every call, so the values before and after the tap can be compared.
        fun followed() = backend.store.first("follows") { it.getString("userId") == "3" && it.getLongValue("toId") == 71L } != null
        val before = followed()
        tag.requireView().findViewById<TextView>(R.id.btn_follow).performClick()
        // The button must also be enabled again, so the wait ends only once the follow change is
        // stored and the button has been re-enabled.
        waitUntil { followed() != before && tag.requireView().findViewById<TextView>(R.id.btn_follow).isEnabled }
    }

    /**
     * Each open() replaces this, so close() destroys only the last page opened in a test; it stays
     * null if a test fails before open() has set it.
     */
    private var screen: ActivityController<ChannelNodeActivity>? = null

    /** The user logged in near the shop opens the page that [start] asks for. */
    private fun open(user: Long, start: (android.content.Context) -> Unit): ChannelNodeActivity {
        // The session cookie and the saved user both name the same user, so the page's requests
        // and the app's own user agree.
        AHCookieManager.getInstance().saveCookie(Backend.get().newSession(user))
        UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = user })
        System.setProperty("amap.location", "39.9372,116.4548,工人体育场")
        // The page is built only after LocationManager reports a current location from the
        // position set above.
        LocationManager.getInstance().getLocation()
        waitUntil { LocationManager.getInstance().curLocation != null }
        // The host serves only as the Context passed to start; Robolectric records the intent that
        // start fires, and ChannelNodeActivity is built from it.
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().get()
        start(host)
        screen = Robolectric.buildActivity(ChannelNodeActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        return screen!!.get()
    }

    @After
    fun close() {
        screen?.destroy()
        UserManager.getInstance().logout()
        System.clearProperty("amap.location")
        LocationManager.getInstance().onDestroy()
    }

    /**
     * Returns the adapter of the fragment's rv_feed list or, when there is none, of its
     * rv_fictions list; null while the fragment has no view.
     */
    private fun list(fragment: androidx.fragment.app.Fragment): RecyclerView.Adapter<*>? =
        (fragment.view?.findViewById<RecyclerView>(R.id.rv_feed) ?: fragment.view?.findViewById(R.id.rv_fictions))?.adapter
}
