/*
 * Runs the whole app through AppRun, from an article's buy button to ordering a ticket, then back
 * to the Mine tab to cancel the order. AppRun.follow picks up each activity the previous tap
 * started. The server's orders store is checked for the order number and then the cancelled
 * status. A second case loads the product through PaymentViewModel, taps pay on EditOrderFragment
 * before its price arrives, and checks that no order is stored.
 */
package com.brimemex.future.marble.moudle.allFuture.payment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import butterknife.internal.DebounceReset
import com.bratelor.dls.marble.baseui.view.flowLayout.TagFlowLayout
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.AppRun
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest.HostActivity
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.h5.ArticleStart
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainActivity
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainFragment
import com.brimemex.future.marble.moudle.allFuture.payment.widget.CompleteInfoView
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * From the start, a new user orders a ticket of the product on an activity's article page,
 * received under the account's name and phone; WeChat is not on this machine, so the order is left unpaid
 * and its detail shown. My orders on the Mine tab list it, and it is cancelled from there.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentTest {

    /**
     * Closing all activities comes before the logout, which also clears the sign-in made during
     * the test.
     */
    @After
    fun logout() {
        AppRun.closeAll()
        UserManager.getInstance().logout()
    }

    @Test
    fun ordersATicketOnAnArticlePageAndCancelsItFromMyOrders() {
        val backend = Backend.get()
        val run = AppRun()
        run.launch()
        // The signed-in user is user 5001, as the later look-ups by userId show.
        run.logIn("wm-ticket-5001")
        val page = ArticleStart.open(run, 101)
        waitUntil { page.findViewById<View>(R.id.double_btn_area).visibility == View.VISIBLE }
        page.findViewById<View>(R.id.double_btn_area).performClick()
        val select = { page.findFragment(ProductSelectFragment::class.java)?.view }
        // The product offers two items, and the first is chosen.
        waitUntil { select()?.findViewById<TagFlowLayout>(R.id.product_items)?.childCount == 2 }
        select()!!.findViewById<TagFlowLayout>(R.id.product_items).getChildAt(0).performClick()
        select()!!.findViewById<View>(R.id.bottom_btn).performClick()
        val pay = run.follow() as PaymentContainerActivity
        val form = { pay.findFragment(EditOrderFragment::class.java)?.view }
        // The form is ready once the chosen item's real price shows as 180.0.
        waitUntil { form()?.findViewById<TextView>(R.id.tv_real_price)?.text?.toString() == "180.0" }
        assertEquals("小未  13900005001", form()!!.findViewById<TextView>(R.id.tv_name_phone).text.toString())
        // Every info field, flattened across buyers, is filled by type: an ID card number, a
        // phone, or a name for any other type.
        form()!!.findViewById<CompleteInfoView>(R.id.complete_info_view).completeInfo.flatten().forEach {
            it.value = when (it.type) { "ID_CARD" -> "110101199001011234"; "PHONE" -> "13900005001"; else -> "林小未" }
        }
        // No payment app answers the tap, so the order stays unpaid and the detail page shows 待付款.
        form()!!.findViewById<View>(R.id.tv_wechat_pay).performClick()
        val detail = { pay.findFragment(OrderDetailFragment::class.java)?.view }
        waitUntil { detail()?.findViewById<TextView>(R.id.tv_status)?.text?.toString() == "待付款" }
        assertEquals("小未  13900005001", detail()!!.findViewById<TextView>(R.id.tv_name_phone).text.toString())
        val order = backend.store.first("orders") { it.getString("userId") == "5001" }
        // The third text in the order information block, depth first, is the order number.
        assertEquals(order.getString("orderSn"), detail()!!.findViewById<View>(R.id.order_information).let { texts(it) }[2])

        // back to the main screen, then the Mine tab's orders
        detail()!!.findViewById<TopbarLayout>(R.id.top_bar).img_left.performClick()
        run.follow()!!.onBackPressed()
        val main = run.follow() as AllFutureMainActivity
        main.findViewById<ViewGroup>(R.id.ll_tabs).getChildAt(AllFutureMainFragment.MINE).performClick()
        // The click debounce is reset before the next taps, which follow closely on earlier ones.
        DebounceReset.enableClicks()
        waitUntil { main.findViewById<View>(R.id.layout_order) != null }
        main.findViewById<View>(R.id.layout_order).performClick()
        val orders = { main.findFragment(OrderFeedFragment::class.java)?.view?.findViewById<RecyclerView>(R.id.rv_feed) }
        waitUntil { orders()?.findViewHolderForAdapterPosition(0) != null }
        orders()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_cancel).performClick()
        // The cancel dialog is found in the feed fragment's parent fragment manager under the tag
        // "cancel".
        val cancel = { main.findFragment(OrderFeedFragment::class.java)!!.parentFragmentManager.findFragmentByTag("cancel") as CommonDialogFragment? }
        waitUntil { cancel()?.view != null }
        DebounceReset.enableClicks()
        cancel()!!.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        // The wait reads the status of the order fetched above on each pass, until it is no longer
        // 10.
        waitUntil { order.getIntValue("status") != 10 }
    }

    @Test
    fun aPayTapBeforeThePriceArrivesOrdersNothing() {
        val backend = Backend.get()
        AHCookieManager.getInstance().saveCookie(backend.newSession(5001))
        val products = PaymentViewModel()
        products.getProductInfo(104L)
        waitUntil { products.productInfoData.value != null }
        val host = Robolectric.buildActivity(HostActivity::class.java).setup()
        try {
            // a free ticket asks for no buyer's info; the price and the user info are on their way
            val form = EditOrderFragment.newInstance(products.productInfoData.value!!, 0, 1)
            host.get().loadRootFragment(android.R.id.content, form)
            // Running the pending transaction gives the form its view at once, so the tap comes
            // before the looper delivers the price.
            host.get().supportFragmentManager.executePendingTransactions()
            form.requireView().findViewById<View>(R.id.tv_wechat_pay).performClick()
            // Waiting for the 0.0 price lets any request from the tap finish before the store is
            // checked.
            waitUntil { form.requireView().findViewById<TextView>(R.id.tv_real_price).text.toString() == "0.0" }
            assertEquals(null, backend.store.first("orders") { it.getString("userId") == "5001" && it.getLongValue("productId") == 2L })
        } finally {
            // This host is not in an @After list, so it is closed here even when an assertion
            // fails.
            host.close()
        }
    }

    /**
     * Collects the view's texts through AppRun.texts into a new list.
     */
    private fun texts(view: View) = mutableListOf<String>().also { AppRun.texts(view, it) }
}
