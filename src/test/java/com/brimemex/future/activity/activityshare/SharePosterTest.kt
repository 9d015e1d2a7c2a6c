/*
 * Loads the home feed into a bare host activity after saving a backend session cookie and user id
 * 1, so the feed loads for a signed-in user. The share helper opens the share popup on the first
 * card and clicks an option by its text, which find locates depth-first in the popup and clickable
 * lifts to the nearest ancestor with a click listener. The friend share is checked through the
 * Intent Robolectric records, the poster through the SharePosterFragment added to the host, and
 * the save through the latest toast.
 */
package com.brimemex.future.activity.activityshare

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.adapter.FeedCardAdapter
import com.brimemex.future.activity.home.HomeFeedFragment
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.gartanex.easeim.session.detail.ContainerActivity
import com.gartanex.easeim.session.friend.bean.SelectFriendIntent
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Sharing an event card to the user's event friends opens the friend picker with the event;
 * sharing it as a poster shows the event with its place and mini-program code, and saving it keeps the picture.
 */
@RunWith(RobolectricTestRunner::class)
class SharePosterTest {

    @Test
    fun sharesAnEventToFriendsAndAsAPoster() {
        val backend = Backend.get()
        // The cookie gives requests a session, and the native user info lets the app see user 1.
        AHCookieManager.getInstance().saveCookie(backend.newSession(1))
        UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = 1 })
        val screen = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup()
        val host = screen.get()
        val feed = HomeFeedFragment.newInstance(0, "FOLLOWED")
        host.loadRootFragment(android.R.id.content, feed)
        // A lambda rather than a val: the view is looked up on each call, since it is null until
        // the fragment's view exists.
        val cards = { feed.view?.findViewById<RecyclerView>(R.id.rv_feed) }
        // Waits for both data and a bound first row, because share clicks a button inside that
        // row's view.
        waitUntil { (cards()?.adapter as? FeedCardAdapter)?.data?.isNotEmpty() == true && cards()!!.findViewHolderForAdapterPosition(0) != null }
        val card = (cards()!!.adapter as FeedCardAdapter).data[0]
        fun share(option: String) {
            cards()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_share).performClick()
            // The popup opens asynchronously; the application shadow's latestPopupWindow is the
            // one searched.
            waitUntil { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
            // The option's text may sit in a child of the clickable view, so clickable climbs to
            // that view before the click.
            clickable(find(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, option)!!).performClick()
        }

        share("活动好友")
        // nextStartedActivity takes the recorded intent off Robolectric's queue, so it is read
        // once, right after the click.
        val pick = shadowOf(host).nextStartedActivity
        assertEquals(ContainerActivity::class.java.name, pick.component!!.className)
        // The picker's SelectFriendIntent in extra params_3 carries the shared card's event under
        // EVENT_ITEM, and the ids must match.
        assertEquals(card.id, ((pick.getSerializableExtra("params_3") as SelectFriendIntent).params["EVENT_ITEM"] as EventItem).id)

        share("生成海报")
        // The poster is a fragment in the host's manager; it counts only once its view is created.
        waitUntil { host.supportFragmentManager.fragments.any { it is SharePosterFragment && it.view != null } }
        val poster = host.supportFragmentManager.fragments.filterIsInstance<SharePosterFragment>().single().requireView()
        // Title and place are the values the backend serves for the first followed card.
        assertEquals("剧本杀·周六剧本杀《雾都疑案》拼车", poster.findViewById<TextView>(R.id.activity_name).text.toString())
        assertEquals("迷雾剧本馆", poster.findViewById<TextView>(R.id.activity_position).text.toString())
        // The mini-program code image arrives later, so its drawable is polled.
        waitUntil { poster.findViewById<ImageView>(R.id.mini_app_image).drawable != null }

        poster.findViewById<View>(R.id.save_image).performClick()
        // The toast uses a custom view, so the text is read from its tv_toast.
        assertEquals("海报已保存到相册", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast).text.toString())
        // Cleanup is inline because the class has no @After.
        screen.destroy()
        UserManager.getInstance().logout()
    }

    /**
     * Depth-first in child order, first match wins; the whole text must equal the option, and null
     * comes back when no view matches.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * Starts at the view itself, so a view that already has a listener is returned as is.
     */
    private fun clickable(view: View): View = if (view.hasOnClickListeners()) view else clickable(view.parent as View)
}
