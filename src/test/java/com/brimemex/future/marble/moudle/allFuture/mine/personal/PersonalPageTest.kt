package com.brimemex.future.marble.moudle.allFuture.mine.personal

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.alibaba.fastjson.JSON
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.RecyclerTap
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest.HostActivity
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Follow
import com.brimemex.future.marble.moudle.allFuture.mine.other.FansFragment
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.NoticeViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Another user's home page with the post that user published as a dynamic; following the user
 * from it counts as a fan and puts the caller in the user's fans list, whose row opens the
 * fan's page; the followed user's dynamics show as news until the dynamics list has shown them.
 */
@RunWith(RobolectricTestRunner::class)
class PersonalPageTest {

    private val opened = mutableListOf<ActivityController<*>>()

    /** Its pages go: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened.forEach { it.close() }
    }

    @Test
    fun followsAUserFromTheHomePageAndSeesTheUsersDynamics() {
        val backend = Backend.get()
        backend.store.put("users", JSON.parseObject("{\"id\":64,\"name\":\"老陈\",\"summary\":\"骑行爱好者\"}"))
        backend.store.put("users", JSON.parseObject("{\"id\":65,\"name\":\"阿木\"}"))
        backend.store.put("circles", JSON.parseObject("{\"id\":9641,\"socialType\":\"circle\",\"userId\":64,\"title\":\"周末骑行\"," +
                "\"createTime\":\"2026-06-02 08:00:00\",\"content\":[{\"type\":\"TEXT\",\"text\":\"环湖四十公里\"}]}"))
        AHCookieManager.getInstance().saveCookie(backend.newSession(65))
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().also { opened.add(it) }.get()
        val page = PersonalPageFragment.newInstance(64L)
        host.loadRootFragment(android.R.id.content, page)
        waitUntil { page.view?.findViewById<TextView>(R.id.tv_username)?.text?.toString() == "老陈" }
        waitUntil { page.tidingAdapter.data.size == 1 }
        assertEquals("PUBLISH_CIRCLE", page.tidingAdapter.data[0].newsType)
        val fans = page.requireView().findViewById<TextView>(R.id.tv_fans_count)
        assertEquals("0 粉丝", fans.text.toString())

        page.requireView().findViewById<android.view.View>(R.id.fb_follow).performClick()
        waitUntil { fans.text.toString() == "1 粉丝" }
        fans.performClick()
        waitUntil { (host.findFragment(FansFragment::class.java)?.view?.findViewById<RecyclerView>(R.id.rv_data)?.adapter?.itemCount ?: 0) > 0 }
        val fansList = host.findFragment(FansFragment::class.java)!!.requireView().findViewById<RecyclerView>(R.id.rv_data).adapter
                as com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter<*, *>
        assertEquals("阿木", (fansList.getItem(0) as Follow).fromUser.userName)
        // the fan's row opens that user's page (the one the app routes /mainPage to)
        val rows = host.findFragment(FansFragment::class.java)!!.requireView().findViewById<RecyclerView>(R.id.rv_data)
        waitUntil { rows.findViewHolderForAdapterPosition(0) != null }
        RecyclerTap.tap(rows, 0)
        assertEquals(65L, shadowOf(host).nextStartedActivity.getLongExtra("intent_param_1", 0))

        val notices = NoticeViewModel()
        notices.getMineRedDot()
        waitUntil { notices.redDot.value != null }
        assertTrue(notices.redDot.value!!.isHasNews)
        notices.getFollowedTidingList(1, 20, true)
        waitUntil { notices.tidingRefreshListLiveData.value != null }
        assertEquals("老陈", notices.tidingRefreshListLiveData.value!!.list[0].userAvatarName.username)
        notices.redDot.value = null
        notices.getMineRedDot()
        waitUntil { notices.redDot.value != null }
        assertFalse(notices.redDot.value!!.isHasNews)
    }
}
