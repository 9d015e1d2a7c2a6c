package com.brimemex.future.marble.moudle.allFuture.celebrity

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.brimemex.future.marble.MainLooperWait.idle
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.celebrity.adapter.CelebrityFollowAdapter
import com.brimemex.future.marble.moudle.allFuture.celebrity.model.CelebrityViewModel
import com.brimemex.future.marble.moudle.allFuture.celebrity.ui.CelebritySearchFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/**
 * On the celebrity search page, a name finds the figure, following it from its row is kept
 * on the server (so it is then in the followed list), and a name that matches nothing shows the
 * empty state, which the next name found hides.
 */
@RunWith(RobolectricTestRunner::class)
class CelebritySearchTest {

    private var opened: ActivityController<*>? = null

    /** Its page goes: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened?.close()
    }

    @Test
    fun searchFollowAndEmptyState() {
        val backend = Backend.get()
        AHCookieManager.getInstance().saveCookie(backend.newSession(5))
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().also { opened = it }.get()
        val page = CelebritySearchFragment()
        host.loadRootFragment(android.R.id.content, page)
        waitUntil { page.view != null }
        val view = page.requireView()
        val list = view.findViewById<RecyclerView>(R.id.rv_star)
        val adapter = list.adapter as CelebrityFollowAdapter
        view.findViewById<EditText>(R.id.et_search).setText("艾米")
        waitUntil { adapter.data.isNotEmpty() }
        assertEquals(listOf("艾米丽"), adapter.data.map { it.name })

        // What the row's follow button sends for a figure not yet followed.
        val star = adapter.data[0]
        page.sendFollowData(star.id, true, star.commonTagId, star.moduleId, star.module, 0)
        waitUntil { backend.store.first("follows") { it.getString("userId") == "5" && it.getLongValue("toId") == 503L } != null }
        val followed = CelebrityViewModel()
        followed.getCelebrityFollowedList()
        waitUntil { followed.celebrityList.value != null }
        assertEquals(listOf("艾米丽"), followed.celebrityList.value!!.map { it.name })
        assertEquals(true, followed.celebrityList.value!![0].isHasFollowed)

        view.findViewById<EditText>(R.id.et_search).setText("无此人")
        waitUntil { view.findViewById<View>(R.id.no_data).visibility == View.VISIBLE }
        idle()
        assertEquals(0, adapter.data.size)

        view.findViewById<EditText>(R.id.et_search).setText("艾米")
        waitUntil { adapter.data.isNotEmpty() }
        assertEquals(View.GONE, view.findViewById<View>(R.id.no_data).visibility)
    }
}
