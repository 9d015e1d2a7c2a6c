/*
 * Drives the launched app from the Mine tab into settings and then the about page, and checks the
 * four about rows against the server. For each row, the page it opens is found through
 * AppRun.follow. The URL that page last loaded is then fetched directly, and the served HTML must
 * carry the expected title. A signed-in session is set up before launch, and each web page is
 * finished before the next row is tapped, so the about page is on top again for every row.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.setting

import android.view.View
import android.view.ViewGroup
import backend.Backend
import com.brimemex.future.AppRun
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.h5.AllFutureWebFragment
import com.brimemex.future.marble.moudle.allFuture.common.h5.CommonH5Activity
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainActivity
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainFragment
import com.brimemex.future.marble.moudle.allFuture.mine.MineFragment
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.other.StartTest
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/**
 * Mine → 设置 → 关于 opens the site's agreement, privacy, behaviour and complaint pages, each a page
 * the server serves with its title.
 */
@RunWith(RobolectricTestRunner::class)
class AgreementPagesTest {

    @After
    fun close() = AppRun.closeAll()

    @Test
    fun theAboutRowsOpenTheSitesPages() {
        StartTest.logIn(Backend.get())
        val run = AppRun()
        val main = run.launch() as AllFutureMainActivity
        // The tab bar's child at index MINE is the Mine tab, and clicking it switches the main
        // fragment to MineFragment.
        main.findViewById<ViewGroup>(R.id.ll_tabs).getChildAt(AllFutureMainFragment.MINE).performClick()
        main.findFragment(AllFutureMainFragment::class.java).findFragment(MineFragment::class.java)
                .requireView().findViewById<View>(R.id.iv_setting).performClick()
        // The settings fragment is added only after the main looper runs the navigation, so its
        // view is awaited before its about row is tapped.
        waitUntil { main.findFragment(SettingFragment::class.java)?.view != null }
        main.findFragment(SettingFragment::class.java).requireView().findViewById<View>(R.id.group_about).performClick()
        waitUntil { main.findFragment(AboutFragment::class.java)?.view != null }
        val about = main.findFragment(AboutFragment::class.java).requireView()
        // Each pair is a row id on the about page and the title its page must carry.
        for ((row, title) in listOf(R.id.agreement to "用户服务协议", R.id.privacy to "隐私政策",
                R.id.behavior to "用户行为规范", R.id.complaint to "投诉指引")) {
            about.findViewById<View>(row).performClick()
            val page = run.follow() as CommonH5Activity
            val web = page.supportFragmentManager.findFragmentById(R.id.webfragment) as AllFutureWebFragment
            // readText fetches the last loaded URL itself over the network, so the title checked
            // is the one the server serves, not anything the WebView rendered.
            assertTrue(URL(shadowOf(web.webView!!).lastLoadedUrl).readText().contains("<title>$title</title>"))
            // Finishing the page brings the about page back on top for the next row.
            page.finish()
        }
        // The @After step only closes activities, so the sign-in is undone here.
        UserManager.getInstance().logout()
    }
}
