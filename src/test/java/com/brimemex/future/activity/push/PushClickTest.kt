package com.brimemex.future.activity.push

import android.content.Intent
import backend.Backend
import com.brimemex.future.AppRun
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainActivity
import com.brimemex.future.marble.moudle.allFuture.node.AvatarSingleNodeActivity
import com.brimemex.future.marble.other.splash.SplashActivity
import com.brimemex.future.marble.other.upgrade.UpgradeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A tapped push notification opens its link's screen, with the main screen beneath it.
 */
@RunWith(RobolectricTestRunner::class)
class PushClickTest {

    @After
    fun close() = AppRun.closeAll()

    @Test
    fun aTappedNotificationOpensItsLink() {
        Backend.start()
        val run = AppRun()
        run.start(Intent(RuntimeEnvironment.getApplication(), PushActivity::class.java)
                .putExtra("body", "{\"body\":{\"title\":\"演出提醒\",\"custom\":\"marble:///stardetail?id=7\"}}"))
        run.follow()
        // UpgradeActivity is filtered out, so an upgrade prompt, shown or not, does not change the
        // expected order.
        assertEquals(listOf(PushActivity::class.java, SplashActivity::class.java, AllFutureMainActivity::class.java, AvatarSingleNodeActivity::class.java),
                run.activities.map { it.javaClass }.filter { it != UpgradeActivity::class.java })
        // The link's id=7 must arrive as a long extra; the default 0 would fail the check.
        assertEquals(7L, run.activities.filterIsInstance<AvatarSingleNodeActivity>().single().intent.getLongExtra("intent_param_2", 0))
    }
}
