/*
 * Drives the events screens end to end with AppRun against the stub backend. Each test signs user
 * 5001 in through start, then taps views, waits with waitUntil for screens to fill, and reads the
 * backend's store to check what the app sent. Helpers find the nearby feed, the newest fragment of
 * a type that has a view, a shown view by its exact text, and the form's inputs; after each tap,
 * run.follow lets any started activity open and the looper run. Some tests change backend records
 * and compare them with values read before start, and logout closes the run and signs out after
 * each test.
 */
package com.brimemex.future.activity

import android.Manifest
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.baseui.view.flowLayout.TagFlowLayout
import com.brimemex.future.AppRun
import com.brimemex.future.activity.common.adapter.EventInterestedUserAdapter
import com.brimemex.future.activity.common.adapter.FeedCardAdapter
import com.brimemex.future.activity.common.prefs.Settings
import com.brimemex.future.activity.common.dialog.ConfirmDialog
import com.brimemex.future.activity.detail.EventInterestedUsersActivity
import com.brimemex.future.activity.detail.RegProductSelectFragment
import com.brimemex.future.activity.payment.OrderDetailFragment
import com.brimemex.future.activity.payment.OrderFeedFragment
import com.brimemex.future.activity.payment.PaymentContainerActivity
import com.brimemex.future.activity.payment.ProductSelectFragment
import com.brimemex.future.activity.payment.RefundFragment
import com.brimemex.future.activity.payment.adapter.OrderAdapter
import com.brimemex.future.activity.registry.EditRegistryFragment
import com.brimemex.future.activity.registry.RegistryDetailFragment
import com.brimemex.future.activity.detail.H5DetailActivity
import com.brimemex.future.activity.home.ActivityHomeFragment
import com.brimemex.future.activity.home.HomeFeedFragment
import com.brimemex.future.activity.node.ChannelNodeActivity
import com.brimemex.future.activity.profile.ActivityProfileFragment
import com.brimemex.future.activity.profile.EditInfoFragment
import com.brimemex.future.activity.profile.EditNicknameFragment
import com.brimemex.future.activity.profile.UserHomePageFragment
import com.brimemex.future.activity.profile.UserTidingFragment
import com.brimemex.future.activity.publish.PublishFragment
import com.brimemex.future.activity.search.HomeSearchFragment
import com.brimemex.future.marble.AHcommon.SearchLayout
import com.brimemex.future.marble.moudle.allFuture.mine.other.FollowListFragment
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The events shell's jobs from the start command's login (user 5001, the day's cards seen) on the screens
 * as the start command draws them.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class EventsShellTest {

    /**
     * The stub backend's shared instance; its store is read for what the app sent and edited to
     * set up or undo state.
     */
    private val backend = Backend.get()

    @After
    fun logout() {
        // Activities close first, then the user logs out, then the location property and the
        // location manager are cleared.
        AppRun.closeAll()
        UserManager.getInstance().logout()
        System.clearProperty("amap.location")
        com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager.getInstance().onDestroy()
    }

    /** Signs in as the start command does, allowing the location asked for (a place in Beijing). */
    private fun start(): AppRun {
        Settings.homeRecommendSwipeShowTime = System.currentTimeMillis()
        // The property holds latitude, longitude and a place name, separated by commas.
        System.setProperty("amap.location", "39.9372,116.4548,工人体育场")
        val app = RuntimeEnvironment.getApplication()
        // Permissions and the GPS provider are set before launch, so the app finds location
        // already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // the device is online
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        // the account SDK's ticket is good for one login
        if (backend.store.first("wanmeiTickets") { it.getString("ticket") == "wm-ticket-5001" } == null) {
            // The ticket is added only when missing, so each test's start finds exactly one ticket
            // record for user 5001 even after earlier tests.
            backend.store.put("wanmeiTickets", JSONObject().fluentPut("ticket", "wm-ticket-5001").fluentPut("userId", 5001))
        }
        val run = AppRun()
        // Launches the app, then signs in on the login screen with the ticket, leaving the main
        // activity on top.
        run.launch()
        run.logIn("wm-ticket-5001")
        return run
    }

    /** The nearby tab's list, once it shows its cards. */
    private fun nearby(run: AppRun): RecyclerView {
        // The cast expects the main activity to be on top after login.
        val main = run.top as ActivityMainActivity
        // single requires exactly one ActivityHomeFragment among the home fragment's children.
        val home = main.findFragment(HomeMainFragment::class.java).childFragmentManager.fragments.filterIsInstance<ActivityHomeFragment>().single()
        // The tag has the form FragmentPagerAdapter gives its pages, android:switcher:<pager
        // id>:<item id>, here for the nearby item.
        val nearby = home.childFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_container}:${ActivityHomeFragment.HOME_NEARBY}") as HomeFeedFragment
        val feed = nearby.requireView().findViewById<RecyclerView>(R.id.rv_feed)
        // The list counts as loaded once the adapter has at least one card; the list view itself
        // is returned.
        waitUntil { (feed.adapter as? FeedCardAdapter)?.data?.isNotEmpty() == true }
        return feed
    }

    /**
     * Collects the shown, non-blank texts of the resting screen in view order.
     */
    private fun texts(run: AppRun) = mutableListOf<String>().also { AppRun.texts(run.top!!.window.decorView, it) }

    /** The newest fragment of the type on the resting screen, children included, once it has its view. */
    private fun all(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    /**
     * Walks the whole fragment tree depth first, parents before children, and keeps the last match
     * that has a view; found is set inside the wait's condition, so the fragment that ended the
     * wait is the one returned.
     */
    private inline fun <reified T : Fragment> shown(run: AppRun): T {
        var found: T? = null
        waitUntil { all((run.top as FragmentActivity).supportFragmentManager).filterIsInstance<T>().lastOrNull { it.view != null }.also { found = it } != null }
        return found!!
    }

    /** Taps the shown view with the text (or the clickable view that holds it). */
    private fun tap(run: AppRun, text: String) {
        // The text must match exactly and the view must be shown; the first match in depth-first
        // order wins.
        fun find(view: View): View? = if (view.isShown && view is TextView && view.text.toString() == text) view
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        var view: View? = null
        waitUntil { find(run.top!!.window.decorView).also { view = it } != null }
        // Climbs from the text view to its nearest clickable ancestor, so a label inside a
        // clickable row taps the row.
        while (!view!!.isClickable) view = view!!.parent as View
        view!!.performClick()
        run.follow()
    }

    /** Opens the event's page from its card on the nearby tab. */
    private fun openEvent(run: AppRun, id: Long): H5DetailActivity {
        val feed = nearby(run)
        // The card is found by id in the adapter's data, then scrolled to and followed so its view
        // holder is bound before the click.
        val index = (feed.adapter as FeedCardAdapter).data.indexOfFirst { it.id == id }
        feed.scrollToPosition(index)
        run.follow()
        feed.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        run.follow()
        return run.top as H5DetailActivity
    }

    /**
     * Gathers every EditText with the et_input id, in depth-first order; the sign-up test fills
     * the first with a name and the second with a phone number.
     */
    private fun inputs(view: View): List<EditText> =
        if (view is EditText && view.id == R.id.et_input) listOf(view)
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { inputs(group.getChildAt(it)) } } ?: emptyList()

    /** The events profile tab. */
    private fun profile(run: AppRun): View {
        (run.top as ActivityMainActivity).findFragment(HomeMainFragment::class.java).requireView().findViewById<ViewGroup>(R.id.ll_tabs).getChildAt(2).performClick()
        // Follows the tab switch, then waits for the profile fragment's view.
        run.follow()
        return shown<ActivityProfileFragment>(run).requireView()
    }

    /** A card's 想去 marks the event (the app goes on), whose page then shows the user among who is interested. */
    @Test
    fun wannaGoShowsTheUserAmongTheInterested() {
        // Clears any interest of user 5001 first, so the record found after the click comes from
        // this click.
        backend.store.remove("interests") { it.getString("userId") == "5001" }
        val run = start()
        val feed = nearby(run)
        val card = (feed.adapter as FeedCardAdapter).data[0]
        // the card's two-line title and tag make its left column taller than the picture
        val item = feed.findViewHolderForAdapterPosition(0)!!.itemView
        // The related text starts at or below the bottom of the location area.
        assertTrue(item.findViewById<View>(R.id.tv_related).top >= item.findViewById<View>(R.id.location_area).bottom)
        val favor = item.findViewById<View>(R.id.btn_favor)
        favor.performClick()
        run.follow()
        // The button turns selected once the request has gone through; the backend must then hold
        // an interest for this event and user.
        waitUntil { favor.isSelected }
        assertTrue(backend.store.first("interests") { it.getLongValue("eventId") == card.id && it.getString("userId") == "5001" } != null)

        feed.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        run.follow()
        val page = run.top as H5DetailActivity
        // Waits for the interested count to load; its label ends with 人想去.
        waitUntil { page.findViewById<TextView?>(R.id.tv_wanna_go)?.text?.endsWith("人想去") == true }
        page.findViewById<View>(R.id.avatar_container).performClick()
        run.follow()
        val users = (run.top as EventInterestedUsersActivity).findViewById<RecyclerView>(R.id.rv_users)
        // The interested list must include the signed-in user's name, with the backend's avatar
        // url.
        waitUntil { (users.adapter as EventInterestedUserAdapter).data.map { it.username }.contains("小未") }
        assertEquals(backend.baseUrl() + "/images/avatar.png", (users.adapter as EventInterestedUserAdapter).data.first { it.username == "小未" }.avatar)
    }

    /** An event of 2027 whose seed sets no sign-up window is open for sign-up on its page. */
    @Test
    fun anEventWithoutASignUpWindowIsOpen() {
        val page = openEvent(start(), 5003)
        // The sale button shows 报名 once the page has loaded.
        waitUntil { page.findViewById<TextView>(R.id.single_action_sale).text.toString() == "报名" }
    }

    /** An activity's card starts a group: 发起组团 opens the group's publish page, filled from the event. */
    @Test
    fun aCardStartsAGroup() {
        val run = start()
        val feed = nearby(run)
        // The card with id 2004 is scrolled into view before its large action button is read.
        val index = (feed.adapter as FeedCardAdapter).data.indexOfFirst { it.id == 2004L }
        feed.scrollToPosition(index)
        run.follow()
        val button = feed.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<TextView>(R.id.btn_action_large)
        assertEquals("发起组团", button.text.toString())
        button.performClick()
        run.follow()
        val publish = shown<PublishFragment>(run).requireView()
        // The publish form's activity and type fields are filled from event 2004.
        waitUntil { publish.findViewById<TextView>(R.id.tv_act_value).text.toString() == "朝阳公园夜骑" }
        waitUntil { publish.findViewById<TextView>(R.id.tv_type_value).text.toString() == "运动" }
    }

    /** The profile shows the user's name and the labelled counts; 关注 opens the follow list. */
    @Test
    fun profileShowsTheUserAndOpensTheFollowList() {
        val run = start()
        val profile = profile(run)
        val name = profile.findViewById<TextView>(R.id.tv_username)
        waitUntil { name.text == "小未" }
        // A nonzero width shows the name is laid out, not only set.
        assertTrue(name.isShown && name.width > 0)
        assertTrue(texts(run).containsAll(listOf("动态", "关注", "粉丝")))
        profile.findViewById<View>(R.id.ntv_attention).performClick()
        run.follow()
        val follows = shown<FollowListFragment>(run).requireView()
        // Either the empty view shown or at least one row counts as loaded, so the test passes
        // whether or not the user follows anyone.
        waitUntil { follows.findViewById<View>(R.id.no_follow).isShown || follows.findViewById<RecyclerView>(R.id.rv_follow).adapter?.itemCount ?: 0 > 0 }
    }

    /** The own page's edit button leads to the nickname, typed a character at a time and saved. */
    @Test
    fun ownPageEditsTheNickname() {
        val run = start()
        // The user record is held before the edit so its name can be checked and put back
        // afterwards.
        val user = backend.store.first("users") { it.getIntValue("id") == 5001 }
        profile(run).findViewById<View>(R.id.tv_home_page).performClick()
        run.follow()
        val edit = shown<UserHomePageFragment>(run).requireView().findViewById<View>(R.id.btn_edit)
        waitUntil { edit.isShown && edit.width > 0 }
        edit.performClick()
        run.follow()
        shown<EditInfoFragment>(run).requireView().findViewById<View>(R.id.tv_nickname_label).performClick()
        run.follow()
        val nickname = shown<EditNicknameFragment>(run).requireView()
        val input = nickname.findViewById<EditText>(R.id.et_edit)
        // Each step is followed, so the screen handles every intermediate value, empty included,
        // before the finish view is clicked.
        for (typed in listOf("", "周", "周末", "周末看")) {
            input.setText(typed)
            run.follow()
        }
        nickname.findViewById<View>(R.id.tv_finish).performClick()
        // The backend's user record takes the new name once saving is done.
        waitUntil { user.getString("name") == "周末看" }
        // Puts the seeded name back, since other tests wait for 小未 on the profile and the
        // interested list.
        user.put("name", "小未")
    }

    /** A card's publisher opens that user's page, whose dynamics list what the user did. */
    @Test
    fun anotherUsersPageListsItsDynamics() {
        val run = start()
        val feed = nearby(run)
        // The card is found by title rather than id.
        val index = (feed.adapter as FeedCardAdapter).data.indexOfFirst { it.title == "周五爵士乐现场" }
        feed.scrollToPosition(index)
        run.follow()
        // The tap goes to the username inside the card's publisher header.
        feed.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<View>(R.id.user_header).findViewById<View>(R.id.tv_username).performClick()
        run.follow()
        val page = shown<UserHomePageFragment>(run).requireView()
        waitUntil { page.findViewById<TextView>(R.id.tv_name).text == "小林" }
        // Switches the pager to its second page directly, then follows so that page's fragment is
        // created.
        page.findViewById<ViewPager>(R.id.vp_container).currentItem = 1
        run.follow()
        val dynamics = shown<UserTidingFragment>(run).requireView().findViewById<RecyclerView>(R.id.rv_feed)
        waitUntil { dynamics.adapter?.itemCount ?: 0 > 0 }
        run.follow()
    }

    /** The search bar shows the typed text beside 取消, and finds the events by title. */
    @Test
    fun searchShowsTheTextBesideCancel() {
        val run = start()
        (run.top as ActivityMainActivity).findFragment(HomeMainFragment::class.java).requireView().findViewById<View>(R.id.iv_search).performClick()
        run.follow()
        val search = shown<HomeSearchFragment>(run).requireView()
        val bar = search.findViewById<SearchLayout>(R.id.layout_search)
        // Typed text is set directly on the bar's input, then followed so the bar lays out.
        bar.editText.setText("徒步")
        run.follow()
        val cancel = bar.findViewById<View>(R.id.tv_right)
        assertTrue(bar.editText.width > 0 && cancel.width > 0)
        // Both views have width, and the input's right edge, its x on screen plus its width, is at
        // or left of the cancel view's x, so the two do not overlap.
        assertTrue(IntArray(2).also { bar.editText.getLocationOnScreen(it) }[0] + bar.editText.width <= IntArray(2).also { cancel.getLocationOnScreen(it) }[0])
        // The search results appear among the shown texts.
        waitUntil { texts(run).contains("香山秋日徒步") }
    }

    /** The event's tag on its page opens the tag's page. */
    @Test
    fun anEventsTagOpensItsPage() {
        val run = start()
        val feed = nearby(run)
        // Card 2001 is clicked without scrolling, so its view holder must already be bound.
        feed.findViewHolderForAdapterPosition((feed.adapter as FeedCardAdapter).data.indexOfFirst { it.id == 2001L })!!.itemView.performClick()
        run.follow()
        val tags = (run.top as H5DetailActivity).findViewById<RecyclerView>(R.id.rv_category)
        waitUntil { tags.isShown && tags.findViewHolderForAdapterPosition(0) != null }
        // The first tag on the event page is 剧本杀.
        assertEquals("剧本杀", tags.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.name).text)
        tags.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        run.follow()
        // The tag's page receives the tag id 71 in intent_param_1; 0 would mean the extra is
        // absent.
        assertEquals(71L, (run.top as ChannelNodeActivity).intent.getLongExtra("intent_param_1", 0))
    }

    /**
     * An activity's ticket bought through its sale bar waits unpaid; paid (as only a test can), it
     * shows in my orders with its electronic code and the refund it would get.
     */
    @Test
    fun buysATicketFoundInMyOrders() {
        // Stock of sku 72 is read before buying; the order must lower it by one.
        val sku = backend.store.first("skus") { it.getLongValue("id") == 72L }
        val stock = sku.getIntValue("stock")
        val run = start()
        val page = openEvent(run, 2002)
        waitUntil { page.findViewById<View>(R.id.double_btn_area).isShown }
        page.findViewById<View>(R.id.double_btn_area).performClick()
        run.follow()
        val select = shown<ProductSelectFragment>(run).requireView()
        assertTrue(select.findViewById<View>(R.id.share_area).isShown)
        // Picks the first product in the flow layout, then confirms with the bottom button.
        select.findViewById<TagFlowLayout>(R.id.product_items).getChildAt(0).performClick()
        select.findViewById<View>(R.id.bottom_btn).performClick()
        run.follow()
        val content = (run.top as PaymentContainerActivity).findViewById<ViewGroup>(android.R.id.content)
        // The payment screen shows the price 99.0 before the pay button is pressed.
        waitUntil { content.findViewById<TextView>(R.id.tv_real_price)?.text.toString() == "99.0" }
        content.findViewById<View>(R.id.tv_wechat_pay).performClick()
        run.follow()
        // After the pay button the status reads 待付款 and the backend holds a new order.
        waitUntil { content.findViewById<TextView>(R.id.tv_status)?.text.toString() == "待付款" }
        // The new order is found by user, product 72 and status 10.
        val order = backend.store.first("orders") { it.getString("userId") == "5001" && it.getLongValue("productId") == 72L && it.getIntValue("status") == 10 }
        assertEquals(stock - 1, sku.getIntValue("stock"))

        // Status 20, pay type 2 and a payment time of now are written straight into the stored
        // order; then the payment screen and the event page are finished and followed, so the main
        // activity is on top again.
        order.fluentPut("status", 20).fluentPut("payType", 2).fluentPut("paymentTime", System.currentTimeMillis())
        run.top!!.finish()
        page.finish()
        run.follow()
        profile(run).findViewById<View>(R.id.layout_order).performClick()
        run.follow()
        // the first tab lists every order, newest first
        lateinit var orders: OrderFeedFragment
        // Checks every OrderFeedFragment in the tree, not only the newest, and keeps the one whose
        // first row is this order.
        waitUntil { all((run.top as FragmentActivity).supportFragmentManager).filterIsInstance<OrderFeedFragment>()
            .firstOrNull { (it.view?.findViewById<RecyclerView>(R.id.rv_feed)?.adapter as? OrderAdapter)?.data?.firstOrNull()?.id == order.getLongValue("id") }
            ?.also { orders = it } != null }
        val list = orders.requireView().findViewById<RecyclerView>(R.id.rv_feed)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The row's first right button opens the electronic code dialog, which must list one code.
        row.findViewById<View>(R.id.tv_right_1).performClick()
        waitUntil { orders.childFragmentManager.findFragmentByTag("ElectronicCodeDialog")?.view?.findViewById<RecyclerView>(R.id.rv_code)?.adapter?.itemCount == 1 }
        row.performClick()
        run.follow()
        val detail = shown<OrderDetailFragment>(run).requireView()
        // The detail shows 待使用 for the order paid above.
        waitUntil { detail.findViewById<TextView>(R.id.tv_status).text.toString() == "待使用" }
        detail.findViewById<View>(R.id.tv_right3).performClick()
        run.follow()
        // The refund page offers the full price, ￥99.0.
        waitUntil { shown<RefundFragment>(run).requireView().findViewById<TextView>(R.id.tv_price_value).text.toString() == "￥99.0" }
    }

    /** A sign-up for an event with a price makes an unpaid order for WeChat to pay; cancelling it gives the ticket back. */
    @Test
    fun aPricedSignUpWaitsForItsPayment() {
        // Stock of sku 71 is read before signing up; the sign-up must lower it by one and the
        // cancel restore it.
        val sku = backend.store.first("skus") { it.getLongValue("id") == 71L }
        val stock = sku.getIntValue("stock")
        val run = start()
        openEvent(run, 7002)
        // Taps the shown view whose text is exactly 报名, or its clickable ancestor.
        tap(run, "报名")
        shown<RegProductSelectFragment>(run).requireView().findViewById<View>(R.id.bottom_btn).performClick()
        run.follow()
        val form = shown<EditRegistryFragment>(run).requireView()
        // Waits for both form inputs before filling them.
        waitUntil { inputs(form).size == 2 }
        inputs(form)[0].setText("王小明")
        inputs(form)[1].setText("13800001111")
        form.findViewById<View>(R.id.tv_submit).performClick()
        run.follow()
        val registry = shown<RegistryDetailFragment>(run)
        waitUntil { registry.requireView().findViewById<TextView>(R.id.tv_right1).text.toString() == "微信支付" }
        // The registration still in INIT for event 7002 points to its order through omsOrderId.
        val signUp = backend.store.first("registrations") { it.getString("userId") == "5001" && it.getLongValue("linkId") == 7002L && it.getString("userRegisterStatus") == "INIT" }
        val order = backend.store.first("orders") { it.getLongValue("id") == signUp.getLongValue("omsOrderId") }
        // The order is unpaid, status 10, for 58.0.
        assertEquals(listOf(10, 58.0), listOf(order.getIntValue("status"), order.getDoubleValue("payAmount")))
        assertEquals(stock - 1, sku.getIntValue("stock"))

        // The second right button asks to cancel; the confirm dialog is tagged cancelRegistry, and
        // its right button confirms.
        registry.requireView().findViewById<View>(R.id.tv_right2).performClick()
        waitUntil { registry.childFragmentManager.findFragmentByTag("cancelRegistry")?.view != null }
        (registry.childFragmentManager.findFragmentByTag("cancelRegistry") as ConfirmDialog).requireView().findViewById<View>(R.id.tv_right).performClick()
        waitUntil { signUp.getString("userRegisterStatus") == "CANCEL" }
        // After the cancel the order's status is 50 and the stock is back to the value read before
        // start.
        assertEquals(listOf(50, stock), listOf(order.getIntValue("status"), sku.getIntValue("stock")))
    }
}
