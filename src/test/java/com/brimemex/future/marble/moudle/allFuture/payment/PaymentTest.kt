package com.brimemex.future.marble.moudle.allFuture.payment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import butterknife.internal.DebounceReset
import com.alibaba.fastjson.JSON
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest.HostActivity
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.payment.widget.CompleteInfoView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 50: a ticket of an activity's product ordered with the buyer's details; WeChat is not on this
 * machine, so the order is left unpaid and its detail shown. Job 51: my orders list it, and it is
 * cancelled from there.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentTest {

    @Test
    fun ordersATicketLeftUnpaidAndCancelsItFromMyOrders() {
        val backend = Backend.get()
        backend.store.put("receivers", JSON.parseObject("{\"userId\":68,\"realName\":\"周宁\",\"receivePhone\":\"13800000068\"}"))
        AHCookieManager.getInstance().saveCookie(backend.newSession(68))
        val product = PaymentViewModel()
        product.getProductInfo(101)
        waitUntil { product.productInfoData.value != null }
        val article = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        PaymentContainerActivity.orderEdit(article, product.productInfoData.value!!, 0, 1)
        val pay = Robolectric.buildActivity(PaymentContainerActivity::class.java, shadowOf(article).nextStartedActivity).setup().get()
        val form = { pay.findFragment(EditOrderFragment::class.java)?.view }
        waitUntil { form()?.findViewById<TextView>(R.id.tv_real_price)?.text?.toString() == "180.0" }
        form()!!.findViewById<CompleteInfoView>(R.id.complete_info_view).completeInfo.flatten().forEach {
            it.value = when (it.type) { "ID_CARD" -> "110101199001011234"; "PHONE" -> "13800000068"; else -> "周宁" }
        }
        form()!!.findViewById<View>(R.id.tv_wechat_pay).performClick()
        waitUntil { pay.findFragment(OrderDetailFragment::class.java) != null }
        val order = backend.store.first("orders") { it.getString("userId") == "68" }
        assertEquals(10, order.getIntValue("status"))

        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val orders = OrderFeedFragment.newInstance()
        host.loadRootFragment(android.R.id.content, orders)
        val list = { orders.view?.findViewById<RecyclerView>(R.id.rv_feed) }
        waitUntil { list()?.findViewHolderForAdapterPosition(0) != null }
        list()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_cancel).performClick()
        waitUntil { (host.supportFragmentManager.findFragmentByTag("cancel") as CommonDialogFragment?)?.view != null }
        DebounceReset.enableClicks()
        (host.supportFragmentManager.findFragmentByTag("cancel") as CommonDialogFragment).requireView()
            .findViewById<View>(R.id.btn_confirm).performClick()
        waitUntil { order.getIntValue("status") != 10 }
    }
}
