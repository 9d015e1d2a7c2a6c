package com.brimemex.future.marble.common.router

import android.app.Application
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.brimemex.future.marble.common.router.allfutureroute.EmptyRoute
import com.brimemex.future.marble.moudle.allFuture.common.h5.AllFutureH5Activity
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainActivity
import com.brimemex.future.marble.moudle.allFuture.mine.EmptyActivity
import com.brimemex.future.marble.moudle.allFuture.node.AvatarSingleNodeActivity
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * A link that starts the app opens its screen with the main screen beneath it; a link handed to
 * SchemeHandler opens its screen, with the link's parameters as extras, on top of the current one.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    private val opened = mutableListOf<ActivityController<*>>()

    /** Its pages go: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened.forEach { it.close() }
    }

    @Test
    fun aLinkThatStartsTheAppOpensItsScreenOnTheMainScreen() {
        val starting = Robolectric.buildActivity(EmptyActivity::class.java).setup().also { opened.add(it) }.get()

        EmptyRoute().startInRoot(starting)

        // the newest first
        val started = shadowOf(starting)
        assertEquals(EmptyActivity::class.java.name, started.nextStartedActivity.component!!.className)
        assertEquals(AllFutureMainActivity::class.java.name, started.nextStartedActivity.component!!.className)
        assertNull(started.nextStartedActivity)
    }

    @Test
    fun aLinkHandedToSchemeHandlerOpensItsScreenOnTopOfTheCurrentOne() {
        ApplicationManager.init(RuntimeEnvironment.getApplication() as Application)
        val current = Robolectric.buildActivity(EmptyActivity::class.java).setup().also { opened.add(it) }.get()

        SchemeHandler.getInstance().handleLink("/stardetail?id=7", true, 22)

        val started = shadowOf(current).nextStartedActivity
        assertEquals(AvatarSingleNodeActivity::class.java.name, started.component!!.className)
        assertEquals("figure", started.getStringExtra("intent_param_1"))
        assertEquals(7L, started.getLongExtra("intent_param_2", 0))

        // a portal web link opens its page over https
        SchemeHandler.getInstance().handleLink("http://portal.example/ncov/index.html", true, 22)
        val page = shadowOf(current).nextStartedActivity
        assertEquals(AllFutureH5Activity::class.java.name, page.component!!.className)
        assertEquals("https://portal.example/ncov/index.html", page.getStringExtra("url"))
    }

    @Test
    fun aLinkWithoutARequiredParameterOpensNothing() {
        assertNull(Router.handleUrl("marble:///templateChannel?selectedCategoryIndex=1"))
        assertNull(Router.handleUrl("marble:///categoryPage?selectedTabTagId=3"))
    }
}
