/*
 * One test of the notification prompt on the main screen. The NotificationManager shadow reports
 * notifications as off, and AllFutureMainActivity is then started through AppRun, whose follow()
 * runs the screens it opens. Exactly one NotificationDialogActivity must appear; clicking v_open
 * finishes it, and the last started intent carries the app-notification-settings action. A second
 * AppRun started the same way within the same day shows no prompt, and close() calls
 * AppRun.closeAll after the test.
 */
package com.brimemex.future.marble.other

import android.app.NotificationManager
import android.content.Intent
import android.view.View
import backend.Backend
import com.brimemex.future.AppRun
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainActivity
import com.brimemex.future.marble.other.notification.NotificationDialogActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * With notifications turned off, the main screen prompts to turn them on, once a day; "open"
 * leads to the system's notification settings.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationPromptTest {

    @After
    fun close() = AppRun.closeAll()

    @Test
    fun theMainScreenPromptsOnceADayToTurnOnNotifications() {
        Backend.start()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val run = AppRun()
        run.start(Intent(app, AllFutureMainActivity::class.java))
        run.follow()
        val prompt = run.activities.filterIsInstance<NotificationDialogActivity>().single()
        prompt.findViewById<View>(R.id.v_open).performClick()
        run.follow()
        assertTrue(prompt.isFinishing)
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", run.started.last().action)

        val again = AppRun()
        again.start(Intent(app, AllFutureMainActivity::class.java))
        again.follow()
        assertTrue(again.activities.none { it is NotificationDialogActivity })
    }
}
