/*
 * Shows a bottom sheet where the user picks one product variant (SKU) and a quantity before going
 * on to order editing. newInstance stores the product JSON and optional share data as fragment
 * arguments. initView parses that JSON, fills the header, builds the SKU tag list, wires the
 * quantity and confirm buttons, attaches a BottomSheetBehavior and registers on EventBus. Each SKU
 * selection goes through skuSelected, which updates prices, limit and stock, clamps buyCount and
 * sets up the share area once. The sheet closes through pop() on the close icon, back, collapse,
 * confirm or a PaymentResultAction event.
 */
package com.brimemex.future.marble.moudle.allFuture.payment

import android.graphics.Paint
import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argumentNullable
import com.brimemex.future.marble.moudle.allFuture.common.h5.ShareEventFactory
import com.brimemex.future.marble.moudle.allFuture.common.myview.HorizontalSpaceItemDecoration
import com.brimemex.future.marble.moudle.allFuture.payment.adapter.SaleSharedUserAdapter
import com.brimemex.future.marble.moudle.allFuture.payment.adapter.SkuItemAdapter
import com.brimemex.future.marble.moudle.allFuture.payment.bean.ProductResult
import com.brimemex.future.marble.moudle.allFuture.payment.bean.SkuItemWrapper
import com.brimemex.future.marble.moudle.allFuture.payment.bean.SkuStockInfo
import com.brimemex.future.marble.moudle.allFuture.payment.event.PaymentResultAction
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType
import com.brimemex.future.marble.moudle.allFuture.share.ShareAction
import com.brimemex.future.marble.moudle.allFuture.share.media.ShareMedia
import com.brimemex.future.marble.moudle.webview.model.bean.ShareByWeb

import kotlinx.android.synthetic.main.fragment_sale_item_select.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ProductSelectFragment : FutureSupportFragment() {

    companion object {
        /**
         * Sets curSkuIndex to -1, meaning no SKU is chosen yet, and buyCount to 1; the values are
         * written through the argument delegates rather than passed to a constructor.
         */
        fun newInstance(productInfo: String, shareData: ShareByWeb? = null): ProductSelectFragment {
            val fragment = ProductSelectFragment()
            fragment.productJsonInfo = productInfo
            fragment.curSkuIndex = -1
            fragment.buyCount = 1
            fragment.shareData = shareData
            return fragment
        }
    }

    private var productJsonInfo by argument<String>()
    /**
     * Index into productInfo.skuStockList of the checked SKU, or -1 while none is checked.
     */
    internal var curSkuIndex by argument<Int>()
    private var buyCount by argument<Int>()

    private var shareData by argumentNullable<ShareByWeb>()

    override fun getLayoutId(): Int = R.layout.fragment_sale_item_select


    /**
     * Stays null until initBehavior runs from initView.
     */
    var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null

    private var productInfo: ProductResult? = null

    /**
     * Null until skuSelected receives a valid position; changeBuyCount does nothing while it is
     * null.
     */
    private var selectedSku: SkuStockInfo? = null

    /**
     * skuSelected can run many times, so this flag keeps initShareArea from setting up the share
     * area more than once.
     */
    private var sharedUserInitialized = false

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // If parsing yields null, the header is left unfilled and initSkuList builds no tags.
        productInfo = JSON.parseObject(productJsonInfo, ProductResult::class.java)
        productInfo?.let {
            Glide.with(requireContext())
                    .load(it.product.pic)
                    .into(cover)
            product_name.text = it.product.name
            // Before a SKU is chosen the price shows a range; skuSelected replaces it with the
            // chosen SKU's exact price.
            tv_price.text = "￥${ProductHelper.getProductPriceRange(it)}"
            if (it.skuStockList.size > 1) {
                sku_item_count.text = ResUtils.getString(R.string.sku_items, it.skuStockList.size)
            } else {
                sku_item_count.text = ResUtils.getString(R.string.sku_items1)
            }
        }
        icon_close.setOnClickListener { pop() }

        // The mask swallows touches so they don't reach the views below
        top_mask.setOnTouchListener { _, _ ->
            true
        }
        initSkuList()

        icon_subtract.setOnClickListener {
            changeBuyCount(false)
        }
        icon_add.setOnClickListener {
            changeBuyCount(true)
        }
        // The button is enabled only by skuSelected; productInfo!! throws if parsing gave null,
        // and curSkuIndex and buyCount are passed as they stand.
        bottom_btn.setOnClickListener {
            pop()
            PaymentContainerActivity.orderEdit(_mActivity, productInfo!!, curSkuIndex, buyCount)
        }
        initBehavior()
        // Needed so onEvent receives PaymentResultAction; onDestroy undoes this registration.
        EventBus.getDefault().register(this)
    }


    private fun initBehavior() {
        // The behavior is created in code and attached through cl_parent's layout params, so
        // cl_parent must sit directly in a CoordinatorLayout, or the cast below throws
        // ClassCastException.
        bottomSheetBehavior = BottomSheetBehavior()
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior?.isHideable = true
        bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            // Dragging the sheet to collapsed dismisses the whole fragment instead of leaving a
            // collapsed sheet.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    pop()
                }
            }
        })
        var coordinatorLayoutParams: CoordinatorLayout.LayoutParams = cl_parent.layoutParams as CoordinatorLayout.LayoutParams
        coordinatorLayoutParams.behavior = bottomSheetBehavior
        // Leaves a 150dp gap above the sheet; for example, if dp2pxInOffset(150f) returns 450 on a
        // 2000px screen, the sheet is 1550px tall.
        coordinatorLayoutParams.height = ResUtils.getScreenHeight() - ResUtils.dp2pxInOffset(150f)
        cl_parent.layoutParams = coordinatorLayoutParams
    }

    private fun initSkuList() {
        productInfo?.let {
            // One wrapper per SKU, in the same order, so a tag position indexes both lists and the
            // wrapper carries the checked flag.
            val skuItemWrappers = it.skuStockList.map { SkuItemWrapper(it) }
            val adapter = SkuItemAdapter(skuItemWrappers)
            product_items.setAdapter(adapter)
            product_items.setOnTagClickListener { _, position, _ ->
                val wrapper = skuItemWrappers[position]
                // Taps on out-of-stock or already checked SKUs are ignored; returning true
                // consumes the click either way.
                if (wrapper.skuStockInfo.stock <= 0 || wrapper.checked) {
                    return@setOnTagClickListener true
                }
                wrapper.checked = true
                // The previous wrapper is unchecked before curSkuIndex moves, so at most one
                // wrapper stays checked.
                if (curSkuIndex >= 0) skuItemWrappers[curSkuIndex].checked = false
                curSkuIndex = position
                adapter.notifyDataChanged()
                skuSelected(position)
                return@setOnTagClickListener true
            }
            // A product with exactly one SKU in stock is selected automatically, which also
            // enables the confirm button without a tap.
            if (it.skuStockList?.size == 1 && it.skuStockList[0].stock > 0) {
                if (curSkuIndex >= 0) skuItemWrappers[curSkuIndex].checked = false
                curSkuIndex = 0
                skuItemWrappers[0].checked = true
                skuSelected(0)
                adapter.notifyDataChanged()
            }
        }
    }

    internal fun skuSelected(position: Int) {
        productInfo?.let {
            // An out-of-range position leaves selectedSku and the views unchanged, but
            // initShareArea below still runs.
            if (position >= 0 && position < it.skuStockList.size) {
                selectedSku = it.skuStockList[position]
                bottom_btn.setBackgroundResource(R.drawable.all_future_bg_r23_red)
                bottom_btn.isEnabled = true
                tv_price.text = "￥${StringUtils.parsePriceDouble(selectedSku!!.price)}"
                tv_origin_price.text = "￥${StringUtils.parsePriceDouble(selectedSku!!.originalPrice)}"
                tv_origin_price.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                if (selectedSku!!.perLimit > 0) {
                    amount_limit.visibility = View.VISIBLE
                    amount_limit.text = ResUtils.getString(R.string.limit_amount, selectedSku!!.perLimit)
                } else {
                    amount_limit.visibility = View.GONE
                }
                storage_count.visibility = View.VISIBLE
                storage_count.text = ResUtils.getString(R.string.storage_amount, selectedSku!!.stock)
                // Clamps by limit, then by stock: with buyCount 5, perLimit 3 and stock 2, the
                // count becomes 3 and then 2. A perLimit or stock of 0 skips its clamp.
                if (selectedSku!!.perLimit >= 1 && buyCount > selectedSku!!.perLimit) {
                    buyCount = selectedSku!!.perLimit
                    current_amount.text = buyCount.toString()
                }
                if (selectedSku!!.stock >= 1 && buyCount > selectedSku!!.stock) {
                    buyCount = selectedSku!!.stock
                    current_amount.text = buyCount.toString()
                }
            }
            initShareArea()
        }
    }

    private fun changeBuyCount(add: Boolean) {
        selectedSku?.let {
            if (add) {
                // At the limit, a toast appears and the count stays put; for example, with
                // perLimit 3 and buyCount 3, the count stays 3. The stock cap below applies after
                // either branch.
                if (it.perLimit > 0) {
                    if (buyCount >= it.perLimit)
                        AHToastUtils.showToast(ResUtils.getString(R.string.buy_limit, it.perLimit))
                    buyCount = if (buyCount >= it.perLimit) it.perLimit else buyCount + 1
                } else {
                    buyCount++
                }
                if (buyCount > it.stock) {
                    buyCount = it.stock
                }
            } else {
                // Decrementing never goes below 1.
                buyCount = if (buyCount <= 1) 1 else buyCount - 1
            }

            current_amount.text = buyCount.toString()
            // The minus icon shows its disabled image whenever the count is 1 or less.
            if (buyCount <= 1) icon_subtract.setImageResource(R.drawable.icon_minus_count_forbid)
            else icon_subtract.setImageResource(R.drawable.icon_minus_count)
        }
    }

    private fun initShareArea() {
        if (sharedUserInitialized) return
        productInfo?.let {
            // The share area is shown only when shareDiscountInfo is non-empty; otherwise it keeps
            // its layout state, and the flag below is still set.
            if (!it.product.shareDiscountInfo.isNullOrEmpty()) {
                share_area.visibility = View.VISIBLE
                tv_discount.text = ProductHelper.getShareDiscountTip(it)
                // The shared-user row is hidden when shareList is null or empty.
                if (it.shareList == null || it.shareList.isEmpty()) {
                    shared_users.visibility = View.GONE
                } else {
                    initSharedUsers()
                }
                // ProductHelper decides whether the share button gets a listener or is hidden.
                if (ProductHelper.showShareButtonOrNot(it)) {
                    btn_goto_share.setOnClickListener { doShare() }
                } else {
                    btn_goto_share.visibility = View.GONE
                }
            }
            sharedUserInitialized = true
        }
    }

    private fun initSharedUsers() {
        val adapter = SaleSharedUserAdapter(productInfo!!)
        shared_users.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        shared_users.addItemDecoration(HorizontalSpaceItemDecoration(0, 0, ResUtils.dp2pxInOffset(6f)))
        shared_users.adapter = adapter
    }


    /**
     * Does nothing when newInstance got no shareData; otherwise it shares the media as a
     * mini-program type through the WX_MINI_PROGRAM platform.
     */
    private fun doShare() {
        shareData?.let {
            it.let { ShareAction(ShareEventFactory.getShareMedia(it).apply {
                type = ShareMedia.TYPE.MINI_PROGRAM
            }).apply {
                setPlatform(PlatformType.WX_MINI_PROGRAM)
            }.share() }
        }
    }

    /**
     * Every PaymentResultAction posted to the default bus closes the sheet, whatever the event
     * holds.
     */
    @Subscribe
    fun onEvent(action: PaymentResultAction) {
        pop()
    }


    /**
     * Back is always consumed here: it pops this fragment and returns true so the host does not
     * handle it too.
     */
    override fun onBackPressedSupport(): Boolean {
        pop()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call at the end of initView.
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
