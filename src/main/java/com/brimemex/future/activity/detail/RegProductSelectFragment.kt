/*
 * Shows a bottom-sheet panel where the user picks one SKU of a product, given as JSON, and a
 * quantity, then posts the choice to the activity-scoped DetailViewModel. newInstance stores the
 * JSON and sets curSkuIndex to -1 and buyCount to 1. initView parses the JSON, fills the header,
 * builds the SKU tag list, wires the buttons and attaches the sheet behavior. Tapping an in-stock
 * tag moves curSkuIndex and calls skuSelected, which refreshes the price, limit and stock views
 * and clamps buyCount. changeBuyCount keeps the count within 1, the per-user limit and the stock,
 * and the bottom button sends the chosen SKU's extCode with buyCount.
 */
package com.brimemex.future.activity.detail

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.baseui.view.RoundImageView
import com.bratelor.dls.marble.baseui.view.flowLayout.FlowLayout
import com.bratelor.dls.marble.baseui.view.flowLayout.TagFlowLayout
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brimemex.future.activity.R
import com.brimemex.future.activity.detail.viewmodel.DetailViewModel
import com.brimemex.future.activity.payment.adapter.SkuItemAdapter
import com.brimemex.future.activity.payment.bean.ProductResult
import com.brimemex.future.activity.payment.bean.SkuItemWrapper
import com.brimemex.future.activity.payment.bean.SkuStockInfo
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument

class RegProductSelectFragment : FutureSupportFragment() {
    private var productJsonInfo: String by argument()
    /**
     * Index into skuStockList of the checked SKU, with -1 meaning none; internal, so it can also
     * be read or set elsewhere in the module.
     */
    internal var curSkuIndex: Int by argument()
    private var buyCount: Int by argument()
    /**
     * Stays null until initBehavior creates it during initView.
     */
    var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null

    private var productInfo: ProductResult? = null

    /**
     * Stays null until skuSelected runs, and changeBuyCount does nothing while it is null.
     */
    private var selectedSku: SkuStockInfo? = null

    /**
     * Scoped to the hosting activity, so this fragment and the activity share one DetailViewModel
     * and its productSelectLiveData.
     */
    private val detailShareViewModel by lazy {
        ViewModelProvider(_mActivity as ViewModelStoreOwner)[DetailViewModel::class.java]
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_registration_item_select
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        productInfo = JSON.parseObject(productJsonInfo, ProductResult::class.java)
        productInfo?.let {
            Glide.with(requireContext())
                .load(it.product.pic)
                .into(requireView().findViewById<RoundImageView>(R.id.cover))

            requireView().findViewById<TextView>(R.id.product_name).text =
                it.product.name
            // Only the currency sign shows until skuSelected writes the amount.
            requireView().findViewById<TextView>(R.id.tv_price).text = "￥"
            // More than one SKU shows the count, e.g. 3 gives sku_items with 3; one or zero SKUs
            // use sku_items1.
            if (it.skuStockList.size > 1) {
                requireView().findViewById<TextView>(R.id.sku_item_count).text =
                    ResUtils.getString(R.string.sku_items, it.skuStockList.size)
            } else {
                requireView().findViewById<TextView>(R.id.sku_item_count).text =
                    ResUtils.getString(R.string.sku_items1)
            }
        }
        requireView().findViewById<ImageView>(R.id.icon_close).setOnClickListener {
            pop()
        }
        // Consume touches on the mask so they don't reach the views beneath it
        requireView().findViewById<View>(R.id.top_mask).setOnTouchListener { _, _ ->
            true
        }

        initSkuList()

        requireView().findViewById<ImageView>(R.id.icon_subtract).setOnClickListener {
            changeBuyCount(false)
        }
        requireView().findViewById<ImageView>(R.id.icon_add).setOnClickListener {
            changeBuyCount(true)
        }

        requireView().findViewById<TextView>(R.id.bottom_btn).setOnClickListener {
            // Reads the SKU at curSkuIndex, so it expects a SKU to have been chosen and the index
            // to be in range.
            detailShareViewModel.productSelectLiveData.value =
                Pair(productInfo!!.skuStockList[curSkuIndex].extCode, buyCount)
        }

        initBehavior()
    }

    private fun initBehavior() {
        // Built in code and attached through the layout params below, starting expanded and
        // hideable.
        bottomSheetBehavior = BottomSheetBehavior()
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior?.isHideable = true
        bottomSheetBehavior?.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Dragging the sheet down to collapsed closes the panel instead of leaving a
                // peeking sheet.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    pop()
                }
            }
        })
        val layoutParams =
            requireView().findViewById<ConstraintLayout>(R.id.cl_parent).layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.behavior = bottomSheetBehavior
        // Leaves 150dp of screen above the sheet, e.g. a 2400px screen at density 3 gives 2400 -
        // 450 = 1950px.
        layoutParams.height = (ResUtils.getScreenHeight() - ResUtils.dp2pxInOffset(150f))
        // Reassigned so the view picks up the new behavior and height.
        requireView().findViewById<ConstraintLayout>(R.id.cl_parent).layoutParams = layoutParams
    }

    private fun initSkuList() {
        productInfo?.let {
            // Wrappers carry each SKU's checked flag in the same order as skuStockList, so one
            // position indexes both lists.
            val skuStockList = it.skuStockList.map { skuStockInfo ->
                SkuItemWrapper(skuStockInfo)
            }
            val skuItemAdapter = SkuItemAdapter(skuStockList.toMutableList())
            requireView().findViewById<TagFlowLayout>(R.id.product_items)
                .adapter = skuItemAdapter
            requireView().findViewById<TagFlowLayout>(R.id.product_items).setOnTagClickListener(
                object : TagFlowLayout.OnTagClickListener {
                    override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                        val skuStockInfo = skuStockList[position]
                        // Only SKUs with positive stock that are not already checked react;
                        // tapping the checked tag does not deselect it, and returning true
                        // consumes every tap.
                        if (skuStockInfo.skuStockInfo.stock > 0 && !skuStockInfo.checked) {
                            skuStockInfo.checked = true
                            // Clears the previous check; -1 means nothing was checked.
                            if (curSkuIndex >= 0) {
                                skuStockList[curSkuIndex].checked = false
                            }
                            curSkuIndex = position
                            skuItemAdapter.notifyDataChanged()
                            skuSelected(position)
                        }
                        return true
                    }
                }
            )
            // A lone SKU is selected automatically, without the stock check: curSkuIndex becomes
            // 0, its wrapper is checked and skuSelected(0) fills the views.
            if (it.skuStockList?.size == 1) {
                if (curSkuIndex >= 0) {
                    skuStockList[curSkuIndex].checked = false
                }
                curSkuIndex = 0
                skuStockList[0].checked = true
                skuSelected(0)
                skuItemAdapter.notifyDataChanged()
            }
        }
    }

    internal fun skuSelected(position: Int) {
        // Ignores positions outside the list, including -1.
        if (productInfo != null && position in 0 until productInfo!!.skuStockList.size) {
            val skuStockInfo = productInfo!!.skuStockList[position]
            selectedSku = skuStockInfo
            requireView().findViewById<TextView>(R.id.bottom_btn)
                .setBackgroundResource(R.drawable.all_future_bg_r23_red)
            requireView().findViewById<TextView>(R.id.bottom_btn).isEnabled = true
            requireView().findViewById<TextView>(R.id.tv_price).text =
                "￥" + StringUtils.parsePriceDouble(selectedSku!!.price)
            requireView().findViewById<TextView>(R.id.tv_origin_price).text =
                "￥" + StringUtils.parsePriceDouble(selectedSku!!.originalPrice)
            // Assigning the flags strikes through the original price and replaces any other paint
            // flags.
            requireView().findViewById<TextView>(R.id.tv_origin_price).paintFlags =
                (Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG)
            // A perLimit of 0 or less means no per-user limit, so the label is hidden.
            if (selectedSku!!.perLimit > 0) {
                requireView().findViewById<TextView>(R.id.amount_limit).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.amount_limit).text =
                    ResUtils.getString(R.string.limit_amount, selectedSku!!.perLimit)
            } else {
                requireView().findViewById<TextView>(R.id.amount_limit).visibility = View.GONE
            }

            requireView().findViewById<TextView>(R.id.storage_count).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.storage_count).text =
                ResUtils.getString(R.string.storage_amount, selectedSku!!.stock)

            // Lowers buyCount when the new SKU's limit is below it: count 5 with limit 3 gives 3,
            // while count 5 with limit 5 is left as it is.
            if (selectedSku!!.perLimit in 1 until buyCount) {
                buyCount = selectedSku!!.perLimit
                requireView().findViewById<TextView>(R.id.current_amount).text =
                    buyCount.toString()
            }
        }
    }

    private fun changeBuyCount(add: Boolean) {
        // The steppers do nothing until a SKU is selected.
        if (selectedSku != null) {
            val perBuyLimitCount = selectedSku!!.perLimit
            if (add) {
                if (perBuyLimitCount > 0) {
                    // At the limit a toast shows and the count stays, e.g. limit 2: count 1
                    // becomes 2, then the next tap toasts and keeps 2.
                    if (buyCount >= perBuyLimitCount)
                        AHToastUtils.showToast(
                            ResUtils.getString(
                                R.string.buy_limit,
                                perBuyLimitCount
                            )
                        )

                    buyCount =
                        if (buyCount >= perBuyLimitCount) perBuyLimitCount else buyCount + 1
                } else {
                    buyCount += 1
                }

                // Stock caps the count after the limit, without a toast, e.g. stock 3, no limit,
                // count 3 goes to 4 and back to 3.
                if (buyCount > selectedSku!!.stock) {
                    buyCount = selectedSku!!.stock
                }
            } else {
                // The minus button never takes the count below 1.
                buyCount = if (buyCount <= 1) 1 else buyCount - 1
            }
            requireView().findViewById<TextView>(R.id.current_amount).text =
                buyCount.toString()
            // At 1 the minus icon switches to its forbidden look.
            if (buyCount <= 1) {
                requireView().findViewById<ImageView>(R.id.icon_subtract)
                    .setImageResource(R.drawable.icon_minus_count_forbid)
            } else {
                requireView().findViewById<ImageView>(R.id.icon_subtract)
                    .setImageResource(R.drawable.icon_minus_count)
            }
        }
    }

    /**
     * Back closes the panel and consumes the event.
     */
    override fun onBackPressedSupport(): Boolean {
        pop()
        return true
    }

    companion object {
        fun newInstance(productInfo: String): RegProductSelectFragment {
            val regProductSelectFragment = RegProductSelectFragment()
            regProductSelectFragment.productJsonInfo = productInfo
            // Starts with no SKU checked and a quantity of 1.
            regProductSelectFragment.curSkuIndex = -1
            regProductSelectFragment.buyCount = 1
            return regProductSelectFragment
        }
    }
}
