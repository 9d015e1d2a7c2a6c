/*
 * Shows a bottom sheet where the user picks one SKU of a product, parsed from a JSON
 * ProductResult, sets a quantity, and goes on to order editing. initView fills the header, builds
 * the SKU tags and wires the buttons. Tapping an in-stock tag calls skuSelected, which updates
 * price, limit and stock, clamps the count and builds the share area the first time.
 * changeBuyCount acts only after a SKU is chosen. The sheet closes on collapse or hide, back
 * press, the close icon, or a PaymentResultAction event; the fragment registers with EventBus at
 * the end of initView and unregisters in onDestroy.
 */
package com.brimemex.future.activity.payment

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.baseui.view.RoundImageView
import com.bratelor.dls.marble.baseui.view.flowLayout.TagFlowLayout
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.adapter.SaleSharedUserAdapter
import com.brimemex.future.activity.payment.adapter.SkuItemAdapter
import com.brimemex.future.activity.payment.bean.ProductResult
import com.brimemex.future.activity.payment.bean.SkuItemWrapper
import com.brimemex.future.activity.payment.bean.SkuStockInfo
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argumentNullable
import com.brimemex.future.marble.moudle.allFuture.common.myview.HorizontalSpaceItemDecoration
import com.brimemex.future.marble.moudle.allFuture.payment.event.PaymentResultAction
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ProductSelectFragment : FutureSupportFragment() {

    /**
     * Raw product JSON that initView parses into productInfo.
     */
    private var productJsonInfo: String? by argumentNullable()

    // 是否已经选中一个型号
    private var selectedSku: SkuStockInfo? = null

    // 当前用户选中的型号索引
    internal var curSkuIndex: Int by argument()

    // 当前用户选中的购物数量
    private var buyCount: Int by argument()

    /**
     * Every view update below runs inside productInfo?.apply, so when this is null those views are
     * left as the layout defines them.
     */
    private var productInfo: ProductResult? = null

    /**
     * A plain field rather than an argument, so only the instance built by newInstance holds it;
     * when it is null, doShare does nothing.
     */
    private var sharer: ProductSharer? = null

    /**
     * Makes initShareArea build the share section once, although skuSelected calls it on every
     * selection.
     */
    private var sharedUserInitialized: Boolean = false

    /**
     * Created in initBehavior and attached to cl_parent; its callback pops this fragment.
     */
    var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null

    companion object {
        /**
         * Starts with no SKU chosen (index -1) and a quantity of 1.
         */
        fun newInstance(productInfo: String, sharer: ProductSharer? = null) =
            ProductSelectFragment().apply {
                productJsonInfo = productInfo
                curSkuIndex = -1
                buyCount = 1
                this.sharer = sharer
            }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_activity_sale_item_select
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        productInfo = JSON.parseObject(productJsonInfo, ProductResult::class.java)
        productInfo?.apply {
            Glide.with(requireContext()).load(product.pic)
                .into(requireView().findViewById<RoundImageView>(R.id.cover))
            requireView().findViewById<TextView>(R.id.product_name).text = product.name
            requireView().findViewById<TextView>(R.id.tv_price).text =
                "￥${ProductHelper.getProductPriceRange(this)}"
            // With several SKUs the text carries the count, e.g. 3 SKUs formats sku_items with 3;
            // one or zero SKUs use sku_items1.
            if (skuStockList.size > 1) {
                requireView().findViewById<TextView>(R.id.sku_item_count).text =
                    ResUtils.getString(R.string.sku_items, skuStockList.size)
            } else {
                requireView().findViewById<TextView>(R.id.sku_item_count).text =
                    ResUtils.getString(
                        R.string.sku_items1
                    )
            }

        }

        requireView().findViewById<ImageView>(R.id.icon_close).setOnClickListener {
            pop()
        }

        // Consumes every touch on the mask so it doesn't reach the views beneath.
        requireView().findViewById<View>(R.id.top_mask).setOnTouchListener { v, event ->
            return@setOnTouchListener true
        }

        initSkuList()

        // 减少商品
        requireView().findViewById<ImageView>(R.id.icon_subtract).setOnClickListener {
            changeBuyCount(false)
        }

        // 增加商品
        requireView().findViewById<ImageView>(R.id.icon_add).setOnClickListener {
            changeBuyCount(true)
        }

        // skuSelected is what enables this button; productInfo!! throws if the JSON gave no
        // object.
        requireView().findViewById<TextView>(R.id.bottom_btn).setOnClickListener {
            pop()
            // Popping first removes the sheet before the order-edit screen is opened with the
            // chosen index and count.
            PaymentContainerActivity.orderEdit(_mActivity, productInfo!!, curSkuIndex, buyCount)
        }

        // The layout must already exist, since initBehavior reads cl_parent's layout params.
        initBehavior()
        EventBus.getDefault().register(this)
    }

    private fun initBehavior() {
        bottomSheetBehavior = BottomSheetBehavior()
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior?.isHideable = true
        bottomSheetBehavior?.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Collapsing or hiding dismisses the fragment, so the sheet never rests collapsed.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                    pop()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })
        val p = requireView().findViewById<ConstraintLayout>(R.id.cl_parent).layoutParams
                as CoordinatorLayout.LayoutParams
        p.behavior = bottomSheetBehavior
        // Sheet height is the screen height less the pixel value dp2pxInOffset returns for 150.
        p.height = ResUtils.getScreenHeight() - ResUtils.dp2pxInOffset( 150F)
        requireView().findViewById<ConstraintLayout>(R.id.cl_parent).layoutParams = p
    }

    // 初始化可选的商品规格
    private fun initSkuList() {
        productInfo?.apply {
            // Each SKU gets a wrapper with a checked flag; the adapter and the click listener
            // share this list, so changing checked and calling notifyDataChanged redraws the tags.
            val data = skuStockList.map {
                SkuItemWrapper(it)
            }.toMutableList()
            val adapter = SkuItemAdapter(data)
            requireView().findViewById<TagFlowLayout>(R.id.product_items).adapter = adapter
            requireView().findViewById<TagFlowLayout>(R.id.product_items).setOnTagClickListener { view, position, parent ->
                if (data[position].skuStockInfo.stock > 0 && !data[position].checked) {
                    data[position].checked = true
                    // 取消上一个已选中项
                    if (curSkuIndex >= 0) {
                        data[curSkuIndex].checked = false
                    }

                    curSkuIndex = position
                    adapter.notifyDataChanged()
                    skuSelected(position)
                }
                return@setOnTagClickListener true
            }

            // 只有一个型号时，默认选中第一个
            if (skuStockList != null && skuStockList.size == 1 && skuStockList[0].stock > 0) {
                if (curSkuIndex >= 0) {
                    data[curSkuIndex].checked = false
                }

                curSkuIndex = 0
                data[0].checked = true
                skuSelected(0)
                adapter.notifyDataChanged()
            }
        }
    }

    /**
     * 商品型号已被选中，更新底部按钮、价格、库存等信息
     */
    internal fun skuSelected(index: Int) {
        productInfo?.apply {
            // An index out of range, such as -1, skips the SKU views but still reaches
            // initShareArea.
            if (index >= 0 && index < skuStockList.size) {
                selectedSku = skuStockList[index]
                // 变红显示
                requireView().findViewById<TextView>(R.id.bottom_btn).setBackgroundResource(R.drawable.all_future_bg_r23_red)
                requireView().findViewById<TextView>(R.id.bottom_btn).isEnabled = true
                requireView().findViewById<TextView>(R.id.tv_price).text =
                    "￥${StringUtils.parsePriceDouble(selectedSku!!.price)}"
                requireView().findViewById<TextView>(R.id.tv_origin_price).text =
                    "￥${StringUtils.parsePriceDouble(selectedSku!!.originalPrice)}"
                // The original price is shown struck through next to the selling price.
                requireView().findViewById<TextView>(R.id.tv_origin_price).paintFlags =
                    Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG

                // A perLimit of zero or less means no per-user limit, so the limit text is hidden.
                if (selectedSku!!.perLimit > 0) {
                    requireView().findViewById<TextView>(R.id.amount_limit).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.amount_limit).text = ResUtils.getString(
                        R.string.limit_amount,
                        selectedSku!!.perLimit
                    )
                } else {
                    requireView().findViewById<TextView>(R.id.amount_limit).visibility = View.GONE
                }

                requireView().findViewById<TextView>(R.id.storage_count).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.storage_count).text = ResUtils.getString(
                    R.string.storage_amount,
                    selectedSku!!.stock
                )

                // 已选数量超过该型号的限购数量时，降为限购数量
                if (selectedSku!!.perLimit in 1 until buyCount) {
                    buyCount = selectedSku!!.perLimit
                    requireView().findViewById<TextView>(R.id.current_amount).text =
                        buyCount.toString()
                }
                // Stock is checked after the limit, so the smaller cap wins: limit 4, stock 3 and
                // count 6 go 6 to 4 to 3.
                if (selectedSku!!.stock in 1 until buyCount) {
                    buyCount = selectedSku!!.stock
                    requireView().findViewById<TextView>(R.id.current_amount).text =
                        buyCount.toString()
                }
            }
            initShareArea()
        }
    }

    private fun changeBuyCount(increase: Boolean) {
        // Before any SKU is selected, both count buttons do nothing.
        if (selectedSku != null) {
            if (increase) {
                if (selectedSku!!.perLimit > 0) {
                    // At the limit a toast tells the user, and the count stays at perLimit.
                    if (buyCount >= selectedSku!!.perLimit) {
                        AHToastUtils.showToast(
                            ResUtils.getString(
                                R.string.buy_limit,
                                selectedSku!!.perLimit
                            )
                        )
                    }
                    buyCount = if (buyCount >= selectedSku!!.perLimit) {
                        selectedSku!!.perLimit
                    } else buyCount + 1
                } else {
                    buyCount += 1
                }
                // Stock caps the result after the limit step, e.g. no limit, stock 2 and count 2
                // go to 3 and back to 2.
                if (buyCount > selectedSku!!.stock) buyCount = selectedSku!!.stock
            } else {
                // Decreasing never goes below 1.
                buyCount = if (buyCount <= 1) 1 else buyCount - 1
            }

            requireView().findViewById<TextView>(R.id.current_amount).text = buyCount.toString()

            // The minus icon shows the disabled look once the count is at 1 or below.
            if (buyCount <= 1) {
                requireView().findViewById<ImageView>(R.id.icon_subtract).setImageResource(R.drawable.icon_minus_count_forbid)
            } else {
                requireView().findViewById<ImageView>(R.id.icon_subtract).setImageResource(R.drawable.icon_minus_count)
            }
        }
    }


    private fun initShareArea() {
        if (sharedUserInitialized) return
        productInfo?.apply {
            // The whole share section depends on shareDiscountInfo; without it the area keeps the
            // layout's visibility, yet the flag is still set.
            if (!product.shareDiscountInfo.isNullOrEmpty()) {
                requireView().findViewById<ConstraintLayout>(R.id.share_area).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_discount).text =
                    ProductHelper.getShareDiscountTip(this)
                // With no sharers the user list is hidden and its adapter is never built.
                if (shareList.isNullOrEmpty()) {
                    requireView().findViewById<RecyclerView>(R.id.shared_users).visibility = View.GONE
                } else {
                    initSharedUsers()
                }

                if (ProductHelper.showShareButtonOrNot(this)) {
                    requireView().findViewById<TextView>(R.id.btn_goto_share).setOnClickListener {
                        doShare()
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.btn_goto_share).visibility = View.GONE
                }
            }
            sharedUserInitialized = true
        }
    }

    private fun initSharedUsers() {
        // Called only from inside initShareArea's productInfo?.apply, so productInfo is not null
        // here.
        val adapter = SaleSharedUserAdapter(productInfo!!)
        requireView().findViewById<RecyclerView>(R.id.shared_users).layoutManager =
            LinearLayoutManager(
                requireContext(), RecyclerView.HORIZONTAL, false
            )
        // Each call adds one more decoration; the once-only flag in initShareArea keeps this to a
        // single call.
        requireView().findViewById<RecyclerView>(R.id.shared_users).addItemDecoration(
            HorizontalSpaceItemDecoration(
                0,
                0,
                ResUtils.dp2pxInOffset(6f)
            )
        )
        requireView().findViewById<RecyclerView>(R.id.shared_users).adapter = adapter
    }

    private fun doShare() {
        // Sharing is handed to whoever passed the sharer to newInstance.
        sharer?.shareProduct()
    }

    /**
     * Back press dismisses this sheet and reports the event as handled.
     */
    override fun onBackPressedSupport(): Boolean {
        pop()
        return true
    }

    @Subscribe
    fun onEvent(action: PaymentResultAction) {
        pop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call at the end of initView.
        EventBus.getDefault().unregister(this)
    }
}
