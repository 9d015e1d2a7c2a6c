package com.brimemex.future.marble.moudle.allFuture.celebrity

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.brimemex.future.AppRun
import com.brimemex.future.marble.MainLooperWait.idle
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.celebrity.ui.CelebrityChannelFragment
import com.brimemex.future.marble.moudle.allFuture.celebrity.ui.CelebrityFollowFragment
import com.brimemex.future.marble.moudle.allFuture.celebrity.ui.CelebritySearchFragment
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager
import com.brimemex.future.marble.moudle.allFuture.home.HomeFeedTest
import com.brimemex.future.marble.moudle.allFuture.home.HomeFeedTest.Companion.openHome
import com.brimemex.future.marble.moudle.allFuture.home.HomeFeedTest.Companion.texts
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.template.ChannelModelActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 27 from the start: the celebrity channel's link opens its follow page first; a celebrity
 * found by the search and one of the list are followed, and the channel then shows them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class CelebrityChannelTest {

    private fun follow(list: RecyclerView, name: String) {
        waitUntil { texts(list).contains(name) }
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(name) }
        row.findViewById<View>(R.id.fb_follow).performClick()
    }

    @Test
    fun followFromTheSearchAndTheListThenBrowse() {
        val backend = Backend.get()
        HomeFeedTest.logIn(backend, 74)
        val run = AppRun()
        openHome(run)
        waitUntil { AllFutureManager.getChannelByCode("starCalendar") != null }
        run.launch("marble:///templateChannel?channelCode=starCalendar")
        val page = run.top as ChannelModelActivity
        val followPage = { page.findFragment(CelebrityFollowFragment::class.java) }
        waitUntil { followPage()?.view != null }

        followPage()!!.requireView().findViewById<View>(R.id.search_hint).performClick()
        val search = { page.findFragment(CelebritySearchFragment::class.java) }
        waitUntil { search()?.view != null }
        search()!!.requireView().findViewById<EditText>(R.id.et_search).setText("艾米")
        follow(search()!!.requireView().findViewById(R.id.rv_star), "艾米丽")
        waitUntil { backend.store.find("follows") { it.getString("userId") == "74" }.size == 1 }
        page.onBackPressed()
        idle()

        val list = followPage()!!.childFragmentManager.fragments.first { it.isVisible }.requireView().findViewById<RecyclerView>(R.id.rv_star)
        follow(list, "林未来")
        waitUntil { backend.store.find("follows") { it.getString("userId") == "74" }.size == 2 }
        followPage()!!.requireView().findViewById<View>(R.id.btn_open).performClick()
        waitUntil { page.findFragment(CelebrityChannelFragment::class.java)?.view != null }
        val channel = page.findFragment(CelebrityChannelFragment::class.java).requireView()
        waitUntil { texts(channel).containsAll(listOf("林未来", "艾米丽")) }
        UserManager.getInstance().logout()
    }
}
