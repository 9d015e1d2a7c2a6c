package com.brimemex.future.activity.publish

import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.adapter.FeedCardAdapter
import com.brimemex.future.activity.profile.MyActivityFragment
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/**
 * An event written on the publish page (type, title, online) is stored on the server with
 * its publisher, and the app moves on to the user's published events, which list it. The publish
 * button stays off until the form's required fields are filled.
 */
@RunWith(RobolectricTestRunner::class)
class PublishFragmentTest {

    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * Its pages go: one left open takes its late work into the next test's setup, where no application is yet.
     * The published event leaves the server too: it starts an hour from now, so other tests' day feeds don't expect it.
     */
    @After
    fun close() {
        opened.forEach { it.close() }
        Backend.get().store.remove("activities") { it.getString("title") == "周末桌游局" }
    }

    @Test
    fun publishesAnEventThatIsListedAmongTheUsersOwn() {
        val backend = Backend.get()
        AHCookieManager.getInstance().saveCookie(backend.newSession(1))
        UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = 1 })
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().also { opened.add(it) }.get()
        val publish = PublishFragment.newInstanceToNormal()
        host.loadRootFragment(android.R.id.content, publish)
        waitUntil { publish.view?.findViewById<TextView>(R.id.tv_type_value)?.text.toString() == "聚会" }
        val button = publish.requireView().findViewById<TextView>(R.id.tv_publish)
        assertFalse(button.isEnabled)

        publish.requireView().findViewById<EditText>(R.id.et_title_value).apply {
            requestFocus()
            setText("周末桌游局")
        }
        publish.requireView().findViewById<RadioButton>(R.id.rb_online).performClick()
        assertTrue(button.isEnabled)
        button.performClick()
        waitUntil { backend.store.first("activities") { it.getString("title") == "周末桌游局" } != null }
        val event = backend.store.first("activities") { it.getString("title") == "周末桌游局" }
        assertEquals("1", event.getString("publisherId"))
        assertEquals("聚会", event.getString("eventTypeName"))
        assertTrue(event.getBooleanValue("online"))

        waitUntil { host.supportFragmentManager.fragments.any { it is MyActivityFragment && it.view != null } }
        val mine = host.supportFragmentManager.fragments.first { it is MyActivityFragment }
        waitUntil {
            mine.childFragmentManager.fragments.mapNotNull { it.view?.findViewById<RecyclerView>(R.id.rv_act)?.adapter as? FeedCardAdapter }
                .any { adapter -> adapter.data.any { it.id == event.getLongValue("id") } }
        }
    }
}
