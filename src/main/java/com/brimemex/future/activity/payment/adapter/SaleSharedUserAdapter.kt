/*
 * Shows a row of share slots for a product, each holding a sharer's avatar or an empty
 * placeholder, plus a discount badge where that many sharers earn a discount. The slot count is
 * the number of people the best discount needs, or the number of actual sharers if that is larger.
 * The list items are all zero and unused, so only a slot's position drives binding.
 */
package com.brimemex.future.activity.payment.adapter

import android.widget.ImageView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bumptech.glide.Glide
import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.ProductHelper
import com.brimemex.future.activity.payment.bean.ProductResult
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickPosAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.util.StringUtils

class SaleSharedUserAdapter(private val productData: ProductResult) :
    BaseQuickPosAdapter<Int, BaseViewHolder>(R.layout.item_sale_shared_user, null) {
    var configMaxUserCount: Int = 0
    var sharedUserCount: Int = 0

    /**
     * Example: the best discount needs 3 people and shareList holds 1, so there are three slots;
     * with no discount, configMaxUserCount is 0 and the slot count equals the number of sharers.
     */
    init {
        val discount = ProductHelper.getBestDiscount(productData)
        configMaxUserCount = discount?.sharePersonNum ?: 0
        val usersCount = productData.shareList?.size ?: 0
        sharedUserCount = usersCount
        val count = configMaxUserCount.coerceAtLeast(productData.shareList?.size ?: 0)
        mData = mutableListOf<Int>().apply {
            repeat(count) {
                add(0)
            }
        }
    }

    override fun convert(helper: BaseViewHolder?, item: Int?, pos: Int) {
        val avatar = helper!!.getView<ImageView>(R.id.avatar)
        // Slots below sharedUserCount map to shareList by index; later slots are seats not yet
        // filled.
        if (pos < sharedUserCount) {
            Glide.with(mContext)
                .load(productData.shareList[pos].clickWeixinProfile)
                .placeholder(R.drawable.all_future_default_avatar)
                .into(avatar)
        } else {
            avatar.setImageResource(R.drawable.future_sale_share_user_empty)
        }
        // pos + 1 is the number of sharers this slot stands for, so slot 0 asks for the rate at
        // one sharer; a negative rate means no discount at that count and takes the other branch.
        val shareRate = ProductHelper.checkShareDiscount(productData, pos + 1)
        if (shareRate >= 0) {
            helper.setGone(R.id.bg_discount, true)
            helper.setGone(R.id.tv_discount, true)
            helper.setText(
                R.id.tv_discount,
                ResUtils.getString(
                    R.string.discount_desc,
                    StringUtils.convertDoubleToDiscountString(shareRate),
                ),
            )
        } else {
            helper.setGone(R.id.bg_discount, false)
            helper.setGone(R.id.tv_discount, false)
        }
    }
}
