/*
 * A ConstraintLayout that inflates one order-summary layout and fills it from one of three
 * sources: a product with a chosen SKU and quantity plus a calculated amount, a registration form
 * detail, or an order detail. Each bindData overload writes the same include_content block
 * (picture, title, count line) and then shows or hides the price rows, so the overload called last
 * decides which rows are visible. The product overload also wires the plus and minus buttons,
 * which rewrite the count labels and then invoke the caller's listener. The two detail overloads
 * make the phone label open the dialer through call.
 */
package com.brimemex.future.activity.payment.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.view.SelectableRoundedImageView
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.bean.CalculateOrderAmtResult
import com.brimemex.future.activity.payment.bean.OrderDetail
import com.brimemex.future.activity.payment.bean.ProductResult
import com.brimemex.future.activity.registry.bean.FormDetail
import com.brimemex.future.marble.moudle.allFuture.common.util.inflate
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone

class OrderPriceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        // Inflates widget_order_price into this view; every findViewById in the bindData overloads
        // depends on the ids this layout provides.
        inflate(R.layout.widget_order_price, true)
    }

    /**
     * productSkuIndex indexes skuStockList, so an index outside the list makes get throw, while a
     * null productResult or list only leaves the texts reading "null" through the string
     * templates.
     */
    fun bindData(
        productResult: ProductResult?,
        productSkuIndex: Int,
        productQuantity: Int,
        calculateOrderAmtResult: CalculateOrderAmtResult?,
        minusListener: () -> Unit,
        addListener: () -> Unit
    ) {
        findViewById<View>(R.id.include_content).apply {
            // The merchant and status labels are hidden here but shown by both detail overloads,
            // so rebinding with a different overload changes them.
            findViewById<TextView>(R.id.tv_mall).visibleOrGone(false)
            findViewById<TextView>(R.id.tv_status).visibleOrGone(false)
            ImageLoader.with(context).imageView(
                findViewById<SelectableRoundedImageView>(R.id.iv_pic)
            ).placeHolder(R.color.gray).url(productResult?.product?.pic).load()
            findViewById<TextView>(R.id.tv_title).text = productResult?.product?.name
            findViewById<TextView>(R.id.tv_price).visibleOrGone(false)

            // For a SKU named "Red" and quantity 2 the count line reads "Red × 2".
            val skuStock = productResult?.skuStockList?.get(productSkuIndex)
            findViewById<TextView>(R.id.tv_count).text = "${skuStock?.name} × ${productQuantity}"

        }
        findViewById<TextView>(R.id.tv_editable_count).text = "$productQuantity"
        // Amounts are printed as they come, so a null result shows "￥null" in both price labels.
        findViewById<TextView>(R.id.tv_goods_price).text = "￥${calculateOrderAmtResult?.totalAmount}"
        findViewById<TextView>(R.id.tv_total).text = "￥${calculateOrderAmtResult?.realTotalAmount}"
        // The discount row is hidden only when deductionAmount is exactly 0.0; a null result or
        // null amount compares unequal and shows the row as "- ￥null".
        if (calculateOrderAmtResult?.deductionAmount == 0.0) {
            findViewById<Group>(R.id.cl_discount).visibleOrGone(false)
        } else {
            findViewById<Group>(R.id.cl_discount).visibleOrGone(true)
            findViewById<TextView>(R.id.tv_discount).text =
                "- ￥${calculateOrderAmtResult?.deductionAmount}"
        }
        findViewById<Group>(R.id.cl_goods_price).visibleOrGone(true)
        findViewById<View>(R.id.v_dashed_line).visibleOrGone(true)
        findViewById<Group>(R.id.cl_editable_count).visibleOrGone(true)
        findViewById<Group>(R.id.cl_way).visibleOrGone(true)

        // The minus icon turns to its forbidden state at quantity 1, matching the click handler,
        // which never lowers the count below 1.
        if (productQuantity == 1) {
            findViewById<ImageView>(R.id.iv_minus).setImageResource(R.drawable.icon_minus_count_forbid)
        } else {
            findViewById<ImageView>(R.id.iv_minus).setImageResource(R.drawable.icon_minus_count)
        }
        val skuStock = productResult?.skuStockList?.get(productSkuIndex)
        // The cap is perLimit, or stock when perLimit is 0 or missing: perLimit 0 and stock 5
        // gives 5, perLimit 3 gives 3, and with both missing the cap is 0, so the add icon shows
        // forbidden for any quantity.
        val perLimit =
            if ((skuStock?.perLimit ?: 0) == 0) skuStock?.stock ?: 0 else skuStock?.perLimit ?: 0
        if (productQuantity >= perLimit) {
            findViewById<ImageView>(R.id.iv_add).setImageResource(R.drawable.icon_add_count_forbid)
        } else {
            findViewById<ImageView>(R.id.iv_add).setImageResource(R.drawable.icon_add_count)
        }

        findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            // The handler captures productQuantity from bind time, so repeated clicks without a
            // rebind all start from the same value and the labels never show more than one above
            // the bound quantity.
            var count = productQuantity
            // The cap falls back to stock when perLimit is 0, as for the add icon. addListener is
            // invoked either way.
            val perLimit =
                if ((skuStock?.perLimit ?: 0) == 0) skuStock?.stock ?: 0 else skuStock?.perLimit ?: 0
            // At or above the cap the count stays as it is and the labels are rewritten with the
            // unchanged value.
            if (count < perLimit) {
                count ++
            }
            findViewById<View>(R.id.include_content).apply {
                findViewById<TextView>(R.id.tv_count).text =
                    "${productResult?.skuStockList?.get(productSkuIndex)?.name}" + " × " + count.toString()
            }
            findViewById<TextView>(R.id.tv_editable_count).text = "${count}"
            addListener.invoke()
        }
        findViewById<ImageView>(R.id.iv_minus).setOnClickListener {
            var count = productQuantity
            // At quantity 1 the count stays 1, yet minusListener is still invoked below.
            if (count > 1) {
                count --
            }
            findViewById<View>(R.id.include_content).apply {
                findViewById<TextView>(R.id.tv_count).text =
                    "${productResult?.skuStockList?.get(productSkuIndex)?.name}" + " × " + count.toString()
            }
            findViewById<TextView>(R.id.tv_editable_count).text = "${count}"
            minusListener.invoke()
        }
    }

    /**
     * Fills the view from a registration form: the status label becomes an organiser label with a
     * phone icon, and a click on the whole view or the merchant label is passed to the optional
     * callbacks, doing nothing when they are null.
     */
    fun bindData(data: FormDetail<out List<List<FormDetail.RegistrationContentBean>>>?, gotoMerchant: (()->Unit)? = null, gotoDetail: (()->Unit)? = null) {

        val includeLayout = findViewById<View>(R.id.include_content)

        includeLayout.findViewById<TextView>(R.id.tv_mall).visibleOrGone(true)
        includeLayout.findViewById<TextView>(R.id.tv_status).visibleOrGone(true)

        //店铺名称
        includeLayout.findViewById<TextView>(R.id.tv_mall).text = data?.merchantName

        includeLayout.findViewById<TextView>(R.id.tv_status).let { tv ->
            tv.text = "主办方"
            tv.compoundDrawablePadding = ResUtils.dp2pxInSize(5f)
            tv.setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawable(R.drawable.icon_activity_phone), null, null, null)
            findViewById<TextView>(R.id.tv_status).setOnClickListener {
                // The dialer opens only when merchantPhone is not null; otherwise the click does
                // nothing.
                data?.merchantPhone?.let { phone -> call(phone) }
            }
        }

        //点击店铺跳转
        findViewById<TextView>(R.id.tv_mall).setOnClickListener {
            gotoMerchant?.invoke()
        }

        //点击图片详情跳转
        this.setOnClickListener {
            gotoDetail?.invoke()
        }


        //活动图片
        ImageLoader.with(context).imageView(includeLayout.findViewById<SelectableRoundedImageView>(R.id.iv_pic))
                .placeHolder(R.color.gray).url(data?.linkCover).load()

        //活动标题
        includeLayout.findViewById<TextView>(R.id.tv_title).text = data?.linkName

        // The unit price label is hidden in all three overloads.
        includeLayout.findViewById<TextView>(R.id.tv_price).visibleOrGone(false)

        //活动时间+票类数量
        var gender = ""
        // Only MALE, FEMALE and SECRET add a suffix; any other or null gender leaves it empty, so
        // a start time T, gender MALE and quantity 2 give "T （男） × 2".
        when(data?.gender) {
            "MALE" -> gender += "（男）"
            "FEMALE" -> gender += "（女）"
            "SECRET" -> gender += "（男女不限）"
        }
        val content = "${data?.linkEventStartTime} $gender × ${data?.productQuantity}"
        includeLayout.findViewById<TextView>(R.id.tv_count).text = content

        findViewById<TextView>(R.id.tv_total).let {tv->
            val count: Number = data?.payAmount ?: 0
            tv.text = "￥$count"
        }

        // Every price row except the total is hidden, together with the dashed line, the quantity
        // editor and cl_way.
        findViewById<Group>(R.id.cl_discount).visibleOrGone(false)
        findViewById<Group>(R.id.cl_goods_price).visibleOrGone(false)
        findViewById<View>(R.id.v_dashed_line).visibleOrGone(false)
        findViewById<Group>(R.id.cl_editable_count).visibleOrGone(false)
        findViewById<Group>(R.id.cl_way).visibleOrGone(false)
    }

    /**
     * Fills the view from an order detail with the same merchant, phone and click wiring as the
     * form overload, but also shows the goods price and, when nonzero, the discount.
     */
    fun bindData(data: OrderDetail?, gotoMerchant: (()->Unit)? = null, gotoDetail: (()->Unit)? = null) {

        val includeLayout = findViewById<View>(R.id.include_content)

        includeLayout.findViewById<TextView>(R.id.tv_mall).visibleOrGone(true)
        includeLayout.findViewById<TextView>(R.id.tv_status).visibleOrGone(true)


        //店铺名称
        includeLayout.findViewById<TextView>(R.id.tv_mall).text = data?.merchantName

        //电话
        includeLayout.findViewById<TextView>(R.id.tv_status).let { tv ->
            tv.text = "电话"
            tv.compoundDrawablePadding = ResUtils.dp2pxInSize(5f)
            tv.setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawable(R.drawable.icon_activity_phone), null, null, null)
            findViewById<TextView>(R.id.tv_status).setOnClickListener {
                data?.merchantPhone?.let { phone -> call(phone) }
            }
        }

        //点击店铺跳转
        findViewById<TextView>(R.id.tv_mall).setOnClickListener {
            gotoMerchant?.invoke()
        }

        //点击图片详情跳转
        this.setOnClickListener {
            gotoDetail?.invoke()
        }


        //活动图片
        ImageLoader.with(context).imageView(includeLayout.findViewById<SelectableRoundedImageView>(R.id.iv_pic))
                .placeHolder(R.color.gray).url(data?.activityCoverUrl).load()

        //活动标题
        includeLayout.findViewById<TextView>(R.id.tv_title).text = data?.activityTitle

        includeLayout.findViewById<TextView>(R.id.tv_price).visibleOrGone(false)

        // For a SKU named "Red" and quantity 2 the count line reads "Red × 2"; null fields print
        // as "null".
        val content = "${data?.skuName} × ${data?.productQuantity}"
        includeLayout.findViewById<TextView>(R.id.tv_count).text = content

        //商品价格
        findViewById<TextView>(R.id.tv_goods_price).let { tv->
            val count: Number = data?.totalAmount ?: 0
            tv.text = "￥$count"
        }
        //订单总价
        findViewById<TextView>(R.id.tv_total).let {tv->
            val count: Number = data?.payAmount ?: 0
            tv.text = "￥$count"
        }
        //优惠
        if(data?.deductionAmount == 0.0) {
            findViewById<Group>(R.id.cl_discount).visibleOrGone(false)
        } else {
            findViewById<Group>(R.id.cl_discount).visibleOrGone(true)
            findViewById<TextView>(R.id.tv_discount).text =
                    "- ￥${data?.deductionAmount}"
        }


        // The goods price row stays visible while the dashed line, quantity editor and cl_way are
        // hidden, unlike the product overload, which shows all four.
        findViewById<Group>(R.id.cl_goods_price).visibleOrGone(true)
        findViewById<View>(R.id.v_dashed_line).visibleOrGone(false)
        findViewById<Group>(R.id.cl_editable_count).visibleOrGone(false)
        findViewById<Group>(R.id.cl_way).visibleOrGone(false)
    }

    /**
     * open the dialer with the specified phone number
     */
    private fun call(phone: String) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        val intent = Intent()
        intent.action = Intent.ACTION_DIAL //android.intent.action.DIAL
        intent.data = Uri.parse("tel:$phone")
        context.startActivity(intent)
    }
}
