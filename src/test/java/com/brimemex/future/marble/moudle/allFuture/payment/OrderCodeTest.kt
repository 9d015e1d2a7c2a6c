/*
 * Tests the order feed reached from MineFragment in a HostActivity, with orders placed straight
 * into the test server's store. The first case follows a paid order's code dialog. It then opens
 * the order's detail once the device is online, and the refund dialog's call button. The second
 * case fills exactly one page, adds an older order and posts a refresh event. The list must then
 * load the new second page. myOrders() does the shared sign-in and navigation, and close() ends
 * every activity opened.
 */
package com.brimemex.future.marble.moudle.allFuture.payment

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.alibaba.fastjson.JSON
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest.HostActivity
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.mine.MineFragment
import com.brimemex.future.marble.moudle.allFuture.payment.adapter.OrderAdapter
import com.brimemex.future.marble.moudle.allFuture.payment.event.PaymentResultAction
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * From the Mine tab's orders, a paid order lists its ticket's electronic code, which opens with
 * the code and its QR picture from the server; the order's detail offers the refund, whose dialog
 * calls the service number.
 */
@RunWith(RobolectricTestRunner::class)
class OrderCodeTest {

    /**
     * These are the controllers of all hosts a test builds; close() ends each one.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** Its pages go: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened.forEach { it.close() }
    }

    /** The Mine tab of the signed-in user, its orders opened. */
    private fun myOrders(userId: Long): HostActivity {
        AHCookieManager.getInstance().saveCookie(Backend.get().newSession(userId))
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().also { opened.add(it) }.get()
        val mine = MineFragment()
        host.loadRootFragment(android.R.id.content, mine)
        waitUntil { mine.view != null }
        mine.requireView().findViewById<View>(R.id.layout_order).performClick()
        return host
    }

    @Test
    fun showsAPaidOrdersCodeAndAsksForARefund() {
        val backend = Backend.get()
        // the loading dialog an earlier test may have left on its gone window is dropped first
        runCatching { LoadingHelper.cancel() }
        val store = backend.store
        store.put("users", JSON.parseObject("{\"id\":86,\"name\":\"阿宁\"}"))
        // The order is paid (status 20) with all amounts zero, for one ticket of product 2, sku 3.
        val order = JSON.parseObject("{\"userId\":86,\"productId\":2,\"skuId\":3,\"activityId\":104,\"activityTitle\":\"年度话剧颁奖礼\"," +
                "\"activityCoverUrl\":\"/images/product_2.png\",\"skuName\":\"公益票\",\"productQuantity\":1,\"totalAmount\":0," +
                "\"deductionAmount\":0,\"payAmount\":0,\"status\":20,\"payType\":0}")
        // Both times are set to the moment the test runs.
        order["createTime"] = System.currentTimeMillis()
        order["paymentTime"] = System.currentTimeMillis()
        store.put("orders", order)
        // orderSn is set after put, from the order's id as it reads then.
        order["orderSn"] = "20260603" + order.getLongValue("id")
        // The item refers to the order by its id, numbers itself as orderSn plus "-1", has one use
        // left and carries the code text.
        store.put("orderItems", JSON.parseObject("{\"orderId\":${order.getLongValue("id")},\"orderItemNo\":\"${order.getString("orderSn")}-1\"," +
                "\"remainTimes\":1,\"qrCode\":\"5802173946\"}"))
        val host = myOrders(86)
        val orders = { host.findFragment(OrderFeedFragment::class.java) }
        // The feed's first row is looked up anew on each call, since the list may rebind it.
        val row = { orders()?.view?.findViewById<RecyclerView>(R.id.rv_feed)?.findViewHolderForAdapterPosition(0)?.itemView }
        waitUntil { row() != null }
        val codes = row()!!.findViewById<RecyclerView>(R.id.rv_code)
        waitUntil { codes.findViewHolderForAdapterPosition(0) != null }
        codes.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_view).performClick()
        // The code dialog is looked up in the feed fragment's child fragment manager by its tag.
        val code = { (orders()!!.childFragmentManager.findFragmentByTag("ElectronicCodeDialog") as ElectronicCodeDialog?)?.view }
        waitUntil { code()?.findViewById<TextView>(R.id.tv_electronic_code)?.text?.toString() == "5802173946" }
        assertEquals("可用次数 1", code()!!.findViewById<TextView>(R.id.tv_rest_count).text.toString())
        // The QR picture must have been turned into a bitmap drawable.
        assertTrue(code()!!.findViewById<ImageView>(R.id.iv_code).drawable is BitmapDrawable)
        code()!!.findViewById<View>(R.id.iv_close).performClick()

        // the device is online: the detail page loads only then
        val net = host.getSystemService(ConnectivityManager::class.java)
        // The active network is given the internet capability.
        shadowOf(net).setNetworkCapabilities(net.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        row()!!.performClick()
        val detail = { host.findFragment(OrderDetailFragment::class.java)?.view }
        waitUntil { detail()?.findViewById<TextView>(R.id.tv_left)?.text?.toString() == "退款/售后" }
        detail()!!.findViewById<View>(R.id.tv_left).performClick()
        val refund = { (host.supportFragmentManager.findFragmentByTag("refund") as RefundDialog?)?.view }
        waitUntil { refund() != null }
        // Earlier recorded activity starts are drained, so the next one read is the dial.
        while (shadowOf(host).nextStartedActivity != null) Unit
        refund()!!.findViewById<View>(R.id.btn_call).performClick()
        val call = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, call.action)
        // The dial intent carries the service number as a tel: URI.
        assertEquals("tel:12345678900", call.data.toString())
    }

    @Test
    fun aListRefreshedAfterItsLastPageLoadsItsNewNextPage() {
        val backend = Backend.get()
        backend.store.put("users", JSON.parseObject("{\"id\":87,\"name\":\"阿宁\"}"))
        // There are 21 orders, each one millisecond older than the one before, so index 0 is the
        // newest and index 20 the oldest.
        val orders = (0 until 21).map {
            JSON.parseObject("{\"userId\":87,\"status\":20,\"activityTitle\":\"话剧 $it\",\"activityCoverUrl\":\"/images/product_2.png\"}")
                .fluentPut("createTime", System.currentTimeMillis() - it)
        }
        // twenty orders: one page, the last
        orders.take(20).forEach { backend.store.put("orders", it) }
        val host = myOrders(87)
        val list = { host.findFragment(OrderFeedFragment::class.java)?.view?.findViewById<RecyclerView>(R.id.rv_feed) }
        val shown = { (list()?.adapter as OrderAdapter?)?.data?.size }
        // The first load shows all twenty.
        waitUntil { shown() == 20 }
        // an older one makes a second page, which the list shows once refreshed as after a payment
        backend.store.put("orders", orders[20])
        // The REFRESH_FEED event makes the feed reload.
        EventBus.getDefault().post(PaymentResultAction().apply { action = PaymentResultAction.REFRESH_FEED })
        // Each pass scrolls to the last row so the list asks for its next page; the wait ends at
        // 21 rows.
        waitUntil { list()!!.scrollToPosition(list()!!.adapter!!.itemCount - 1); shown() == 21 }
    }
}
