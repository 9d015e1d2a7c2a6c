/*
 * Drives the app under Robolectric against an in-process Backend whose store each test seeds
 * before launch and reads afterwards to check what the screens sent. Each test first sets
 * Settings.homeRecommendSwipeShowTime to decide whether the swipe cards come up, signs in through
 * startAndSignIn, then follows AppRun's activities through run.top, run.follow and run.activities.
 * MainLooperWait's waitUntil and idle let queued main-thread work finish before each assertion.
 * After every test, AppRun.closeAll runs and the UserManager is logged out.
 */
package com.brimemex.future.activity.accessories

import android.view.View
import android.view.ViewGroup
import backend.Backend
import com.alibaba.fastjson.JSONObject
import com.brimemex.future.AppRun
import com.brimemex.future.activity.ActivityMainActivity
import com.brimemex.future.activity.HomeMainFragment
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.prefs.Settings
import com.brimemex.future.activity.home.ActivityHomeFragment
import com.brimemex.future.activity.im.ActivityIMFragment
import com.brimemex.future.activity.login.WanMeiLoginActivity
import com.brimemex.future.activity.profile.ActivityProfileFragment
import com.brimemex.future.marble.MainLooperWait.idle
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.moudle.allFuture.home.tuition.flingswipe.SwipeFlingAdapterView
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainActivity
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * After the events login, the day's promoted events come as swipe cards once a day (a right swipe
 * marks interest), then the events main screen, whose tabs switch; the next start finds the user still
 * logged in.
 */
@RunWith(RobolectricTestRunner::class)
class SwipeCardsTest {

    /**
     * One Backend instance shared by the seeding helper and the assertions, so what the app writes
     * can be read back from the same store.
     */
    private val backend = Backend.get()

    /**
     * Runs after each test, failed or not, so the next test's startAndSignIn starts logged out
     * rather than with the previous user.
     */
    @After
    fun logout() {
        AppRun.closeAll()
        UserManager.getInstance().logout()
    }

    /** Starts the app logged out and signs in on the login screen as a user of the server's. */
    private fun startAndSignIn(userId: Int, gender: String? = "MALE"): AppRun {
        // The id also goes into the phone number and the ticket, so each test's user is distinct:
        // 5101 gives phone 1390005101 and ticket wm-ticket-5101. A null gender is what sends the
        // login on to the gender choice.
        backend.store.put("users", JSONObject().fluentPut("id", userId).fluentPut("name", "刷卡片的人").fluentPut("avatar", "/images/user_11.png")
                .fluentPut("phone", "139000$userId").fluentPut("nationCode", "86").fluentPut("gender", gender))
        // Links the ticket string that logIn passes to this user, so the login resolves to userId.
        backend.store.put("wanmeiTickets", JSONObject().fluentPut("ticket", "wm-ticket-$userId").fluentPut("userId", userId))
        val run = AppRun()
        run.launch()
        // Must come after launch, since logIn acts on the login screen that a logged-out start
        // shows.
        run.logIn("wm-ticket-$userId")
        return run
    }

    @Test
    fun thePromotedEventsAreSwipedThroughToTheMainScreen() {
        // Zero means the cards were never shown, so the sign-in goes on to SwipeCardsActivity.
        Settings.homeRecommendSwipeShowTime = 0
        val before = System.currentTimeMillis()
        val run = startAndSignIn(5101)
        val cards = run.top as SwipeCardsActivity
        // The app stamps the time it shows the cards; any value at or after before proves it wrote
        // it during this sign-in.
        assertTrue(Settings.homeRecommendSwipeShowTime >= before)
        val page = cards.findFragment(SwipeRecommendCardsFragment::class.java).requireView()
        val adapter = page.findViewById<SwipeFlingAdapterView>(R.id.swipe_view).adapter as SwipeCardAdapter
        val ids = adapter.data.map { it.id }
        // The cards must be exactly the activities marked chosen; both sides are sorted, so card
        // order does not matter.
        assertEquals(backend.store.find("activities") { it.getBooleanValue("chosen") }.map { it.getLongValue("id") }.sorted(), ids.sorted())
        // True once an interests record pairs the event with this test's user.
        fun interested(id: Long) = backend.store.first("interests") { it.getLongValue("eventId") == id && it.getString("userId") == "5101" } != null

        // The positive button swipes the card ids[0] right; waitUntil polls the store until the
        // interest arrives.
        page.findViewById<View>(R.id.btn_positive).performClick()
        waitUntil { interested(ids[0]) }
        // Each negative click removes one card: with 3 cards, left=1 waits for a count of 1,
        // left=2 for 0, so the loop ends with the adapter empty.
        for (left in 1 until ids.size) {
            page.findViewById<View>(R.id.btn_negative).performClick()
            waitUntil { adapter.count == ids.size - left - 1 }
        }
        // Left swipes must leave no interest behind.
        assertTrue(ids.drop(1).none { interested(it) })
        // With no cards left the cards screen finishes and starts the main screen, which follow
        // moves run.top onto.
        run.follow()
        assertTrue(cards.isFinishing)
        assertTrue(run.top is ActivityMainActivity)
    }

    @Test
    fun cardsSeenTodayLeadStraightToTheMainScreenWhoseTabsSwitch() {
        // A show time a minute old marks the cards as already seen today.
        Settings.homeRecommendSwipeShowTime = System.currentTimeMillis() - 60_000
        val run = startAndSignIn(5102)
        // SwipeCardsActivity is still started but hands straight on, so it and
        // ActivityMainActivity are the last two activities.
        assertEquals(listOf(SwipeCardsActivity::class.java, ActivityMainActivity::class.java), run.activities.map { it.javaClass }.takeLast(2))
        val main = run.top as ActivityMainActivity
        val host = main.findFragment(HomeMainFragment::class.java)
        // Tabs are switched by hiding and showing child fragments; single fails unless exactly one
        // is visible.
        fun shown() = host.childFragmentManager.fragments.single { !it.isHidden }
        assertTrue(shown() is ActivityHomeFragment)
        val tabs = host.requireView().findViewById<ViewGroup>(R.id.ll_tabs)
        // idle lets the fragment transaction started by the tab click run before the check.
        tabs.getChildAt(1).performClick()
        idle()
        assertTrue(shown() is ActivityIMFragment)
        tabs.getChildAt(2).performClick()
        idle()
        assertTrue(shown() is ActivityProfileFragment)

        // the next start keeps the user logged in: the splash checks what the events login stored
        val next = AppRun()
        // No logIn here; only what the earlier sign-in stored can let the start skip the login
        // screen.
        next.launch()
        assertTrue(next.activities.any { it is AllFutureMainActivity })
        assertTrue(next.activities.none { it is WanMeiLoginActivity })
        // The restored user must be this test's user.
        assertEquals(5102L, UserManager.getInstance().userInfoNative.id)
    }

    /** From the start, a new profile chooses its gender on the login screen, then goes on as any login. */
    @Test
    fun aNewProfileChoosesItsGenderThenGoesOn() {
        Settings.homeRecommendSwipeShowTime = 0
        // With a null gender the login screen shows GenderSelectFragment instead of going on.
        val run = startAndSignIn(5103, gender = null)
        val login = run.top as WanMeiLoginActivity
        login.findFragment(GenderSelectFragment::class.java).requireView().findViewById<View>(R.id.btn_female).performClick()
        // Once the choice is made, the store holds the gender the app sent, and with a show time
        // of 0 the next screen is the cards.
        run.follow()
        assertEquals("FEMALE", backend.store.first("users") { it.getIntValue("id") == 5103 }.getString("gender"))
        assertTrue(run.top is SwipeCardsActivity)
    }
}
