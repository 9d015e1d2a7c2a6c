package com.brimemex.future.marble.moudle.allFuture.share.post

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.AppRun
import com.brimemex.future.marble.MainLooperWait.idle
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.RecyclerTap
import com.brimemex.future.marble.moudle.allFuture.common.h5.ArticleStart
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.mine.EmptyActivity
import com.brimemex.future.marble.other.StartTest
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * From the start: the poster of an activity, made from its article page's share board, with its
 * cover (the seed gives it no cover medias), title, time and a QR code of its link, saved to the gallery
 * from the share panel and shared.
 */
@RunWith(RobolectricTestRunner::class)
class PosterTest {

    @After
    fun logout() {
        AppRun.closeAll()
        UserManager.getInstance().logout()
    }

    /** The poster of activity 101, made from its article page's share board. */
    private fun poster(run: AppRun): PostCreateActivity {
        StartTest.logIn(Backend.get())
        val page = ArticleStart.open(run, 101)
        waitUntil { page.findViewById<TextView>(R.id.text_share_sale).isShown }
        page.findViewById<TopbarLayout>(R.id.topbar).img_right.performClick()
        idle()
        val board = (Shadow.extract(page.windowManager) as ShadowWindowManagerImpl).views.last()
        board.findViewById<RecyclerView>(R.id.container_share).getChildAt(0).performClick()
        return run.follow() as PostCreateActivity
    }

    @Test
    fun makesTheActivityPosterWithItsQrCodeAndSavesIt() {
        val run = AppRun()
        val poster = poster(run)
        waitUntil { poster.findViewById<ImageView>(R.id.qr_code)?.drawable is BitmapDrawable }
        assertEquals(600, (poster.findViewById<ImageView>(R.id.qr_code).drawable as BitmapDrawable).bitmap.width)
        assertEquals("夏日草莓节", poster.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("时间：2030.07.12 周五 18:00", poster.findViewById<TextView>(R.id.tv_time).text.toString())
        waitUntil { poster.findViewById<ImageView>(R.id.iv_image).drawable != null }

        val panel = poster.findViewById<RecyclerView>(R.id.share_panel)
        waitUntil { panel.findViewHolderForAdapterPosition(4) != null }
        RecyclerTap.tap(panel, 4)
        run.follow()
        waitUntil { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text?.toString() == "海报已保存到相册" }
        // a share to QQ, an app this device lacks, is told on the main thread
        RecyclerTap.tap(panel, 2)
        waitUntil { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text?.toString() == "分享失败" }
    }

    @Test
    fun aCommunityItemsPosterOpensWithoutShareData() {
        val run = AppRun()
        run.start(Intent(RuntimeEnvironment.getApplication(), EmptyActivity::class.java))
        PostCreateActivity.actionStart(run.follow() as EmptyActivity, CommunityFeedItem())
        val poster = run.follow() as PostCreateActivity
        assertTrue(poster.supportFragmentManager.findFragmentById(R.id.fl_container) is PostCreateFragment)
    }

    @Test
    fun aCoverThatFailsToLoadLeavesThePosterStanding() {
        // the poster's background loads the cover off the main thread; this one is gone from the server
        val activity = Backend.get().store.first("activities") { it.getLongValue("id") == 101L }
        val cover = activity.put("cover", "/images/cover_gone.png")
        val crashes = java.util.Collections.synchronizedList(mutableListOf<Throwable>())
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            poster(AppRun())
            assertEquals(listOf<Throwable>(), crashes.toList())
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
            activity["cover"] = cover
        }
    }
}
