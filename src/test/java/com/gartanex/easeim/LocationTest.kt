package com.gartanex.easeim

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.gartanex.easeim.session.chat.activity.ChatActivity
import com.gartanex.easeim.session.chat.fragment.ChatFragment
import com.gartanex.easeim.session.location.LocationCheckFragment
import com.gartanex.easeim.session.location.LocationSelectActivity
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCustomMessageBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 72: in a chat, the location menu picks a place near the device's position, the place is
 * sent as a location message, and tapping it shows the place.
 */
@RunWith(RobolectricTestRunner::class)
class LocationTest {

    @After
    fun clearPosition() {
        System.clearProperty("amap.location")
        ImSession.logOut()
    }

    @Test
    fun sendsANearbyPlaceAndShowsIt() {
        Backend.start()
        System.setProperty("amap.location", "39.903738,116.389265,国家大剧院")
        ImSession.logIn(1)
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().get()
        EaseImHelper.chatWithSingle(host, "202")
        val chat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val fragment = chat.supportFragmentManager.findFragmentByTag(ChatFragment::class.java.name) as ChatFragment
        waitUntil { fragment.view != null }
        val list = fragment.chatLayout.chatMessageListLayout
        val before = list.adapter!!.itemCount
        fragment.requireView().findViewById<View>(R.id.easeim_location).performClick()
        val pick = shadowOf(chat).nextStartedActivityForResult
        val select = Robolectric.buildActivity(LocationSelectActivity::class.java, pick.intent).setup().get()
        val places = select.findViewById<RecyclerView>(R.id.rec_poi)
        waitUntil { places.childCount > 0 }
        places.getChildAt(0).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(select).resultCode)
        val place = shadowOf(select).resultIntent
        assertEquals("国家大剧院", place.getStringExtra("title"))

        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, place)
        waitUntil { list.adapter!!.itemCount == before + 1 }
        val sent = EMClient.getInstance().chatManager().getConversation("202").lastMessage
        assertEquals("location", (sent.body as EMCustomMessageBody).event())
        waitUntil { list.findViewHolderForAdapterPosition(before) != null }
        list.findViewHolderForAdapterPosition(before)!!.itemView.performClick()
        waitUntil { chat.supportFragmentManager.findFragmentByTag(LocationCheckFragment::class.java.name)?.view != null }
        val check = chat.supportFragmentManager.findFragmentByTag(LocationCheckFragment::class.java.name)!!
        assertEquals("国家大剧院", check.requireView().findViewById<TextView>(R.id.tv_name).text.toString())
    }
}
