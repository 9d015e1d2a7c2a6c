package com.brimemex.future.marble.common.fragmentation

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import com.bratelor.dls.marble.basemanager.MyActivityManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The life cycle every screen inherits from FutureSupportActivity and FutureSupportFragment:
 * content before initView before initData, lazy init and visibility as fragments are started and
 * popped, deferred refresh, results of startForResult, and back handling.
 */
@RunWith(RobolectricTestRunner::class)
class FutureSupportNavigationTest {

    class HostActivity : FutureSupportActivity() {
        val calls = mutableListOf<String>()

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }

        override fun getContentViewID() = android.R.layout.simple_list_item_1

        override fun initView(savedInstanceState: Bundle?) {
            calls += "initView:" + (findViewById<TextView>(android.R.id.text1) != null)
        }

        override fun initData(savedInstanceState: Bundle?) {
            calls += "initData"
        }
    }

    open class Page : FutureSupportFragment() {
        val events = mutableListOf<String>()
        var consumeBack = false

        override fun getLayoutId() = android.R.layout.simple_list_item_1

        override fun lazyInit() {
            events += "lazyInit"
        }

        override fun onVisible() {
            events += "visible"
            super.onVisible()
        }

        override fun onInvisible() {
            events += "invisible"
        }

        override fun forceRefresh() {
            events += "refresh"
        }

        override fun onBackPressedSupport() = consumeBack

        override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
            events += "result:$requestCode:$resultCode:${data?.getString("k")}"
        }
    }

    class Detail : Page()

    private fun host(): Pair<HostActivity, Page> {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val root = Page()
        activity.loadRootFragment(android.R.id.content, root)
        shadowOf(Looper.getMainLooper()).idle()
        return activity to root
    }

    @Test
    fun activityInflatesBeforeInitAndStaysRegisteredUntilDestroyed() {
        val controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        val activity = controller.get()
        assertEquals(listOf("initView:true", "initData"), activity.calls)
        assertEquals(activity, MyActivityManager.getInstance().currentActivity)
        controller.destroy()
        assertFalse(MyActivityManager.getInstance().currentActivity == activity)
    }

    @Test
    fun startedFragmentHidesTheRootUntilBackPopsIt() {
        val (activity, root) = host()
        assertEquals(listOf("lazyInit", "visible"), root.events)
        root.setForceRefresh(true)

        val detail = Detail()
        root.start(detail)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("lazyInit", "visible", "invisible"), root.events)
        assertEquals(listOf("lazyInit", "visible"), detail.events)

        // A detail that consumes back stays; one that does not is popped, and the root shows
        // again without a second lazy init, running the deferred refresh once.
        detail.consumeBack = true
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(detail.isAdded)
        detail.consumeBack = false
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(detail.isAdded)
        assertEquals(listOf("lazyInit", "visible", "invisible", "visible", "refresh"), root.events)

        // Back on the root closes the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun resultOfAStartedFragmentReachesItsStarterWhenPopped() {
        val (_, root) = host()
        val detail = Detail()
        root.startForResult(detail, 7)
        shadowOf(Looper.getMainLooper()).idle()
        detail.setFragmentResult(1, Bundle().apply { putString("k", "v") })
        detail.pop()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("result:7:1:v", root.events.last { it.startsWith("result") })

        // Popped without a result, the starter hears it was cancelled.
        val second = Detail()
        root.startForResult(second, 8)
        shadowOf(Looper.getMainLooper()).idle()
        second.pop()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("result:8:0:null", root.events.last { it.startsWith("result") })
    }
}
