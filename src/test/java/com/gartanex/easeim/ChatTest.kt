/*
 * Drives the app, signed in as user 5001, through two IM chat flows. Messages from other users are
 * injected with ImSession.send, which briefly logs the IM client in as the sender and then back
 * again. One test follows a group card from the conversation list into its chat and sends text
 * there, then taps the card to join and open the group. The other checks an event card's distance
 * field while the location service has no position. Each test relies on the After hook to close
 * the screens and log out, so no state reaches the next test.
 */
package com.gartanex.easeim

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.brimemex.future.activity.ActivityMainActivity
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.bean.LatLon
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.google.gson.Gson
import com.gartanex.easeim.session.chat.activity.ChatActivity
import com.gartanex.easeim.session.chat.bean.CustomData
import com.gartanex.easeim.session.chat.fragment.ChatFragment
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.utils.EaseCommonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * From the start, a friend's group card shows as a row of the IM tab; its chat shows the card
 * read and sends typed text, which the peer gets unread (an empty text is not sent); the card joins
 * its group and opens the group's chat; back on the IM tab the list lays out its rows.
 */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    /**
     * Runs after each test, pass or fail, so the next test starts with no screens open and no user
     * logged in.
     */
    @After
    fun logOut() = ImSession.logOut()

    @Test
    fun sendsTextKeepsEmptyTextAndJoinsAGroupFromItsCard() {
        // run tracks the started activities; session is the IM tab's conversation list, already on
        // screen.
        val (run, session) = ImSession.startOnImTab()
        // The card travels as CustomData serialised to JSON under messageKey, the same key the
        // share test reads back from a sent card.
        val card = EMMessage.createSendMessage(EMMessage.Type.CUSTOM).apply {
            body = EMCustomMessageBody("groupCard").apply {
                params = mapOf("messageKey" to Gson().toJson(CustomData().apply {
                    customType = CustomData.GROUPCARD
                    groupcard = CustomData.Groupcard().apply { gid = "3003"; groupName = "草莓节群" }
                }))
            }
            // Addressed to the signed-in user 5001, so it lands in 5001's conversation with 203.
            to = "5001"
        }
        // Sent from 203's own login; afterwards the IM client is logged in as 5001 again.
        ImSession.send("203", card)
        // This is the row's preview text for a group card; waiting on it shows the message has
        // reached the list.
        waitUntil { ImSession.viewWithText(session.requireView(), "[群名片]") != null }
        ImSession.tap(session.requireView(), "[群名片]")
        // follow returns the activity that is on top after the tap.
        val chat = run.follow() as ChatActivity
        val fragment = chat.supportFragmentManager.findFragmentByTag(ChatFragment::class.java.name) as ChatFragment
        val list = fragment.chatLayout.chatMessageListLayout
        // One row, the card, so the chat holds nothing but what 203 sent.
        waitUntil { list.adapter!!.itemCount == 1 }
        // Opening the chat has marked the card read on 5001's side.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("203").unreadMsgCount)

        val input = fragment.requireView().findViewById<EditText>(R.id.et_content)
        input.setText("好呀，一起去")
        fragment.requireView().findViewById<View>(R.id.tv_send).performClick()
        // The second click must not send again: the list below waits for exactly two rows, the
        // card and one text, and the last message must still be that text.
        fragment.requireView().findViewById<View>(R.id.tv_send).performClick()
        waitUntil { list.adapter!!.itemCount == 2 }
        // lastMessage of 5001's conversation with 203 is the text just sent.
        val sent = EMClient.getInstance().chatManager().getConversation("203").lastMessage
        assertEquals("好呀，一起去", (sent.body as EMTextMessageBody).message)
        // Read from 203's side: its conversation with 5001 holds one unread message, the text,
        // since 203 sent the card itself; asUser logs 5001 back in afterwards.
        assertEquals(1, ImSession.asUser("203") { it.chatManager().getConversation("5001").unreadMsgCount })

        // Position 0 is the card; its holder exists only once the list has laid that row out.
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        // Tapping the card joins group 3003 for 5001 and opens the group's chat on top of the
        // one-to-one chat.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val group = run.follow() as ChatActivity
        assertEquals("3003", group.intent.getStringExtra("conversationId"))
        // Membership is read from the IM client's group manager after the join.
        assertTrue(EMClient.getInstance().groupManager().getGroup("3003").members.contains("5001"))

        // Back twice: the group chat returns to the chat with 203, and that chat returns to the
        // main screen. A follow after each back settles which activity is on top.
        group.onBackPressed()
        run.follow()
        chat.onBackPressed()
        assertTrue(run.follow() is ActivityMainActivity)
        // The conversation list now previews the sent text as the last message with 203.
        waitUntil { ImSession.viewWithText(session.requireView(), "好呀，一起去") != null }
    }

    @Test
    fun anEventCardShowsNoDistanceBeforeALocationFix() {
        // Only the main screen is needed here, not the IM tab.
        val run = ImSession.start()
        // the location service is on, but no position has come yet
        LocationManager.getInstance().localeServiceAvailable = true
        // null stands for no position fix yet; with the service flagged on, the card must still
        // leave its distance empty.
        LocationManager.getInstance().locationLiveData.value = null
        try {
            // The event card reaches 5001 from 203 as a custom message whose event is activity,
            // carrying a geo point.
            ImSession.send("203", EMMessage.createSendMessage(EMMessage.Type.CUSTOM).apply {
                body = EMCustomMessageBody("activity").apply {
                    params = mapOf("messageKey" to Gson().toJson(CustomData().apply {
                        customType = CustomData.ACTIVITY
                        activity = EventItem().apply { title = "夏日草莓节"; geo = LatLon(39.9372, 116.4548) }
                    }))
                }
                to = "5001"
            })
            // Opens the one-to-one chat with 203 straight from the top activity instead of through
            // the conversation list.
            ChatActivity.actionStart(run.top!!, "203", EaseCommonUtils.CHATTYPE_SINGLE)
            val chat = run.follow() as ChatActivity
            val list = (chat.supportFragmentManager.findFragmentByTag(ChatFragment::class.java.name) as ChatFragment).chatLayout.chatMessageListLayout
            waitUntil { ImSession.viewWithText(list, "夏日草莓节") != null }
            // Once its title shows, the event card is the last row.
            val row = list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView
            // With no fix there is no distance to the event's geo point, so the field is empty
            // rather than a number.
            assertEquals("", row.findViewById<TextView>(R.id.tv_right_activity_position2).text.toString())
        } finally {
            // the other test starts from an empty chat with 203
            EMClient.getInstance().chatManager().deleteConversation("203", true)
            // Part of the cleanup in finally, so it runs after the conversation delete even when
            // an assertion above fails.
            LocationManager.getInstance().onDestroy()
        }
    }
}
