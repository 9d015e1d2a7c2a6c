/*
 * Covers sending a location from a chat, signed in as user 5001, and the place picker on its own.
 * The first test fixes the device position through the amap.location system property, given as
 * latitude, longitude and place name. The After hook clears that property so later tests get no
 * fix. The second test runs with neither the property nor a login.
 */
package com.gartanex.easeim

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.brimemex.future.marble.MainLooperWait.idle
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.gartanex.easeim.common.widget.MessageSearchLayout
import com.gartanex.easeim.session.chat.activity.ChatActivity
import com.gartanex.easeim.session.chat.fragment.ChatFragment
import com.gartanex.easeim.session.location.LocationCheckFragment
import com.gartanex.easeim.session.location.LocationSelectActivity
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * From the start, in a friend's chat, the location menu picks a place near the device's
 * position, the place is sent as a location message, and tapping it shows the place.
 */
@RunWith(RobolectricTestRunner::class)
class LocationTest {

    @After
    fun clearPosition() {
        // Cleared even when a test fails, so no later test gets a position it did not set.
        System.clearProperty("amap.location")
        ImSession.logOut()
    }

    @Test
    fun sendsANearbyPlaceAndShowsIt() {
        // Latitude, longitude and the place's name; the name is what the check screen must show at
        // the end.
        System.setProperty("amap.location", "39.903738,116.389265,国家大剧院")
        val (run, session) = ImSession.startOnImTab()
        // 203's text gives 5001 a conversation row to open the chat from.
        ImSession.send("203", EMMessage.createTxtSendMessage("在哪见面", "5001"))
        waitUntil { ImSession.viewWithText(session.requireView(), "在哪见面") != null }
        ImSession.tap(session.requireView(), "在哪见面")
        val chat = run.follow() as ChatActivity
        val fragment = chat.supportFragmentManager.findFragmentByTag(ChatFragment::class.java.name) as ChatFragment
        val list = fragment.chatLayout.chatMessageListLayout
        waitUntil { list.adapter!!.itemCount > 0 }
        // The row count before sending, so the new location row sits at index before.
        val before = list.adapter!!.itemCount
        // The location menu opens the place picker in its own activity.
        fragment.requireView().findViewById<View>(R.id.easeim_location).performClick()
        val select = run.follow() as LocationSelectActivity
        val places = select.findViewById<RecyclerView>(R.id.rec_poi)
        // Places fill in asynchronously, so the test waits for the first row.
        waitUntil { places.childCount > 0 }
        // Picking the first place sends it and returns to the chat.
        places.getChildAt(0).performClick()
        // The picker finishes and the same chat instance is on top again.
        assertTrue(run.follow() === chat)
        waitUntil { list.adapter!!.itemCount == before + 1 }
        val sent = EMClient.getInstance().chatManager().getConversation("203").lastMessage
        // A location goes out as a custom message whose event is location.
        assertEquals("location", (sent.body as EMCustomMessageBody).event())
        waitUntil { list.findViewHolderForAdapterPosition(before) != null }
        // Tapping the new row opens the check screen in the chat's own fragment manager.
        list.findViewHolderForAdapterPosition(before)!!.itemView.performClick()
        waitUntil { chat.supportFragmentManager.findFragmentByTag(LocationCheckFragment::class.java.name)?.view != null }
        val check = chat.supportFragmentManager.findFragmentByTag(LocationCheckFragment::class.java.name)!!
        // The name set in the system property comes back on the check screen.
        assertEquals("国家大剧院", check.requireView().findViewById<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun withoutALocationFixSendWaitsAndPlacesAreFoundByName() {
        // Only the backend is started: no login and no position property, so the picker gets no
        // fix.
        Backend.start()
        // Robolectric builds and resumes the picker on its own, outside any chat.
        val select = Robolectric.buildActivity(LocationSelectActivity::class.java).setup().get()
        idle()
        // With no fix, send leaves the picker open.
        select.findViewById<View>(R.id.tv_send).performClick()
        assertFalse(select.isFinishing)
        select.findViewById<View>(R.id.search_bar_1).performClick()
        // Typing into the search layout's text field starts a search by name.
        select.findViewById<MessageSearchLayout>(R.id.layout_search).exitTextView.setText("体育")
        val places = select.findViewById<RecyclerView>(R.id.rec_poi)
        // Search results are the entries without an icon. The wait also needs the adapter to show
        // every entry of searchResult.
        waitUntil { select.searchResult.any { !it.isShowIcon } && places.adapter!!.itemCount == select.searchResult.size }
        // The two places that match the query, in the order they are returned.
        assertEquals(listOf("国家体育场", "工人体育馆"), select.searchResult.filter { !it.isShowIcon }.map { it.poiItem.title })
    }
}
