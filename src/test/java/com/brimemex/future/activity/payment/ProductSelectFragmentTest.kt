/*
 * Drives the event ticket screens end to end under Robolectric against the shared Backend store.
 * Each test logs in by saving a session cookie, builds a host activity and loads a fragment, then
 * clicks views and polls with waitUntil until the page or the stored record reaches the expected
 * state. skuPicker and myOrders are the two entry helpers, and online must run before any order
 * page loads. paidOrder makes an order through the app's own order call and then rewrites its
 * stored record. Every activity controller built here goes into opened, so close can shut it after
 * the test.
 */
package com.brimemex.future.activity.payment

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.view.flowLayout.TagFlowLayout
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.dialog.ConfirmDialog
import com.brimemex.future.activity.payment.adapter.OrderAdapter
import com.brimemex.future.activity.payment.bean.GenerateOrderReq
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.payment.event.PaymentResultAction
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Tickets of an event bought through the SKU picker and the order page; as WeChat can't pay
 * here the order waits unpaid, and cancelling it gives the tickets back. A paid order (only a test
 * can pay one) shows its electronic codes in my orders and the refund it would get; one waiting for
 * its group is refunded at once.
 */
@RunWith(RobolectricTestRunner::class)
class ProductSelectFragmentTest {

    /**
     * Filled by every buildActivity call in this class; it holds only the controllers of one test,
     * since JUnit makes a new instance for each test.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** Its pages go: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened.forEach { it.close() }
    }

    /**
     * sku is looked up once per test instance and is not copied; the tests read its stock again
     * after their clicks and expect it to follow the backend's changes.
     */
    private val backend = Backend.get()
    private val sku = backend.store.first("skus") { it.getLongValue("id") == 71L }

    /** The order pages fetch their detail only while the device is online. */
    private fun online() {
        // Gives the active network the internet capability through Robolectric's shadow, so the
        // order pages see the device as online.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }

    /** The SKU picker of event 7002's product, showing its one ticket type. */
    private fun skuPicker(host: FutureSupportNavigationTest.HostActivity): ProductSelectFragment {
        // Product 7002 is fetched through the view model and handed to the picker as a JSON
        // string, because newInstance takes the product info serialized.
        val products = PaymentViewModel()
        products.getProductInfo(7002L)
        waitUntil { products.productInfoData.value != null }
        val select = ProductSelectFragment.newInstance(JSON.toJSONString(products.productInfoData.value))
        host.loadRootFragment(android.R.id.content, select)
        // The picker is ready once its tag layout holds exactly one child, the single ticket type
        // the tests click at index 0.
        waitUntil { select.view?.findViewById<TagFlowLayout>(R.id.product_items)?.childCount == 1 }
        return select
    }

    @Test
    fun ordersTwoTicketsThatWaitUnpaidAndCancels() {
        // Session for user 6005; the stock is read before any click so the asserts below can
        // compare against it.
        AHCookieManager.getInstance().saveCookie(backend.newSession(6005))
        val stock = sku.getIntValue("stock")
        online()
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().also { opened.add(it) }.get()
        val select = skuPicker(host)
        (select.requireView().findViewById<TagFlowLayout>(R.id.product_items).getChildAt(0)).performClick()
        // The first tag child is selected, then add is clicked once. The quantity starts at 1 (the
        // sold-out test shows it staying "1"), so this order is for two tickets, matching the
        // stock drop of 2 asserted below.
        select.requireView().findViewById<View>(R.id.icon_add).performClick()
        select.requireView().findViewById<View>(R.id.bottom_btn).performClick()

        // Robolectric records a started activity but does not launch it, so the order page is
        // built here from the intent the bottom button started for a result; reading
        // nextStartedActivityForResult also consumes that intent.
        val order = Robolectric.buildActivity(PaymentContainerActivity::class.java,
            shadowOf(host).nextStartedActivityForResult.intent).setup().also { opened.add(it) }.get()
        val content = order.findViewById<ViewGroup>(android.R.id.content)
        // The order page fills its price asynchronously; 116.0 is the total for the two tickets.
        waitUntil { content.findViewById<TextView>(R.id.tv_real_price)?.text.toString() == "116.0" }
        content.findViewById<View>(R.id.tv_wechat_pay).performClick()
        // WeChat payment can't complete in the test, so the page settles on the unpaid status text
        // 待付款.
        waitUntil { content.findViewById<TextView>(R.id.tv_status)?.text.toString() == "待付款" }
        // The order is found by user and status 10, the value the stored record holds while
        // unpaid. The cancel below moves it to 50, so an order already cancelled earlier in the
        // run no longer matches.
        val stored = backend.store.first("orders") { it.getString("userId") == "6005" && it.getIntValue("status") == 10 }
        assertEquals(116.0, stored.getDoubleValue("payAmount"), 0.0)
        assertEquals(stock - 2, sku.getIntValue("stock"))

        // tv_right2 opens a ConfirmDialog tagged "cancel" in the detail fragment's parent manager;
        // its view is awaited before tv_right confirms it.
        content.findViewById<TextView>(R.id.tv_right2).performClick()
        val detail = order.supportFragmentManager.fragments.first { it is OrderDetailFragment }
        waitUntil { detail.parentFragmentManager.findFragmentByTag("cancel")?.view != null }
        (detail.parentFragmentManager.findFragmentByTag("cancel") as ConfirmDialog).requireView()
            .findViewById<View>(R.id.tv_right).performClick()
        // The page shows the cancel before the test ends: a loading dialog left open would outlive it.
        waitUntil { content.findViewById<TextView>(R.id.tv_status).text.toString() == "已取消" && !LoadingHelper.isShowing() }
        // After the cancel the record holds status 50, and both tickets are back, so the stock
        // equals its value before the order.
        assertEquals(50, stored.getIntValue("status"))
        assertEquals(stock, sku.getIntValue("stock"))
    }

    /**
     * An order of tickets of SKU 71 made by the app's order call for the user, then paid as WeChat's
     * payment would leave it: only a test can.
     */
    private fun paidOrder(userId: Long, quantity: Int, status: Int): JSONObject {
        // Logs in as userId. generateOrder then creates the order through the call the app uses,
        // and its result value is the new order id that selects the stored record.
        AHCookieManager.getInstance().saveCookie(backend.newSession(userId))
        val model = PaymentViewModel()
        model.generateOrder(GenerateOrderReq().apply { productId = 71; productSkuId = 71; productQuantity = quantity })
        waitUntil { model.generateOrderResultData.value != null }
        // fluentPut changes the record returned by first and returns it, so the caller gets that
        // record with the given status, payType 2 and a payment time of now. The app sees this
        // paid state only on its next fetch.
        return backend.store.first("orders") { it.getLongValue("id") == model.generateOrderResultData.value }
            .fluentPut("status", status).fluentPut("payType", 2).fluentPut("paymentTime", System.currentTimeMillis())
    }

    /** My orders' first tab with its list showing the order. */
    private fun myOrders(order: JSONObject): Pair<OrderFeedFragment, View> {
        // Must go first: the order feed fetches only while online.
        online()
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().also { opened.add(it) }.get()
        val orders = OrderFragment.newInstance()
        host.loadRootFragment(android.R.id.content, orders)
        var row: View? = null
        lateinit var feed: OrderFeedFragment
        // The lambda gives false until the order page has a view, one child OrderFeedFragment has
        // a view, and the order's row is bound. findViewHolderForAdapterPosition returns null for
        // a row not yet laid out, so finding the position alone is not enough.
        waitUntil {
            if (orders.view == null) return@waitUntil false
            // The pager can hold several feed fragments; the first one with a view is taken.
            feed = orders.childFragmentManager.fragments.filterIsInstance<OrderFeedFragment>().firstOrNull { it.view != null }
                ?: return@waitUntil false
            val list = feed.requireView().findViewById<RecyclerView>(R.id.rv_feed)
            val position = (list.adapter as OrderAdapter).data.indexOfFirst { it.id == order.getLongValue("id") }
            row = if (position < 0) null else list.findViewHolderForAdapterPosition(position)?.itemView
            row != null
        }
        // row is not null here, since waitUntil returns only once the lambda gave true.
        return feed to row!!
    }

    @Test
    fun aPaidOrderShowsItsCodesAndItsRefund() {
        // A two-ticket order with status 20, which the feed then shows with its code and detail
        // actions.
        val order = paidOrder(6005, 2, 20)
        val (feed, row) = myOrders(order)
        // tv_right_1 opens ElectronicCodeDialog in the feed's child manager; the wait expects two
        // codes for the two tickets.
        row.findViewById<View>(R.id.tv_right_1).performClick()
        waitUntil { feed.childFragmentManager.findFragmentByTag("ElectronicCodeDialog")?.view?.findViewById<RecyclerView>(R.id.rv_code)?.adapter?.itemCount == 2 }
        val codes = feed.childFragmentManager.findFragmentByTag("ElectronicCodeDialog")!!.requireView()
        assertEquals("订单编号：" + order.getString("orderSn"), codes.findViewById<TextView>(R.id.tv_order_code).text.toString())

        // Clicking the row opens OrderDetailFragment on the host, which for this record shows the
        // status text 待使用.
        row.performClick()
        val host = feed.requireActivity() as FutureSupportNavigationTest.HostActivity
        waitUntil { host.supportFragmentManager.fragments.any { it is OrderDetailFragment && it.view?.findViewById<TextView>(R.id.tv_status)?.text.toString() == "待使用" } }
        val detail = host.supportFragmentManager.fragments.first { it is OrderDetailFragment }
        // tv_right3 opens RefundFragment, whose value ￥116.0 equals the two-ticket total seen in
        // the first test.
        detail.requireView().findViewById<View>(R.id.tv_right3).performClick()
        waitUntil { host.supportFragmentManager.fragments.any { it is RefundFragment && it.view?.findViewById<TextView>(R.id.tv_price_value)?.text.toString() == "￥116.0" } }
        // Waits for the loading dialog to close so that it does not outlive the test.
        waitUntil { !LoadingHelper.isShowing() }
    }

    @Test
    fun anOrderWaitingForItsGroupIsRefundedAtOnce() {
        // One ticket with status 11, the order waiting for its group.
        val order = paidOrder(6005, 1, 11)
        val (feed, row) = myOrders(order)
        // tv_right_2 asks for the refund through a ConfirmDialog tagged "apply_refund" in the
        // feed's parent manager.
        row.findViewById<View>(R.id.tv_right_2).performClick()
        waitUntil { feed.parentFragmentManager.findFragmentByTag("apply_refund")?.view != null }
        (feed.parentFragmentManager.findFragmentByTag("apply_refund") as ConfirmDialog).requireView()
            .findViewById<View>(R.id.tv_right).performClick()
        // No page state is awaited; the test polls the order record itself until the backend sets
        // status 25.
        waitUntil { order.getIntValue("status") == 25 }
    }

    @Test
    fun aListRefreshedAfterItsLastPageLoadsItsNewNextPage() {
        // Twenty-one orders for user 6021, each created one millisecond before the previous one,
        // so orders[0] is the newest and orders[20] the oldest.
        val orders = (0 until 21).map {
            JSONObject().fluentPut("userId", 6021).fluentPut("status", 20).fluentPut("activityTitle", "话剧 $it")
                .fluentPut("activityCoverUrl", "/images/product_2.png").fluentPut("createTime", System.currentTimeMillis() - it)
        }
        // twenty orders: one page, the last
        orders.take(20).forEach { backend.store.put("orders", it) }
        AHCookieManager.getInstance().saveCookie(backend.newSession(6021))
        val (feed, _) = myOrders(orders[0])
        // an older one makes a second page, which the list shows once refreshed as after a payment
        backend.store.put("orders", orders[20])
        // REFRESH_FEED on the default EventBus makes the feed reload, as it would after a payment.
        EventBus.getDefault().post(PaymentResultAction().apply { action = PaymentResultAction.REFRESH_FEED })
        val list = feed.requireView().findViewById<RecyclerView>(R.id.rv_feed)
        val adapter = list.adapter as OrderAdapter
        // Each poll scrolls to the last row so the list asks for its next page; the wait ends when
        // the adapter holds all 21 orders, including the one added after the first load.
        waitUntil { list.scrollToPosition(adapter.itemCount - 1); adapter.data.size == 21 }
    }

    @Test
    fun aSoldOutTicketIsNotPickedForTheBuyer() {
        AHCookieManager.getInstance().saveCookie(backend.newSession(6005))
        val stock = sku.getIntValue("stock")
        // Stock 0 holds for this case only; the finally block restores it because the store is
        // shared by later tests in the run.
        sku.put("stock", 0)
        try {
            val select = skuPicker(Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().also { opened.add(it) }.get())
            // With no stock, add leaves the quantity at "1" and the order button disabled.
            select.requireView().findViewById<View>(R.id.icon_add).performClick()
            assertFalse(select.requireView().findViewById<View>(R.id.bottom_btn).isEnabled)
            assertEquals("1", select.requireView().findViewById<TextView>(R.id.current_amount).text.toString())
        } finally {
            sku.put("stock", stock)
        }
    }
}
