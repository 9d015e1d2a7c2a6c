/*
 * Draws a row of share slots for a product: filled slots show sharers' avatars, empty slots show a
 * blank avatar. The slot count and the sharer count are fixed once in `init` from the product
 * data. The list items are only placeholders, because binding uses the slot position.
 */
package com.brimemex.future.marble.moudle.allFuture.payment.adapter

import android.widget.ImageView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bumptech.glide.Glide
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickPosAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.util.StringUtils.convertDoubleToDiscountString
import com.brimemex.future.marble.moudle.allFuture.payment.ProductHelper
import com.brimemex.future.marble.moudle.allFuture.payment.bean.ProductResult

class SaleSharedUserAdapter(private val productData: ProductResult) :
    BaseQuickPosAdapter<Int, BaseViewHolder>(R.layout.item_sale_shared_user, null) {

    /**
     * The share-person count of the best discount, or 0 when there is none.
     */
    var configMaxUserCount = 0
    /**
     * How many leading slots get a real avatar.
     */
    var sharedUserCount: Int

    init {
        val bestDiscount = ProductHelper.getBestDiscount(productData)
        configMaxUserCount = if (bestDiscount == null) 0 else bestDiscount.sharePersonNum
        sharedUserCount = if (productData.shareList == null) 0 else productData.shareList!!.size

        // Slots = larger of the configured maximum and the actual sharers. For example, max 3 with
        // 1 sharer gives 3 slots (1 avatar, 2 empty), and max 3 with 5 sharers gives 5 slots.
        val itemCount = configMaxUserCount.coerceAtLeast(if (productData.shareList == null) 0 else productData.shareList!!.size)
        mData = ArrayList()
        for (i in 0 until itemCount) {
            // The value 0 is never read. Only the number of entries matters.
            mData.add(0)
        }
    }

    override fun convert(helper: BaseViewHolder?, item: Int?, pos: Int) {
        val helper = helper!!
        val avatar = helper.getView<ImageView>(R.id.avatar)
        // Slots below `sharedUserCount` index into `shareList`, so an avatar slot always has a
        // matching sharer.
        if (pos < sharedUserCount) {
            Glide.with(mContext)
                .load(productData.shareList[pos].clickWeixinProfile)
                .placeholder(R.drawable.all_future_default_avatar)
                .into(avatar)
        } else {
            avatar.setImageResource(R.drawable.future_sale_share_user_empty)
        }
        val discountForShareCount =
            ProductHelper.checkShareDiscount(productData, pos + 1)
        // A negative result means no discount at that share count, and then the badge and its text
        // are given the opposite flag.
        if (discountForShareCount >=0) {
            helper.setGone(R.id.bg_discount, true)
            helper.setGone(R.id.tv_discount, true)
            helper.setText(
                R.id.tv_discount, ResUtils.getString(
                    R.string.discount_desc,
                    discountForShareCount.convertDoubleToDiscountString()
                )
            )
        }else{
            helper.setGone(R.id.bg_discount, false)
            helper.setGone(R.id.tv_discount, false)
        }
    }

}
