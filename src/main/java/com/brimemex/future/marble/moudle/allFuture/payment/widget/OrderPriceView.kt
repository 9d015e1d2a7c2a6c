/*
 * Renders an order's price summary card with a product cover image, title, SKU and quantity line,
 * goods total, optional discount and amount to pay. It has two modes. The OrderDetail binding
 * shows a finished order and switches off the dashed line, the editable-count group and the way
 * group. The product binding switches those parts on and wires plus and minus buttons that stay
 * within a per-SKU quantity ceiling. Each binding looks up its views anew through findViewById,
 * and nested content is reached through the include_content container.
 */
package com.brimemex.future.marble.moudle.allFuture.payment.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.bratelor.dls.marble.baseui.view.SelectableRoundedImageView
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.util.inflate
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import com.brimemex.future.marble.moudle.allFuture.payment.bean.CalculateOrderAmtResult
import com.brimemex.future.marble.moudle.allFuture.payment.bean.OrderDetail
import com.brimemex.future.marble.moudle.allFuture.payment.bean.ProductResult

class OrderPriceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Runs the inflate helper with the layout and true, so every findViewById below depends on the
     * ids that layout_order_price provides.
     */
    init {
        inflate(R.layout.layout_order_price, true)
    }

    /**
     * Read-only binding. The price text on the content row is switched off because the totals
     * appear lower in the card.
     */
    @SuppressLint("SetTextI18n")
    fun bindData(data: OrderDetail?) {
        ImageLoader.with(context)
            .imageView(findViewById<View>(R.id.include_content).findViewById<SelectableRoundedImageView>(R.id.iv_pic))
            .placeHolder(R.color.gray)
            .url(data?.activityCoverUrl)
            .load()
        findViewById<View>(R.id.include_content).findViewById<TextView>(R.id.tv_title).text = data?.activityTitle
        findViewById<View>(R.id.include_content).findViewById<TextView>(R.id.tv_price).visibleOrGone(false)
        findViewById<View>(R.id.include_content).findViewById<TextView>(R.id.tv_count).text =
            "${data?.skuName} × ${data?.productQuantity}"
        findViewById<TextView>(R.id.tv_goods_price).text = "￥${data?.totalAmount}"
        findViewById<TextView>(R.id.tv_total).text = "￥${data?.payAmount}"
        // The discount group is hidden only when deductionAmount is exactly 0.0. For any other
        // value it is shown, prefixed with a minus sign.
        if (data?.deductionAmount == 0.0) {
            findViewById<Group>(R.id.cl_discount).visibleOrGone(false)
        } else {
            findViewById<Group>(R.id.cl_discount).visibleOrGone(true)
            findViewById<TextView>(R.id.tv_discount).text = "- ￥${data?.deductionAmount}"
        }
        findViewById<View>(R.id.v_dashed_line).visibleOrGone(false)
        findViewById<Group>(R.id.cl_editable_count).visibleOrGone(false)
        findViewById<Group>(R.id.cl_way).visibleOrGone(false)
    }

    /**
     * Editable binding. productSkuIndex must be a valid index into skuStockList, because get
     * throws when it is out of range. Calling this again replaces both click listeners.
     */
    @SuppressLint("SetTextI18n")
    fun bindData(
        productResult: ProductResult?,
        productSkuIndex: Int,
        productQuantity: Int,
        calculateOrderAmtResult: CalculateOrderAmtResult?,
        minusListener: () -> Unit,
        addListener: () -> Unit
    ) {
        ImageLoader.with(context)
            .imageView(findViewById<View>(R.id.include_content).findViewById<SelectableRoundedImageView>(R.id.iv_pic))
            .placeHolder(R.color.gray)
            .url(productResult?.product?.pic)
            .load()
        findViewById<View>(R.id.include_content).findViewById<TextView>(R.id.tv_title).text =
            productResult?.product?.name
        findViewById<View>(R.id.include_content).findViewById<TextView>(R.id.tv_price).visibleOrGone(false)
        findViewById<View>(R.id.include_content).findViewById<TextView>(R.id.tv_count).text =
            "${productResult?.skuStockList?.get(productSkuIndex)?.name} × $productQuantity"
        findViewById<TextView>(R.id.tv_editable_count).text = productQuantity.toString()
        findViewById<TextView>(R.id.tv_goods_price).text = "￥${calculateOrderAmtResult?.totalAmount}"
        findViewById<TextView>(R.id.tv_total).text = "￥${calculateOrderAmtResult?.realTotalAmount}"
        if (calculateOrderAmtResult?.deductionAmount == 0.0) {
            findViewById<Group>(R.id.cl_discount).visibleOrGone(false)
        } else {
            findViewById<Group>(R.id.cl_discount).visibleOrGone(true)
            findViewById<TextView>(R.id.tv_discount).text = "- ￥${calculateOrderAmtResult?.deductionAmount}"
        }
        findViewById<View>(R.id.v_dashed_line).visibleOrGone(true)
        findViewById<Group>(R.id.cl_editable_count).visibleOrGone(true)
        findViewById<Group>(R.id.cl_way).visibleOrGone(true)
        // The minus icon switches to its forbidden drawable at the floor of 1. This matches the
        // minus click handler below, which never goes under 1.
        if (productQuantity == 1) {
            findViewById<ImageView>(R.id.iv_minus).setImageResource(R.drawable.icon_minus_count_forbid)
        } else {
            findViewById<ImageView>(R.id.iv_minus).setImageResource(R.drawable.icon_minus_count)
        }
        // A perLimit of 0 means there is no per-user limit, so stock becomes the ceiling. For
        // example, perLimit 0 with stock 5 gives 5, and perLimit 3 gives 3. A missing SKU gives 0,
        // so the add icon then shows as forbidden.
        val count = if (productResult?.skuStockList?.get(productSkuIndex)?.perLimit == 0)
            productResult?.skuStockList?.get(productSkuIndex)?.stock ?: 0
        else productResult?.skuStockList?.get(productSkuIndex)?.perLimit ?: 0
        if (productQuantity >= count) {
            findViewById<ImageView>(R.id.iv_add).setImageResource(R.drawable.icon_add_count_forbid)
        } else {
            findViewById<ImageView>(R.id.iv_add).setImageResource(R.drawable.icon_add_count)
        }
        // currentCount always starts from productQuantity as it was captured at bind time.
        // Repeated taps therefore show at most one step beyond it until the caller rebinds. With
        // quantity 2, two taps both show 3. addListener is called even when the ceiling stops the
        // increment.
        findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            var currentCount = productQuantity
            if (currentCount < count) {
                currentCount++
            }
            findViewById<View>(R.id.include_content).findViewById<TextView>(R.id.tv_count).text =
                "${productResult?.skuStockList?.get(productSkuIndex)?.name} × $currentCount"
            findViewById<TextView>(R.id.tv_editable_count).text = currentCount.toString()
            addListener()
        }
        // Mirrors the add handler. The count drops by one but never below 1, and minusListener is
        // called either way.
        findViewById<ImageView>(R.id.iv_minus).setOnClickListener {
            var currentCount = productQuantity
            if (currentCount > 1) {
                currentCount--
            }
            findViewById<View>(R.id.include_content).findViewById<TextView>(R.id.tv_count).text =
                "${productResult?.skuStockList?.get(productSkuIndex)?.name} × $currentCount"
            findViewById<TextView>(R.id.tv_editable_count).text = currentCount.toString()
            minusListener()
        }
    }
}
