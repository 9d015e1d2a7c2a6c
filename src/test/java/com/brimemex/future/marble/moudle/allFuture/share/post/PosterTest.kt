package com.brimemex.future.marble.moudle.allFuture.share.post

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.RecyclerTap
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest.HostActivity
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItemEx
import com.brimemex.future.marble.moudle.webview.model.bean.ShareByWeb
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Job 53: the poster of an activity, with its title and a QR code of its link, saved to the gallery
 * from the share panel.
 */
@RunWith(RobolectricTestRunner::class)
class PosterTest {

    @Test
    fun makesTheActivityPosterWithItsQrCodeAndSavesIt() {
        val detail = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val activity = FeedItemEx().apply { id = 101; title = "夏日草莓节"; cellType = "0_a_001"; address = "城北草莓园"; formatedTimeDesc = "7月12日" }
        val share = ShareByWeb().apply { title = "夏日草莓节"; desc = "一起去摘草莓"; link = "https://h5.example/activity/101" }
        PostCreateActivity.actionStart(detail, activity, share)
        val poster = Robolectric.buildActivity(PostCreateActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        waitUntil { poster.findViewById<ImageView>(R.id.qr_code)?.drawable is BitmapDrawable }
        assertEquals(600, (poster.findViewById<ImageView>(R.id.qr_code).drawable as BitmapDrawable).bitmap.width)
        assertEquals("夏日草莓节", poster.findViewById<TextView>(R.id.tv_title).text.toString())

        val panel = poster.findViewById<RecyclerView>(R.id.share_panel)
        waitUntil { panel.findViewHolderForAdapterPosition(4) != null }
        RecyclerTap.tap(panel, 4)
        waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals("海报已保存到相册", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast)?.text?.toString())
    }
}
