/*
 * Binds one order row: cover image, merchant, title, price, SKU and quantity, a coloured status
 * label, and up to three action buttons whose text, tag, style and visibility depend on the
 * order's status. convert runs each time a row is shown, so every status branch sets the
 * visibility of all three buttons. The registration at the end sends taps on the three buttons to
 * the adapter's child-click listener.
 */
package com.brimemex.future.activity.payment.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.Constant
import com.brimemex.future.activity.payment.bean.OrderItem
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone

/**
 * layoutResId defaults to the order row layout, so callers normally pass only the list, which
 * becomes the base adapter's backing data.
 */
class OrderAdapter(layoutResId: Int = R.layout.item_order, data: MutableList<OrderItem>) :
    BaseQuickAdapter<OrderItem, BaseViewHolder>(layoutResId, data) {

    /**
     * Every access goes through ?., so a null helper makes the method do nothing, and a null item
     * matches no status branch.
     */
    override fun convert(helper: BaseViewHolder?, item: OrderItem?) {
        helper?.setText(R.id.tv_status, item?.getStatusNameByStatus())

        // Forces the cover to an 80dp square, converted to pixels for the current density,
        // whatever size the layout file declares.
        helper?.getView<ImageView>(R.id.iv_pic)?.apply {
            layoutParams?.width = ResUtils.dp2pxInSize(80f)
            layoutParams?.height = ResUtils.dp2pxInSize(80f)
            // Reassigning the same params object through the setter makes the view request a new
            // layout; changing width and height alone would not.
            layoutParams = layoutParams
        }

        val tvStatus = helper?.getView<TextView>(R.id.tv_status)
        val tvRight1 = helper?.getView<TextView>(R.id.tv_right_1)
        val tvRight2 = helper?.getView<TextView>(R.id.tv_right_2)
        val tvRight3 = helper?.getView<TextView>(R.id.tv_right_3)

        tvStatus?.text = item?.getStatusNameByStatus()
        // Fake bold thickens the status text through the paint without switching typeface.
        tvStatus?.paint?.isFakeBoldText = true
        // The tag on each button is the click action read by the click listener
        when (item?.status) {
            // Unpaid: a filled red pay button with white text and a grey-bordered cancel button;
            // the third button is hidden.
            Constant.STATUS_UNPAID -> {
                tvStatus?.setTextColor(ResUtils.getColor(R.color.primary_red))
                tvRight1?.text = "去付款"
                tvRight2?.text = "取消订单"
                tvRight1?.tag = Constant.TAG_TO_PAY
                tvRight2?.tag = Constant.TAG_CANCEL_ORDER

                tvRight1?.background =
                    ResUtils.getDrawable(R.drawable.background_red_r23)
                tvRight2?.background =
                    ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)

                tvRight1?.setTextColor(ResUtils.getColor(R.color.white))
                tvRight2?.setTextColor(ResUtils.getColor(R.color.color_666666))

                tvRight1?.visibleOrGone(true)
                tvRight2?.visibleOrGone(true)
                tvRight3?.visibleOrGone(false)
            }
            // Same two actions as STATUS_FINISHED (buy again, refund), but styled as active: red
            // status text and a red-outlined first button.
            Constant.STATUS_UNGROUP -> {
                tvStatus?.setTextColor(ResUtils.getColor(R.color.primary_red))
                tvRight1?.text = "再次购买"
                tvRight2?.text = "申请退款"
                tvRight1?.tag = Constant.TAG_BUY_AGAIN
                tvRight2?.tag = Constant.TAG_REQUEST_REFUND

                tvRight1?.background =
                    ResUtils.getDrawable(R.drawable.background_red_r23_border)
                tvRight2?.background =
                    ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)

                tvRight1?.setTextColor(ResUtils.getColor(R.color.primary_red))
                tvRight2?.setTextColor(ResUtils.getColor(R.color.color_666666))

                tvRight1?.visibleOrGone(true)
                tvRight2?.visibleOrGone(true)
                tvRight3?.visibleOrGone(false)
            }
            // The only status that shows all three buttons, tagged TAG_VIEW_CODE, TAG_BUY_AGAIN
            // and TAG_REQUEST_REFUND on buttons 1, 2 and 3.
            Constant.STATUS_UNUSED -> {
                tvStatus?.setTextColor(ResUtils.getColor(R.color.primary_red))
                tvRight1?.text = "查看电子码"
                tvRight2?.text = "再次购买"
                tvRight3?.text = "申请退款"
                tvRight1?.tag = Constant.TAG_VIEW_CODE
                tvRight2?.tag = Constant.TAG_BUY_AGAIN
                tvRight3?.tag = Constant.TAG_REQUEST_REFUND

                tvRight1?.background =
                    ResUtils.getDrawable(R.drawable.background_red_r23)
                tvRight2?.background =
                    ResUtils.getDrawable(R.drawable.background_red_r23_border)
                tvRight3?.background =
                    ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)

                tvRight1?.setTextColor(ResUtils.getColor(R.color.white))
                tvRight2?.setTextColor(ResUtils.getColor(R.color.primary_red))
                tvRight3?.setTextColor(ResUtils.getColor(R.color.color_666666))

                tvRight1?.visibleOrGone(true)
                tvRight2?.visibleOrGone(true)
                tvRight3?.visibleOrGone(true)
            }
            // Both statuses offer only the two contact actions, with neutral grey styling on both
            // buttons.
            Constant.STATUS_UNREFUND, Constant.STATUS_REFUNDED_ERROR -> {
                tvStatus?.setTextColor(ResUtils.getColor(R.color.primary_red))
                tvRight1?.text = "联系商家"
                tvRight2?.text = "联系客服"
                tvRight1?.tag = Constant.TAG_CONTACT_MALL
                tvRight2?.tag = Constant.TAG_CONTACT_SERVICE

                tvRight1?.background =
                    ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)
                tvRight2?.background =
                    ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)

                tvRight1?.setTextColor(ResUtils.getColor(R.color.color_666666))
                tvRight2?.setTextColor(ResUtils.getColor(R.color.color_666666))

                tvRight1?.visibleOrGone(true)
                tvRight2?.visibleOrGone(true)
                tvRight3?.visibleOrGone(false)
            }
            // Finished orders grey out the status label and both buttons, unlike the red-styled
            // statuses above.
            Constant.STATUS_FINISHED -> {
                tvStatus?.setTextColor(ResUtils.getColor(R.color.color_999999))
                tvRight1?.text = "再次购买"
                tvRight2?.text = "申请退款"
                tvRight1?.tag = Constant.TAG_BUY_AGAIN
                tvRight2?.tag = Constant.TAG_REQUEST_REFUND

                tvRight1?.background =
                    ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)
                tvRight2?.background =
                    ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)

                tvRight1?.setTextColor(ResUtils.getColor(R.color.color_666666))
                tvRight2?.setTextColor(ResUtils.getColor(R.color.color_666666))

                tvRight1?.visibleOrGone(true)
                tvRight2?.visibleOrGone(true)
                tvRight3?.visibleOrGone(false)
            }
            // A single repurchase button; buttons 2 and 3 are hidden, so their text and tag from
            // an earlier binding stay set but are not visible.
            Constant.STATUS_REFUNDED, Constant.STATUS_CANCELED -> {
                tvStatus?.setTextColor(ResUtils.getColor(R.color.color_999999))
                tvRight1?.text = "重新购买"
                tvRight1?.tag = Constant.TAG_REPURCHASE

                tvRight1?.background =
                    ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)

                tvRight1?.setTextColor(ResUtils.getColor(R.color.color_666666))

                tvRight1?.visibleOrGone(true)
                tvRight2?.visibleOrGone(false)
                tvRight3?.visibleOrGone(false)
            }
            else -> {
            }
        }

        // Loads the cover into the iv_pic view resized above, showing the gray colour until the
        // URL loads.
        ImageLoader.with(mContext)
            .imageView(helper?.getView(R.id.iv_pic))
            .placeHolder(R.color.gray)
            .url(item?.activityCoverUrl)
            .load()
        helper?.setText(R.id.tv_mall, item?.merchantName)
        helper?.setText(R.id.tv_title, item?.activityTitle)

        // String templates print null as the text "null", so a missing payAmount shows up
        // literally after the fixed prefix character.
        helper?.setText(R.id.tv_price, "\uffe5${item?.payAmount}")
        helper?.setText(R.id.tv_count, "${item?.skuName} × ${item?.productQuantity}")
        // The listener receives the tapped view itself, so the tag set by the status branch above
        // tells it which action was chosen.
        helper?.addOnClickListener(R.id.tv_right_1, R.id.tv_right_2, R.id.tv_right_3)
    }
}
