/*
 * Logs a user in, starts the app's main screen and opens the Mine tab. Tapping the account row
 * twice must store exactly one new ticket for the user on the test backend. The account centre
 * screen that follows must then be started with that ticket.
 */
package com.brimemex.future.marble.moudle.allFuture.mine

import android.view.View
import android.view.ViewGroup
import backend.Backend
import com.brimemex.future.AppRun
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainActivity
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainFragment
import com.brimemex.future.marble.other.StartTest
import com.wellevia.accountsdk.widget.AccountLoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * In the AllFuture shell: Mine → 账号中心 asks the server for one ticket (a second tap while it is
 * asked is dropped) and opens the account centre with it.
 */
@RunWith(RobolectricTestRunner::class)
class AccountCentreTest {

    @After
    fun close() = AppRun.closeAll()

    @Test
    fun theAccountRowOpensTheAccountCentreWithTheUsersTicket() {
        val backend = Backend.get()
        // Tickets below are counted for userId 1, the user this login is checked against.
        StartTest.logIn(backend)
        val run = AppRun()
        val main = run.launch() as AllFutureMainActivity
        main.findViewById<ViewGroup>(R.id.ll_tabs).getChildAt(AllFutureMainFragment.MINE).performClick()
        val row = main.findViewById<View>(R.id.layout_wanmei_account)
        // A local function, so each call queries the store again rather than reusing an earlier
        // list.
        fun tickets() = backend.store.find("wanmeiTickets") { it.getIntValue("userId") == 1 }
        val before = tickets().size
        // Both taps come before the app is let to move on, so the second lands while the first
        // ticket request is still pending. The single new ticket checked below shows it was
        // dropped.
        row.performClick()
        row.performClick()
        // The next activity started must be the account centre. A cast failure here means another
        // screen opened.
        val centre = run.follow() as AccountLoginActivity
        assertEquals(before + 1, tickets().size)
        // The newest stored ticket is the one handed over in the intent's "webTicket" extra.
        assertEquals(tickets().last().getString("ticket"), centre.intent.getStringExtra("webTicket"))
        // Logs out so later tests start logged out.
        UserManager.getInstance().logout()
    }
}
