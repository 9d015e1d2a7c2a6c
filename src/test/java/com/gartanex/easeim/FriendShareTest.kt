/*
 * Follows a share from an event card on the followed feed to a friend's chat and back to that
 * event, and also the friend list's path to a home page, all signed in as user 5001. Views are
 * found by id or by shown text, and both shown and ImSession.viewWithText skip hidden views, so
 * only what is on screen gets tapped. Each step waits with waitUntil for asynchronous loads.
 * run.follow then picks up the activity a tap opened.
 */
package com.gartanex.easeim

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brimemex.future.AppRun
import com.brimemex.future.activity.detail.H5DetailActivity
import com.brimemex.future.activity.home.ActivityHomeFragment
import com.brimemex.future.activity.profile.UserHomePageActivity
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.google.gson.Gson
import com.gartanex.easeim.session.chat.activity.ChatActivity
import com.gartanex.easeim.session.chat.bean.CustomData
import com.gartanex.easeim.session.chat.fragment.ChatFragment
import com.gartanex.easeim.session.chat.fragment.SendMessageFragment
import com.gartanex.easeim.session.detail.ContainerActivity
import com.gartanex.easeim.session.friend.FriendFragment
import com.gartanex.easeim.session.friend.SelectFriendFragment
import com.gartanex.easeim.session.friend.adapter.SelectFriendAdapter
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCustomMessageBody
import com.weikaiyun.fragmentation.SupportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * From the start: an event of a followed user shared to "活动好友", a new chat lists the
 * user's friends (users who follow each other); the card sent to the one picked shows in their conversation, and
 * its bubble opens the event's detail. The friend list opens a friend's home page.
 */
@RunWith(RobolectricTestRunner::class)
class FriendShareTest {

    /**
     * Closes the screens and logs out after each test, so the next test's start sees no earlier
     * user.
     */
    @After
    fun logOut() = ImSession.logOut()

    @Test
    fun sharesAnEventToAFriendWhoseChatOpensIt() {
        val run = ImSession.start()
        // The main screen; the share ends back on this same instance.
        val main = run.top!!
        // Switches the home pager to the page of followed users' events.
        main.findViewById<ViewPager>(com.brimemex.future.activity.R.id.vp_container).currentItem = ActivityHomeFragment.HOME_FOLLOWED
        // Waits for a share button that is actually shown, since the pager also keeps views of
        // pages that are not on screen.
        waitUntil { shown(main.window.decorView, com.brimemex.future.activity.R.id.btn_share) != null }
        var card: View = shown(main.window.decorView, com.brimemex.future.activity.R.id.btn_share)!!
        // Climbs from the button to the RecyclerView's direct child, which is the feed card's item
        // view.
        while (card.parent !is RecyclerView) card = card.parent as View
        // The feed item bound to that card, read through its holder's adapter and position; its
        // title and id are later checked against the sent card and the detail URL.
        val title = (card.parent as RecyclerView).getChildViewHolder(card).let { (it.bindingAdapter as com.brimemex.future.activity.common.adapter.FeedCardAdapter).data[it.bindingAdapterPosition] }
        // Shares that very card by finding its button again inside the item view.
        shown(card, com.brimemex.future.activity.R.id.btn_share)!!.performClick()
        // The share menu is a popup window, reached through Robolectric's shadow of the
        // application.
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        ImSession.tap(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "活动好友")
        // The share target screen opens in its own activity.
        val container = run.follow() as ContainerActivity
        // the recent chats, then all the friends to pick from
        container.findViewById<View>(R.id.tv_create_chat).performClick()
        // The friend picker is added after the recent-chats one, so the second and last instance
        // is the one to use.
        waitUntil { container.supportFragmentManager.fragments.filterIsInstance<SelectFriendFragment>().size == 2 }
        val select = container.supportFragmentManager.fragments.filterIsInstance<SelectFriendFragment>().last()
        val friends = select.requireView().findViewById<RecyclerView>(R.id.rv_friend)
        val adapter = friends.adapter as SelectFriendAdapter
        fun names() = adapter.data.map { it.showName }
        // The mutual friends load asynchronously into the adapter's data.
        waitUntil { names().containsAll(listOf("小周", "阿杰")) }
        // followed by the user, but not following back
        assertFalse(names().contains("林小鹿"))
        // Picks user 201; finish opens the send-message step, and its confirm sends the card.
        ImSession.tap(select.requireView(), "小周")
        select.requireView().findViewById<View>(R.id.tv_finish).performClick()
        waitUntil { container.supportFragmentManager.findFragmentByTag(SendMessageFragment::class.java.name)?.view != null }
        container.supportFragmentManager.findFragmentByTag(SendMessageFragment::class.java.name)!!.requireView()
            .findViewById<View>(R.id.tv_confirm).performClick()
        // Read right after the confirm click, the conversation with 201 ends with the card as a
        // custom message.
        val sent = EMClient.getInstance().chatManager().getConversation("201").lastMessage.body as EMCustomMessageBody
        // The card's JSON under messageKey carries the same event title as the shared feed item.
        assertEquals(title.title, Gson().fromJson(sent.params["messageKey"], CustomData::class.java).activity.title)
        // After sending, the share screens close and the main screen is on top again.
        assertTrue(run.follow() === main)

        // Opens the IM tab on the same run, where the conversation with 201 previews the card.
        val session = ImSession.imTab(run)
        waitUntil { ImSession.viewWithText(session.requireView(), "[活动]") != null }
        ImSession.tap(session.requireView(), "[活动]")
        val chat = run.follow() as ChatActivity
        val list = (chat.supportFragmentManager.findFragmentByTag(ChatFragment::class.java.name) as ChatFragment).chatLayout.chatMessageListLayout
        // Waits until the last row, the card just sent, has a laid-out holder.
        waitUntil { list.adapter!!.itemCount > 0 && list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1) != null }
        list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView.performClick()
        val detail = run.follow() as H5DetailActivity
        // The bubble opens the event's detail page, whose URL ends with the event's id.
        assertTrue(detail.intent.getStringExtra("url")!!.endsWith("/activityDetail?id=${title.id}"))
    }

    @Test
    fun opensAFriendsHomePage() {
        val (run, session) = ImSession.startOnImTab()
        // The friend icon on the IM tab opens the friend list in a new activity.
        session.requireView().findViewById<View>(R.id.iv_friend).performClick()
        run.follow()
        // FriendFragment is found through the activity's fragment stack.
        val friends = (run.top as SupportActivity).findFragment(FriendFragment::class.java)
        waitUntil { ImSession.viewWithText(friends.requireView(), "阿杰") != null }
        ImSession.tap(friends.requireView(), "阿杰")
        val home = run.follow() as UserHomePageActivity
        // User 203's id arrives as a Long; the default 0 makes a missing extra fail.
        assertEquals(203L, home.intent.getLongExtra("intent_param_1", 0))
    }

    /**
     * Searches depth first, in child order, for the first view with the id that is shown. A match
     * that is hidden is passed over, but its children are still searched.
     */
    private fun shown(root: View, id: Int): View? = when {
        root.id == id && root.isShown -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { shown(root.getChildAt(it), id) }
        else -> null
    }
}
