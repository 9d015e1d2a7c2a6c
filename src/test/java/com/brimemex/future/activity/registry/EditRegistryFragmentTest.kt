/*
 * Fills in and sends the sign-up form for event 7001 against the in-memory Backend, then cancels
 * the sign-up and tries again with too many people. The form's fields come from the server, so
 * inputs walks the view tree to find them after each form has loaded. The event record is read
 * once from the store and checked live, as its registeredOnlineOfSecret count rises and falls.
 * Dialogs are found by tag in the detail fragment's child manager, and the full-event message is
 * read from the latest toast's custom view.
 */
package com.brimemex.future.activity.registry

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.dialog.ConfirmDialog
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/**
 * Signing up for an event on its server-defined form. The form can't be sent while a
 * required field is empty; a sign-up takes one of the event's two places and shows on its detail
 * page, cancelling it gives the place back, and three people can't sign up for the two places.
 */
@RunWith(RobolectricTestRunner::class)
class EditRegistryFragmentTest {

    private val opened = mutableListOf<ActivityController<*>>()

    /** Its pages go: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened.forEach { it.close() }
    }

    /**
     * Depth-first in view order, so index 0 is the first field (name) and index 1 the second
     * (phone); a view that is neither a matching EditText nor a group adds nothing.
     */
    private fun inputs(view: View): List<EditText> =
        if (view is EditText && view.id == R.id.et_input) listOf(view)
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { inputs(group.getChildAt(it)) } } ?: emptyList()

    @Test
    fun signsUpWithinTheEventsPlacesAndCancels() {
        val backend = Backend.get()
        AHCookieManager.getInstance().saveCookie(backend.newSession(1))
        // Kept for the whole test; the count checks read this record as the app's requests change
        // it.
        val event = backend.store.first("activities") { it.getLongValue("id") == 7001L }
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().also { opened.add(it) }.get()
        val edit = EditRegistryFragment.newInstance(1L, null, 7001L, 1)
        host.loadRootFragment(android.R.id.content, edit)
        // The fields are built from the server's form, so the test waits until both have been
        // added.
        waitUntil { edit.view?.let { inputs(it).size } == 2 }
        val submit = edit.requireView().findViewById<TextView>(R.id.tv_submit)
        assertFalse(submit.isEnabled)
        inputs(edit.requireView())[0].setText("王小明")
        inputs(edit.requireView())[1].setText("13800001111")
        // Polled rather than asserted, so it still passes if enabling the button is posted after
        // the text changes.
        waitUntil { submit.isEnabled }
        submit.performClick()

        waitUntil { host.supportFragmentManager.fragments.any { it is RegistryDetailFragment && it.view != null } }
        val detail = host.supportFragmentManager.fragments.first { it is RegistryDetailFragment }
        val signUp = backend.store.first("registrations") { it.getLongValue("linkId") == 7001L }
        assertEquals("WAIT_USE", signUp.getString("userRegisterStatus"))
        // One sign-up takes one of the two places.
        assertEquals(1, event.getIntValue("registeredOnlineOfSecret"))
        val cancel = detail.requireView().findViewById<TextView>(R.id.tv_right1)
        // The cancel label appears once the detail has loaded; clicking before that could hit
        // another action.
        waitUntil { cancel.text.toString() == "取消报名" }
        cancel.performClick()
        waitUntil { detail.childFragmentManager.findFragmentByTag("cancelRegistry")?.view != null }
        (detail.childFragmentManager.findFragmentByTag("cancelRegistry") as ConfirmDialog).requireView()
            .findViewById<View>(R.id.tv_right).performClick()
        waitUntil { signUp.getString("userRegisterStatus") == "CANCEL" }
        // Cancelling gives the place back, so the count returns to 0.
        assertEquals(0, event.getIntValue("registeredOnlineOfSecret"))

        val again = EditRegistryFragment.newInstance(1L, null, 7001L, 1)
        // host.start pushes a second form on top of the detail page.
        host.start(again)
        waitUntil { again.view?.let { inputs(it).size } == 2 }
        again.requireView().findViewById<View>(R.id.fl_add).performClick()
        again.requireView().findViewById<View>(R.id.fl_add).performClick()
        // Each click adds one more person's two fields: 2 + 2 × 2 = 6 inputs, three people for two
        // places.
        waitUntil { inputs(again.requireView()).size == 6 }
        // Even indices get names and odd ones phones, e.g. i = 1 gives "13800000001" and i = 5
        // gives "13800000005".
        inputs(again.requireView()).forEachIndexed { i, input -> input.setText(if (i % 2 == 0) "同行$i" else "1380000000$i") }
        again.requireView().findViewById<TextView>(R.id.tv_submit).performClick()
        // The app's toast uses a custom view, so its text is read from tv_toast.
        waitUntil { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text.toString() == "报名人数已满" }
        // The refused sign-up takes no place.
        assertEquals(0, event.getIntValue("registeredOnlineOfSecret"))
    }
}
