package com.brimemex.future.activity.payment

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.baseui.view.flowLayout.TagFlowLayout
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.dialog.ConfirmDialog
import com.brimemex.future.activity.payment.bean.ProductResult
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Job 60: two tickets of an event bought through the SKU picker and the order page. The amount is
 * the SKU's price times the quantity, the tickets come off the stock, and as WeChat can't pay here the
 * order waits unpaid on its detail page, where cancelling it gives the tickets back.
 */
@RunWith(RobolectricTestRunner::class)
class ProductSelectFragmentTest {

    @Test
    fun ordersTwoTicketsThatWaitUnpaidAndCancels() {
        val backend = Backend.get()
        AHCookieManager.getInstance().saveCookie(backend.newSession(1))
        val sku = backend.store.first("skus") { it.getLongValue("id") == 71L }
        // The order page fetches its detail only while the device is online.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().get()
        val products = PaymentViewModel()
        products.getProductInfo(7002L)
        waitUntil { products.productInfoData.value != null }
        val select = ProductSelectFragment.newInstance(JSON.toJSONString(products.productInfoData.value))
        host.loadRootFragment(android.R.id.content, select)
        waitUntil { select.view?.findViewById<TagFlowLayout>(R.id.product_items)?.childCount == 1 }
        (select.requireView().findViewById<TagFlowLayout>(R.id.product_items).getChildAt(0)).performClick()
        select.requireView().findViewById<View>(R.id.icon_add).performClick()
        select.requireView().findViewById<View>(R.id.bottom_btn).performClick()

        val order = Robolectric.buildActivity(PaymentContainerActivity::class.java,
            shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        val content = order.findViewById<ViewGroup>(android.R.id.content)
        waitUntil { content.findViewById<TextView>(R.id.tv_real_price)?.text.toString() == "116.0" }
        content.findViewById<View>(R.id.tv_wechat_pay).performClick()
        waitUntil { content.findViewById<TextView>(R.id.tv_status)?.text.toString() == "待付款" }
        val stored = backend.store.first("orders") { it.getLongValue("skuId") == 71L }
        assertEquals(10, stored.getIntValue("status"))
        assertEquals(116.0, stored.getDoubleValue("payAmount"), 0.0)
        assertEquals(8, sku.getIntValue("stock"))

        content.findViewById<TextView>(R.id.tv_right2).performClick()
        val detail = order.supportFragmentManager.fragments.first { it is OrderDetailFragment }
        waitUntil { detail.parentFragmentManager.findFragmentByTag("cancel")?.view != null }
        (detail.parentFragmentManager.findFragmentByTag("cancel") as ConfirmDialog).requireView()
            .findViewById<View>(R.id.tv_right).performClick()
        waitUntil { stored.getIntValue("status") == 50 }
        assertEquals(10, sku.getIntValue("stock"))
    }
}
