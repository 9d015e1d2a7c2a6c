/*
 * Checks that a guess dialog with too few coins leads to the coins page, where a finished task
 * pays out. The server record and the local user info are both seeded with 5 coins so that the
 * dialog and the page start from the same balance. The dialog is loaded into a host activity whose
 * controller is kept and closed after the test. The balance, the history entry and the cached user
 * info are then checked for the reward.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.gold

import android.view.View
import android.widget.TextView
import backend.Backend
import com.alibaba.fastjson.JSON
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest.HostActivity
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.common.bean.GuessOption
import com.brimemex.future.marble.moudle.allFuture.common.bean.VoteInfo
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.guess.GuessDialogFragment
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/**
 * A guess that costs more coins than the user has leads to the coins page, and on it the
 * balance and tasks, a finished task's reward taken once and written to the coin history.
 */
@RunWith(RobolectricTestRunner::class)
class GoldCoinsTest {

    /**
     * Set as soon as the host is built, so close() can end it even when an assertion fails
     * mid-test.
     */
    private var opened: ActivityController<*>? = null

    /** Its page goes: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened?.close()
    }

    @Test
    fun tooFewCoinsForAGuessLeadToTheCoinsPageWhereARewardIsTaken() {
        val backend = Backend.get()
        // The server-side user and the local user info below both hold 5 coins; if they disagreed,
        // the dialog and the coins page could show different balances.
        backend.store.put("users", JSON.parseObject("{\"id\":63,\"name\":\"小雨\",\"goldCoin\":5}"))
        AHCookieManager.getInstance().saveCookie(backend.newSession(63))
        UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = 63; coins = 5 })
        val guess = CommunityFeedItem().apply {
            id = 7005
            voteInfo = VoteInfo().apply {
                // 86,400,000 ms is one day, so the guess ends a day from now and is still open
                // while the test runs.
                endTime = TimeUtils.SDF_FULL.format(System.currentTimeMillis() + 86_400_000L)
                options = listOf(GuessOption().apply { id = 1; optionSummary = "会" })
            }
        }
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().also { opened = it }.get()
        val dialog = GuessDialogFragment.newInstance(guess, 0)
        host.loadRootFragment(android.R.id.content, dialog)
        waitUntil { dialog.view?.findViewById<TextView>(R.id.tv_balance)?.text?.contains("5") == true }
        // With a balance of 5 the dialog shows the too-few-coins label on its confirm button, and
        // the coin link is offered instead.
        assertEquals("金币不足", dialog.requireView().findViewById<TextView>(R.id.tv_confirm).text.toString())

        dialog.requireView().findViewById<View>(R.id.tv_gainCoin).performClick()
        waitUntil { host.findFragment(GoldFragment::class.java)?.view != null }
        val gold = host.findFragment(GoldFragment::class.java)!!
        val balance = gold.requireView().findViewById<TextView>(R.id.tv_gold)
        val name = gold.requireView().findViewById<TextView>(R.id.name_btn)
        // Tapping before the row reaches its selected state would not be the finished-task case
        // this test needs.
        waitUntil { name.isSelected }
        assertEquals("5", balance.text.toString())
        name.performClick()
        // 5 coins at the start plus the 20-coin reward gives 25.
        waitUntil { balance.text.toString() == "25" }
        // The reward also has to appear in the coin history with a change of exactly 20.
        waitUntil { gold.goldAdapter.data.any { it.title == "完成任务：修改昵称" && it.change == 20 } }
        // The cached user info must follow the server, not just the text on screen.
        assertEquals(25L, UserManager.getInstance().userInfoNative.coins)
        // Logging out here keeps the next test from starting with this user signed in.
        UserManager.getInstance().logout()
    }
}
