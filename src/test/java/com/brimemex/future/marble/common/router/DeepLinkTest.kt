package com.brimemex.future.marble.common.router

import com.brimemex.future.marble.common.router.allfutureroute.EmptyRoute
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainActivity
import com.brimemex.future.marble.moudle.allFuture.mine.EmptyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 2: a link that starts the app opens its screen with the main screen beneath it.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    @Test
    fun aLinkThatStartsTheAppOpensItsScreenOnTheMainScreen() {
        val starting = Robolectric.buildActivity(EmptyActivity::class.java).setup().get()

        EmptyRoute().startInRoot(starting)

        // the newest first
        val started = shadowOf(starting)
        assertEquals(EmptyActivity::class.java.name, started.nextStartedActivity.component!!.className)
        assertEquals(AllFutureMainActivity::class.java.name, started.nextStartedActivity.component!!.className)
        assertNull(started.nextStartedActivity)
    }
}
