/*
 * Two recording subclasses check the life cycle of the base screen classes. HostActivity logs its
 * initView and initData calls. Page logs lazyInit, visibility changes and forced refreshes. host()
 * builds a HostActivity, loads a Page into android.R.id.content and drains the main looper so the
 * transaction commits. The first test checks that callbacks run in order and that the activity
 * stays registered with MyActivityManager until it is destroyed. The second pushes and pops a
 * Detail page twice and checks when the root refreshes.
 */
package com.brimemex.future.marble.common.fragmentation

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import com.bratelor.dls.marble.basemanager.MyActivityManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The life cycle every screen inherits from FutureSupportActivity and FutureSupportFragment:
 * content before initView before initData, and a refresh deferred until the fragment is next visible.
 */
@RunWith(RobolectricTestRunner::class)
class FutureSupportNavigationTest {

    class HostActivity : FutureSupportActivity() {
        val calls = mutableListOf<String>()

        override fun onCreate(savedInstanceState: Bundle?) {
            // The AppCompat theme is applied before super.onCreate, so it is in place before the
            // base class builds the screen.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }

        override fun getContentViewID() = android.R.layout.simple_list_item_1

        override fun initView(savedInstanceState: Bundle?) {
            // Records whether the layout from getContentViewID is already inflated when initView
            // runs; the first test expects "initView:true".
            calls += "initView:" + (findViewById<TextView>(android.R.id.text1) != null)
        }

        override fun initData(savedInstanceState: Bundle?) {
            calls += "initData"
        }
    }

    open class Page : FutureSupportFragment() {
        val events = mutableListOf<String>()

        override fun getLayoutId() = android.R.layout.simple_list_item_1

        override fun lazyInit() {
            events += "lazyInit"
        }

        override fun onVisible() {
            events += "visible"
            // The event is recorded before the base onVisible runs, and any deferred refresh
            // happens inside that call, so "refresh" always follows "visible".
            super.onVisible()
        }

        override fun onInvisible() {
            events += "invisible"
        }

        override fun forceRefresh() {
            events += "refresh"
        }

    }

    /**
     * A distinct page type to push above the root, so the root goes hidden and then visible again.
     */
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
        // After destroy, the manager's current activity must no longer be this one.
        assertFalse(MyActivityManager.getInstance().currentActivity == activity)
    }

    @Test
    fun deferredRefreshRunsOnceWhenTheFragmentIsNextVisible() {
        val (_, root) = host()
        root.setForceRefresh(true)
        repeat(2) {
            val detail = Detail()
            root.start(detail)
            shadowOf(Looper.getMainLooper()).idle()
            detail.pop()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Traced: load gives lazyInit and visible. The first push gives invisible; the pop gives
        // visible and then refresh, because the flag was set. The second round gives only
        // invisible and visible, since the refresh runs once.
        assertEquals(listOf("lazyInit", "visible", "invisible", "visible", "refresh", "invisible", "visible"), root.events)
    }
}
